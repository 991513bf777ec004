/*
 * An observer tied to one MainActivity. Each value it receives starts a rewarded video using that
 * activity's loading dialog, with a BubbleRewardAction for the same activity as completeFun.
 */
package com.solmenix.jdtkwzniu

import androidx.lifecycle.Observer
import com.solmenix.jdtkwzniu.net.bean.TaskCompleteCountBean
import app.ads.AdUtils

/**
 * 点击气泡时展示广告，看完后领取气泡红包
 */
class BubbleClickObserver(val activity: MainActivity) : Observer<TaskCompleteCountBean?> {

    /**
     * The bean is ignored; every change, null included, shows the ad again.
     */
    override fun onChanged(bean: TaskCompleteCountBean?) {
        AdUtils.showRewardedVideo(
            "766",
            activity.loadingDialog,
            completeFun = BubbleRewardAction(activity)
        )
    }

}
