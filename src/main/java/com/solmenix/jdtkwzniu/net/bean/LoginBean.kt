package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 登录返回数据
 */
data class LoginBean (val userInfo: UserInfo?)
