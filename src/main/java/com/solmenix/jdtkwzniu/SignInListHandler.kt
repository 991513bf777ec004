/*
 * Turns a sign-in list response into a SignInDialog. When a reward is claimed, it refreshes user
 * info, hides the sign-in red dot and floats the reward message. If the list data is null, no
 * dialog appears.
 */
package com.solmenix.jdtkwzniu

import android.view.View
import android.widget.TextView
import com.jallelin.common.ccc.net.BaseListBean
import com.solmenix.jdtkwzniu.net.bean.SignInListBean
import com.solmenix.jdtkwzniu.weight.dialog.SignInDialog

/**
 * 签到列表
 */
class SignInListHandler(private val activity: MainActivity) : (BaseListBean<SignInListBean>) -> Unit {
    override fun invoke(it: BaseListBean<SignInListBean>) {
        it.data?.let { list ->
            SignInDialog(activity, list, callback = { rewardMsg ->//领取奖励
                //刷新用户信息
                activity.userInfoApi()
                //隐藏签到小红点
                activity.findViewById<TextView>(R.id.signNumTv).visibility = View.GONE
                //弹出上浮气泡动画
                activity.upAnim.start(rewardMsg)
            }).show()
        }
    }
}
