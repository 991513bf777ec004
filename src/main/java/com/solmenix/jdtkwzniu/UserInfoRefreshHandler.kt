/*
 * Ignores the response body and posts a null event on the notify_user_info channel, which notifies
 * that channel's observers.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.GuideStepBean
import com.jeremyliao.liveeventbus.LiveEventBus

object UserInfoRefreshHandler : (BaseBean<GuideStepBean>) -> Unit {

    override fun invoke(it: BaseBean<GuideStepBean>) {
        LiveEventBus.get<Any>("notify_user_info").post(null)
    }

}
