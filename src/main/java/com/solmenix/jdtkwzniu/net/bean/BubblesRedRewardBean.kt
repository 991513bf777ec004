package com.solmenix.jdtkwzniu.net.bean

/**
 * Every amount here is a nullable String, so parse each one with null and format checks.
 */
data class BubblesRedRewardBean(
    val bubblesRedNum:String?,//气泡红包总额
    val piggyBank:String?,//储蓄罐
    val redCoupons:String?,//云豆
    val totalRedCoupons:String?)//总计可领取
