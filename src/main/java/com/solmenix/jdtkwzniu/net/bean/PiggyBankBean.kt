package com.solmenix.jdtkwzniu.net.bean

/**
 * 存钱罐: type 0 is the running total for today, any other type can be claimed now.
 */
data class PiggyBankBean(val type: Int, val totalRedCoupons: String?)
