package com.solmenix.jdtkwzniu.net.bean

/**
 * 可领取任务数
 */
data class TaskCompleteCountBean(val total: Int, val daytaskCount: Int, val subjectCount: Int)
