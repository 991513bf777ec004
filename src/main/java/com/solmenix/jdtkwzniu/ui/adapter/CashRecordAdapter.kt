/*
 * Binds cash withdrawal records into item_cash_record rows: the record's name, the amount with a
 * minus sign, the formatted creation time and a status label.
 */
package com.solmenix.jdtkwzniu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.CashRecordListBean
import app.common.util.TimeUtil

class CashRecordAdapter : BaseQuickAdapter<CashRecordListBean, BaseViewHolder>(R.layout.item_cash_record) {
    override fun convert(helper: BaseViewHolder, item: CashRecordListBean) {
        item?.let {
            helper.setText(R.id.typeTv, it.cashName)
            // For example, money "10" is shown as "-10".
            helper.setText(R.id.moneyTv, "-" + item.money)
            helper.setText(R.id.timeTv, TimeUtil.formatTime(it.createdtime))
            // Status 0, 1 and 2 map to under review, succeeded and failed; any other value shows
            // an empty label.
            helper.setText(
                R.id.stateTv, when (it.status) {
                    0 -> "审核中"
                    1 -> "提现成功"
                    2 -> "提现失败"
                    else -> ""
                }
            )
        }
    }
}
