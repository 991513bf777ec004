/*
 * Holds the System/config reply: user_id, the optional AdBean switches, redBottomTip and an
 * optional ErrorClickBean.
 */
package com.solmenix.jdtkwzniu.net.bean

data class AdConfigBean(
    val user_id: String?,
    val ad: AdBean?,
    val redBottomTip: Int,
    val errorClick:ErrorClickBean?
)
