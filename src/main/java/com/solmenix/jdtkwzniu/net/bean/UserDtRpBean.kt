package com.solmenix.jdtkwzniu.net.bean

/**
 * 答题红包进度
 */
data class UserDtRpBean(val dtNeedNum: Int, val dtDiffNum: Int, val dtRpNum: Int)
