/*
 * Lists answer options by writing each option's item text into contentTv, and staggers the item
 * animations so that rows appear one after another.
 */
package com.solmenix.jdtkwzniu.ui.adapter

import android.animation.Animator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.AnswerListOptionBean

class MainAnswerAdapter : BaseQuickAdapter<AnswerListOptionBean, BaseViewHolder>(R.layout.item_main_answer) {


    override fun startAnim(anim: Animator, index: Int) {
        // The delay starts at 100 ms and grows by 120 ms per index, so index 0 waits 100 ms and
        // index 2 waits 340 ms.
        anim.startDelay = (index * 120 + 100).toLong()
        super.startAnim(anim, index)
    }
    override fun convert(helper: BaseViewHolder, item: AnswerListOptionBean) {
        helper.setText(R.id.contentTv, item?.item)
    }
}
