package com.solmenix.jdtkwzniu.net.bean

/**
 * 提现结果: the coupons given with the withdrawal.
 */
data class RedCouponBean(val giveRedCoupons: String?)
