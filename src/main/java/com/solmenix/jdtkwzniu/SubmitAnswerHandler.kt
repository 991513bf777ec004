/*
 * Handles a submitted answer. When the data is not null it logs an event and branches on
 * resultCode; when the data is null it does nothing.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean
import com.solmenix.jdtkwzniu.weight.SoundPoolManager
import app.ads.Analytics2

class SubmitAnswerHandler(val activity: MainActivity) : (BaseBean<SubmitAnswerBean>) -> Unit {

    override fun invoke(it: BaseBean<SubmitAnswerBean>) {
        it.data?.let { d ->
            Analytics2.logEvent(activity, "dt_ljdts")
            // Code 1 goes to answerCorrect. Code 2 plays a sound and opens hypostheniaDialog with
            // WatchVideoAction. Any other code goes to answerError.
            when (d.resultCode) {
                1 -> activity.answerCorrect(d)
                2 -> {
                    SoundPoolManager.play(R.raw.tlbz)
                    activity.hypostheniaDialog.show(WatchVideoAction(this))
                }
                else -> activity.answerError(d)
            }
        }
    }

}
