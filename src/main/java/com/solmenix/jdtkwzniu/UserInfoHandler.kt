/*
 * Reacts to each user info update. When signing is shown and today is not yet signed, it shows the
 * red dot and loads the sign-in list. If isNotFirstToMain is set and the balance exceeds 3000, the
 * piggy bank request runs first and receives the sign-in step as its follow-up.
 */
package com.solmenix.jdtkwzniu

import android.view.View
import android.widget.TextView
import com.solmenix.jdtkwzniu.net.bean.UserInfoBean

//用户数据的监听
class UserInfoHandler(private val activity:MainActivity)
    :(UserInfoBean?) -> Unit{
    override fun invoke(bean: UserInfoBean?) {
        // A null bean does nothing.
        bean?.let {
            //弹出签到窗口
            val signInDialogFun = {
                if (bean.showSign == 1 && bean.dayIsSign == 0) {
                    activity.findViewById<TextView>(R.id.signNumTv).visibility = View.VISIBLE//显示小红点
                    activity.signInListApi()//签到列表接口
                }
            }
            //是否第一次进入主界面
            if (activity.isNotFirstToMain) {
                //超过3000显示存钱罐
                if (bean.red_coupons!!.toInt() > 3000) {
                    activity.findViewById<TextView>(R.id.cqgImg).visibility = View.VISIBLE
                    //先请求存钱罐接口，之后再弹签到
                    activity.piggyBankApi(false, signInDialogFun)
                } else {
                    signInDialogFun()
                }
            } else {
                signInDialogFun()
            }
        }
    }
}
