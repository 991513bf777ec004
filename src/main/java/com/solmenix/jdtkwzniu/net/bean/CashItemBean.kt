/*
 * Describes one withdrawal option: its amount, display text, flags, and the video counts that the
 * task needs.
 */
package com.solmenix.jdtkwzniu.net.bean

/**
 * Only totalVieoNum is var, so it alone can change after construction.
 */
data class CashItemBean(
        //提现显示名称，比如30红包
        val describe: String?,
        val getcash_money: Double,
        val id: String, //提现的id
        //是否新用户
        val is_new_user: Int,
        val iscash: Int,
        //当前浏览量
        val surplusNum: Int,
        //原浏览时长
        val online_long: String?,
        val userdesc: String?,
        val clickTip: String?,
        val needVideoNum: Int,  //完成任务需要视频的总个数
        //总共浏览总量
        var totalVieoNum: Int

)
