/*
 * Binds withdrawal amount options into item_my_wallet cells, styled by position, remaining count,
 * cash state and selPosition. Each bind first hides the badge, tick and tip views, then shows at
 * most one badge or tip. It then picks one of three cell styles: cashed, selected or plain.
 */
package com.solmenix.jdtkwzniu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.CashItemBean

class MyWalletAdapter : BaseQuickAdapter<CashItemBean, BaseViewHolder>(R.layout.item_my_wallet) {
    /**
     * This is the adapter position of the highlighted cell, starting at the first item. Changing
     * it does not rebind any cell here, so cells keep their old style until they are bound again.
     */
    var selPosition = 0

    override fun convert(helper: BaseViewHolder, item: CashItemBean) {
        item?.let {
            helper.setText(R.id.moneyTv, "${item.getcash_money}元")
            // These resets matter because views are reused: without them, a cell last bound with a
            // tip or tick would keep showing it.
            helper.setGone(R.id.gxImg, true)
            helper.setGone(R.id.ywcImg, true)
            helper.setVisible(R.id.tipsTv, false)
            helper.setVisible(R.id.xrzxImg, false)
            // Position 0 always gets the xrzxImg badge and never a tip, whatever its surplusNum.
            // For example, surplusNum 2 at position 1 shows "今日剩余2次".
            if (helper.adapterPosition == 0) {
                helper.setVisible(R.id.xrzxImg, true)
            } else if (item.surplusNum > 0) {
                helper.setVisible(R.id.tipsTv, true)
                helper.setText(R.id.tipsTv, "今日剩余" + item.surplusNum + "次")
                helper.setBackgroundResource(R.id.tipsTv, R.mipmap.ic_qb_sycs)
            } else if (item.surplusNum == 0 && item.iscash == 2) {
                helper.setVisible(R.id.tipsTv, true)
                helper.setText(R.id.tipsTv, "明日可提")
                helper.setBackgroundResource(R.id.tipsTv, R.mipmap.ic_qb_mrkt)
            }


            // iscash 2 takes priority over selection: such a cell shows ywcImg with grey text even
            // when it is at selPosition.
            if (item.iscash == 2) {
                helper.setGone(R.id.ywcImg, false)
                helper.setBackgroundResource(R.id.csLayout, R.drawable.bg_e4_a24_line_bd_cor6)
                helper.setTextColorRes(R.id.moneyTv, R.color.color_b6)
            } else if (selPosition == helper.adapterPosition) {
                helper.setBackgroundResource(R.id.csLayout, R.drawable.bg_fff9_line_f733_cor6)
                helper.setGone(R.id.gxImg, false)
                helper.setTextColorRes(R.id.moneyTv, R.color.color_f733)
            } else {
                helper.setBackgroundResource(R.id.csLayout, R.drawable.line_99_a40_cor6)
                helper.setTextColorRes(R.id.moneyTv, R.color.color_33)
            }

        }
    }
}
