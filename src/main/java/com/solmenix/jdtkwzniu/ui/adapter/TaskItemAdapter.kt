/*
 * Binds each TaskItemBean to a row: the title, a "(done/target)" label with the done count
 * highlighted, a progress bar, and an action button whose text, colour, icon and background
 * opacity follow the status. The host sets index and downTime, which convert only reads, so a
 * rebind is needed before changes show. Taps on the button reach the host as child clicks.
 */
package com.solmenix.jdtkwzniu.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.TaskItemBean

import app.ads.AdJumpHelper
import app.common.util.SpanUtil

class TaskItemAdapter : BaseQuickAdapter<TaskItemBean, BaseViewHolder>(R.layout.item_task_item) {

    /**
     * Read only in the fallback status branch: the active style appears only when this is 0 and
     * task_type is 0.
     */
    var index = 0
    /**
     * Seconds left on a countdown; while positive, the active button shows e.g. "12s" instead of
     * the claim label.
     */
    var downTime = 0L
    private var drawable: Drawable? = null

    init {
        addChildClickViewIds(R.id.textView)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseViewHolder,
        item: TaskItemBean
    ) {
        if (item != null) {
            val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
            holder.setText(R.id.titleTv, item.title)
            // Clamps the displayed count to the target, so 7 done of 5 shows "(5/5)".
            val shown = minOf(item.complete_number, item.cond_number)
            var txt = "(${shown}/${item.cond_number})"
            holder.setText(
                R.id.progressTv, SpanUtil.highlight(
                    txt, 1, 1 + shown.toString().length, R.color.color_f84e
                )
            )
            progressBar.max = item.cond_number
            // Uses the unclamped count; ProgressBar itself caps progress at max.
            progressBar.progress = item.complete_number


            val textView = holder.getView<TextView>(R.id.textView)

            val rightFrame = holder.getView<FrameLayout>(R.id.rightFrame)
            when (item.status) {
                1 -> {
                    textView.text = "领取奖励"
                    textView.setTextColor(context.resources.getColor(R.color.white))
                    AdJumpHelper.setDrawables(textView, R.mipmap.ic_video_left_white)
                    rightFrame.setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15)
                    rightFrame.background?.setAlpha(255)
                }
                2 -> {
                    textView.text = "已领取"
                    textView.setTextColor(context.resources.getColor(R.color.white))
                    AdJumpHelper.setDrawables(textView)
                    rightFrame.setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15)
                    // Status 2 keeps the gradient but at alpha 100 of 255, so it looks faded.
                    rightFrame.background?.setAlpha(100)
                }
                else -> {
                    rightFrame.background?.setAlpha(255)
                    AdJumpHelper.setDrawables(textView)

                    if (index == 0 && item.task_type == 0) {
                        rightFrame.setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15)
                        textView.setTextColor(context.resources.getColor(R.color.white))
                        textView.text = if (downTime > 0L) "${downTime}s" else "领取奖励"
                    } else {
                        rightFrame.setBackgroundResource(R.drawable.line05_ef40_cor15)
                        textView.setTextColor(context.resources.getColor(R.color.color_ef43))
                        textView.text = "未完成"
                    }
                }
            }

        }
    }
}
