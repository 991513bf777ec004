package com.solmenix.jdtkwzniu.net.bean

/**
 * 签到日: isSign 1 or 3 is signed, 0 is today still to sign, any other code a closed day.
 */
data class SignInListBean(val id: String?, val title: String?, val isSign: Int)
