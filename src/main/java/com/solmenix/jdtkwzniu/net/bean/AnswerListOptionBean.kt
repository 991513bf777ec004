package com.solmenix.jdtkwzniu.net.bean

/**
 * 描述：答案实体
 */
data class AnswerListOptionBean(val answer: Int, val item: String)
