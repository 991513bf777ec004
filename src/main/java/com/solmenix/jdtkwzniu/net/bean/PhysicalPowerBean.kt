package com.solmenix.jdtkwzniu.net.bean

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 体力
 */
data class PhysicalPowerBean(val hp:Int)
