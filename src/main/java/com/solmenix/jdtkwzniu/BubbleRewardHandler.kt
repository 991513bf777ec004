/*
 * Handles a bubble red-packet reward response by showing the reward dialog. Once that dialog's
 * callback runs, it refreshes user info, plays the rise animation with the piggy bank value and
 * hides the bubble for five seconds.
 */
package com.solmenix.jdtkwzniu

import android.view.View
import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.BubblesRedRewardBean

class BubbleRewardHandler(private val activity: MainActivity, private val view: View) :
    (BaseBean<BubblesRedRewardBean>) -> Unit {
    override fun invoke(it: BaseBean<BubblesRedRewardBean>) {
        //冒泡红包领取弹窗
        activity.lookVideoDialog.setRedCoupons(it.data?.redCoupons) {
            activity.apply {
                //刷新用户信息
                userInfoApi()
                //上浮动画
                upAnim.start(it.data?.piggyBank)
                //隐藏冒泡
                view.visibility = View.GONE
                //五秒后重新显示冒泡
                view.postDelayed({
                    view.visibility = View.VISIBLE
                }, 5000)
            }
        }
    }
}
