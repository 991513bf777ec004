/*
 * Holds one contributor's validity flag, nickname, registration time and coupon total.
 */
package com.solmenix.jdtkwzniu.net.bean

data class ContributeDetailBean(
        val is_valid: Int,
        val nickname: String?,
        val reg_time: Long,
        val total_coupons: String?
)
