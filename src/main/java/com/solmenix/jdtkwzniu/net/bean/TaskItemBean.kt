package com.solmenix.jdtkwzniu.net.bean

/**
 * 任务: status 0 not done, 1 claimable, 2 claimed. downTime is in seconds.
 */
data class TaskItemBean(
    val id: String?,
    val title: String?,
    val complete_number: Int,
    val cond_number: Int,
    var status: Int,
    val task_type: Int,
    val need_look_video: Int,
    val downTime: Long
)
