/*
 * After a red-coupon claim returns user info, shows the reward dialog. Its callback moves to the
 * next question, pushes the returned user info and starts the rise animation with the piggy bank
 * value.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.UserInfoBean

class RedCouponRewardHandler(private val activity: MainActivity) : (BaseBean<UserInfoBean>) -> Unit {
    override fun invoke(it: BaseBean<UserInfoBean>) {
        //领取完成弹窗
        activity.lookVideoDialog.setRedCoupons(it.data?.reward) {
            activity.apply {
                //下一道题
                curAnswerIndex++
                notifyCurAnswerData()
                notifyUserInfo(it.data)
                upAnim.start(it.data?.piggyBank)
            }
        }
    }
}
