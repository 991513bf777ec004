/*
 * Holds one withdrawal record; createdtime is a Long and money stays a String.
 */
package com.solmenix.jdtkwzniu.net.bean

data class CashRecordListBean(
        val cash_type: Int,
        val cashName: String?,
        val createdtime: Long,
        val money: String,
        val status: Int
)
