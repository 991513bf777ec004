package com.solmenix.jdtkwzniu

import app.ads.AdUtils

class WatchVideoAction(val handler: SubmitAnswerHandler) : () -> Unit {

    override fun invoke() {
        // watchVideoApi(1) is sent only from completeFun, once the video earned its reward.
        AdUtils.showRewardedVideo("762", handler.activity.loadingDialog, completeFun = {
            handler.activity.watchVideoApi(1)
        })
    }

}
