/*
 * While the scope is active, reports 180 seconds of online time every three minutes for the
 * logged-in user. Each result goes to one reused OnlineReportHandler. The first report is sent
 * only after the first wait.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.net.apiService
import app.ads.UserManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class OnlineReportLoop(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    private val onlineReportHandler = OnlineReportHandler(activity)

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(3 * 60 * 1000L)
            // A logged-out check ends the loop for good rather than skipping a single round.
            if (!UserManager.isLogin()) return
            apiService().timeLongReportApi(
                UserManager.getToken(),
                3 * 60
            )
                .onCallback(activity, showLoading = false, onSuccess = onlineReportHandler)
        }
    }

}
