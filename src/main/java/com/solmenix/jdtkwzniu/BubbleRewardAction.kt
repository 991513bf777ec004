/*
 * Logs an analytics event, then looks up the activity's ballView and passes it to
 * bubblesRedRewardApi.
 */
package com.solmenix.jdtkwzniu

import app.ads.Analytics2
import com.solmenix.jdtkwzniu.weight.view.BallView

class BubbleRewardAction(val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        Analytics2.logEvent(activity, "v2.1.2_sy_qphb")
        val ballView = activity.findViewById<BallView>(R.id.ballView)
        activity.bubblesRedRewardApi(ballView)
    }

}
