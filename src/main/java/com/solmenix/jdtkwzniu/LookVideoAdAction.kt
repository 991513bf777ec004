/*
 * Shows an interstitial ad for the stored answer data, with one callback for when the ad closes
 * and one for when it errors.
 */
package com.solmenix.jdtkwzniu

import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean
import app.ads.AdUtils

class LookVideoAdAction(val activity: MainActivity, val data: SubmitAnswerBean) : () -> Unit {

    override fun invoke() {
        // Closing the ad reports through LookVideoRewardAction with flag 1; an error reports
        // through LookVideoSkipAction with flag 0.
        AdUtils.showInterstitialWithErrorCallback(
            activity,
            "800",
            "v2_hb_hd_ad",
            closeFun = LookVideoRewardAction(this),
            errorFun = LookVideoSkipAction(this)
        )
    }

}
