package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 邀请数据统计item
 */
data class InviteNumberBean(val number:String?,val total_coupons:String?)
