/*
 * Binds each contribution record to one row showing the nickname, registration time, coupon total
 * and a valid or invalid label.
 */
package com.solmenix.jdtkwzniu.weight.dialog.adapter

import app.common.util.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.ContributeDetailBean

class ContributeDetailAdapter(list: ArrayList<ContributeDetailBean>?) :
    BaseQuickAdapter<ContributeDetailBean, BaseViewHolder>(R.layout.item_contribute_detail, list) {

    override fun convert(holder: BaseViewHolder, item: ContributeDetailBean) {
        holder.setText(R.id.nicknameTv, item.nickname)
        // reg_time is read as unix seconds and shown as local "yyyy-MM-dd HH:mm".
        holder.setText(R.id.timeTv, TimeUtil.formatTime(item.reg_time))
        holder.setText(R.id.couponsTv, item.total_coupons)
        // Only is_valid 1 shows "有效"; every other value, 0 included, shows "无效".
        holder.setText(R.id.validTv, if (item.is_valid == 1) "有效" else "无效")
    }
}
