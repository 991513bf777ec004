/*
 * Groups the withdrawal options with the user's money, coupon count and online total.
 */
package com.solmenix.jdtkwzniu.net.bean

data class CashListBean(
    val cashList: List<CashItemBean>?,
    val redCoupons: Int,
    val userMoney: Double,
    val totalOnline: String?
)
