package com.solmenix.jdtkwzniu.net.bean

import java.io.Serializable

/**
 * 登录用户; uid is the id sent as uid on every request. Serializable, as LocalStore keeps it.
 */
data class UserInfo(val avatar: String?, val uid: String?, val nickname: String?) : Serializable
