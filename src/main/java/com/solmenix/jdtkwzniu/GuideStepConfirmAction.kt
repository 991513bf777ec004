/*
 * Logs an analytics event through the handler's activity, then calls that activity's
 * guideStepGetApi.
 */
package com.solmenix.jdtkwzniu

import app.ads.Analytics2

class GuideStepConfirmAction(val handler: GuideStepHandler) : () -> Unit {

    override fun invoke() {
        Analytics2.logEvent(handler.activity, "v2.1.4_ydrw_lj")
        handler.activity.guideStepGetApi()
    }

}
