package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 点链任务红包奖励  互动任务步数领取奖励bean
 */
data class DtRedRewardBean(val dtRpNum:Int,val redCoupons:String?,val piggyBank:String?)
