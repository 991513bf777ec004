/*
 * Applies the same cell logic as MyWalletAdapter to item_my_wallet2 cells, but renders the amount
 * and the item's describe text as HTML, with the amount in italics. describeTv follows moneyTv's
 * text color in every style. The selected style uses its own background and color resources.
 */
package com.solmenix.jdtkwzniu.ui.adapter

import android.os.Build
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.CashItemBean

class MyWalletAdapter2 : BaseQuickAdapter<CashItemBean, BaseViewHolder>(R.layout.item_my_wallet2) {
    var selPosition = 0

    override fun convert(helper: BaseViewHolder, item: CashItemBean) {
        item?.let {
            // For example, getcash_money 0.3 builds "<i>0.3</i> 元", so only the number is italic.
            val moneyName = "<i>${item.getcash_money}</i> 元"
            // From API 24 the flags overload is called with 0, the legacy mode. Older versions use
            // the one-argument form, which is deprecated from 24 on.
            if (Build.VERSION.SDK_INT >= 24) {
                helper.setText(R.id.moneyTv, Html.fromHtml(moneyName, 0))
                helper.setText(R.id.describeTv, Html.fromHtml(item.describe, 0))

            } else {
                helper.setText(R.id.moneyTv, Html.fromHtml(moneyName))
                helper.setText(R.id.describeTv, Html.fromHtml(item.describe))
            }

            // Every bind starts from hidden views, because rows are reused.
            helper.setGone(R.id.gxImg, true)
            helper.setGone(R.id.ywcImg, true)
            helper.setVisible(R.id.tipsTv, false)
            helper.setVisible(R.id.xrzxImg, false)
            // Position 0 shows the xrzxImg badge instead of any tip.
            if (helper.adapterPosition == 0) {
                helper.setVisible(R.id.xrzxImg, true)
            } else if (item.surplusNum > 0) {
                helper.setVisible(R.id.tipsTv, true)
                helper.setText(R.id.tipsTv, "今日剩余" + item.surplusNum + "次")
                helper.setBackgroundResource(R.id.tipsTv, R.mipmap.ic_qb_sycs)
            } else if (item.surplusNum == 0 && item.iscash == 2) {
                helper.setVisible(R.id.tipsTv, false)
                helper.setVisible(R.id.xrzxImg, false)
                helper.setText(R.id.tipsTv, "明日可提")
                helper.setBackgroundResource(R.id.tipsTv, R.mipmap.ic_qb_mrkt)
            }

            // A cashed item also hides xrzxImg, so even position 0 loses its badge. Both texts
            // turn grey.
            if (item.iscash == 2) {
                helper.setGone(R.id.ywcImg, false)
                helper.setVisible(R.id.xrzxImg, false)
                helper.setBackgroundResource(R.id.csLayout, R.drawable.bg_e4_a24_line_bd_cor6)
                helper.setTextColorRes(R.id.moneyTv, R.color.color_b6)
                helper.setTextColorRes(R.id.describeTv, R.color.color_b6)
            } else if (selPosition == helper.adapterPosition) {
                helper.setBackgroundResource(R.id.csLayout, R.drawable.bg_fddd_line_ff95_cor6)
                helper.setGone(R.id.gxImg, false)
                helper.setTextColorRes(R.id.moneyTv, R.color.color_775A00)
                helper.setTextColorRes(R.id.describeTv, R.color.color_775A00)
            } else {
                helper.setBackgroundResource(R.id.csLayout, R.drawable.line_99_a40_cor6)
                helper.setTextColorRes(R.id.moneyTv, R.color.color_33)
                helper.setTextColorRes(R.id.describeTv, R.color.color_33)
            }

        }
    }
}
