package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 邀请列表接口返回数据
 */
data class InviteBean(val invite_code:String?,val showInviteBtn:Int,val today:InviteNumberBean,val total:InviteNumberBean)
