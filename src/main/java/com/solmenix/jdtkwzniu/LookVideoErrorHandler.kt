/*
 * When the API call fails, it still shows the reward dialog with the submitted answer's reward.
 * The dialog's callback then advances to the next question and updates user info from that answer
 * data.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.exception.ApiException
import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean

//答对领取奖励
class LookVideoErrorHandler(private val activity: MainActivity, private val data:SubmitAnswerBean)
    : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        //接口报错-弹出领取弹窗
        activity.lookVideoDialog.setRedCoupons(data.reward) {
            //下一道题
            activity.apply {
                curAnswerIndex++
                notifyCurAnswerData()
                notifyUserInfo(data)
            }
        }
    }
}
