package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 在线任务领取红包奖励 的bean
 */
data class OnlineRedRewardBean(val onlineRedNum:Int,val redCoupons:String?,val piggyBank:String?)
