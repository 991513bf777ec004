package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 邀请列表页面获取二维码中返回的数据
 *
 */
data class InviteShareBean(val avatar: String?, val id: String?, val invite_code: String?, val nickname: String?,
                           val qrCode: String?, val shareUrl: String?)
