package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 新手引导 完成步骤返回bean
 *
 */
data class GuideStepBean(val guideTaskNum:Int,val redCoupons:String?,val popupInterval:Long?,val dayTaskOver:Int,val adType:String?)
