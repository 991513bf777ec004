/*
 * On a piggy bank response with data, shows PiggyBankDialog; its first callback runs the optional
 * follow-up and the second refreshes user info. With null data no dialog appears and the follow-up
 * is skipped.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.PiggyBankBean
import com.solmenix.jdtkwzniu.weight.dialog.PiggyBankDialog

class PiggyBankLoadHandler(private val activity:MainActivity,private val showFun: (() -> Unit)?)
    :(BaseBean<PiggyBankBean>) -> Unit{
    override fun invoke(it: BaseBean<PiggyBankBean>) {
        it.data?.let { bean -> //弹出存钱罐弹窗
            PiggyBankDialog(activity, bean, {
                showFun?.invoke()
            }, {
                activity.userInfoApi()//刷新用户信息接口
            }).show()
        }
    }
}
