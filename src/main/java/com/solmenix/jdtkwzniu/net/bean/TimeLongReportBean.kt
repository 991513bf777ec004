package com.solmenix.jdtkwzniu.net.bean

/**
 * 在线时长上报: online red packets waiting.
 */
data class TimeLongReportBean(val onlineRedNum: Int)
