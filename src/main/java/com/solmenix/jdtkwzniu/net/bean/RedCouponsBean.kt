package com.solmenix.jdtkwzniu.net.bean

/**
 * 领取奖励返回: coupons won and the piggy-bank amount added.
 */
data class RedCouponsBean(val redCoupons: String?, val piggyBank: String?)
