/*
 * Acts on the user's choice in the correct-answer dialog, which arrives as a Boolean. True plays
 * rewarded video 758: a failed video still advances the question, while a completed one closes the
 * dialog and reports the watch. False closes the dialog, then routes to fourLookAdVideo when
 * lookVideo is 1 or otherwise advances directly.
 */
package com.solmenix.jdtkwzniu

import app.ads.AdUtils
import app.ads.Analytics2
import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean
import com.solmenix.jdtkwzniu.weight.dialog.TaskCompleteDialog

class SubmitAnswerResultHandler(
    private val activity: MainActivity,
    private val data: SubmitAnswerBean,
) :
    (Boolean) -> Unit {
    override fun invoke(lookVideo: Boolean) {
        //累计答对5题弹出任务完成弹窗
        if (data.accumulateTrue == 5) {
            TaskCompleteDialog(activity).show()
        }
        if (lookVideo) {
            Analytics2.logEvent(activity, "dt_zq_kspfb")//答题正确重看视频弹框看弹
            //正确观看视频
            AdUtils.showRewardedVideo("758",//看视频
                activity.loadingDialog,
                errorFun = {
                    //进入下道题
                    activity.apply {
                        // The index moves only in errorFun; completeFun instead reports the
                        // watch through answerLookVideoApi.
                        curAnswerIndex++
                        notifyCurAnswerData()
                        notifyUserInfo(data)
                    }
                },
                completeFun = {
                    //答题正确-观看视频
                    activity.correctDialog.dismiss()
                    activity.answerLookVideoApi(data, 1)//答对观看视频次数接口
                })
        } else {
            activity.correctDialog.dismiss()
            Analytics2.logEvent(activity, "dt_zq_jxdt")//答题正确继续答题
            // Any lookVideo value other than 1, including 0, goes straight to the next question.
            if (data.lookVideo == 1) {
                activity.fourLookAdVideo(data)
            } else {
                //进入下道题
                activity.apply {
                    curAnswerIndex++
                    notifyCurAnswerData()
                    notifyUserInfo(data)
                }
            }
        }
    }
}
