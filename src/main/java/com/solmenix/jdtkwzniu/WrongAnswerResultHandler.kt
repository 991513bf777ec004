/*
 * Acts on the choice in the wrong-answer dialog. True logs and plays rewarded video 759, calling
 * watchVideoApi(0) only on completion; false logs and advances to the next question. Both paths
 * then update user info from the answer data at once, without waiting for the video.
 */
package com.solmenix.jdtkwzniu

import app.ads.AdUtils
import app.ads.Analytics2
import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean

class WrongAnswerResultHandler(
    private val activity: MainActivity,
    private val data: SubmitAnswerBean,
) : (Boolean) -> Unit {
    override fun invoke(wrongLookVideo: Boolean) {
        if (wrongLookVideo) {
            Analytics2.logEvent(activity, "dt_cw_kspfh")//答题错误重看视频弹窗重看
            //错误观看视频
            AdUtils.showRewardedVideo("759",//错误看视频
                activity.loadingDialog,
                completeFun = {
                    activity.watchVideoApi(0)//错误观看视频代码
                })
        } else {
            Analytics2.logEvent(activity, "dt_cw_jxdt") //答题错误继续答题
            //进入下道题
            activity.apply {
                curAnswerIndex++
                notifyCurAnswerData()
            }
        }
        //更新用户信息
        activity.notifyUserInfo(data)
    }
}
