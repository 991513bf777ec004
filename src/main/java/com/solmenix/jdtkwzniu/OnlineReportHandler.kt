/*
 * Handles an online-time report by updating the activity's online count. When the window has focus
 * and the count is positive, it shows a CaiRedPacketDialog whose callback refreshes user info,
 * sets the count and starts upAnim.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.TimeLongReportBean
import com.solmenix.jdtkwzniu.weight.dialog.CaiRedPacketDialog

class OnlineReportHandler(val activity: MainActivity) : (BaseBean<TimeLongReportBean>) -> Unit {

    override fun invoke(it: BaseBean<TimeLongReportBean>) {
        // A null data or onlineRedNum counts as 0, which still updates the count but shows no
        // dialog.
        val onLineCount = it.data?.onlineRedNum ?: 0
        activity.notifyOnLine(onLineCount)
        if (activity.hasWindowFocus() && onLineCount > 0) {
            CaiRedPacketDialog(
                activity,
                1
            ) { i, s ->
                activity.userInfoApi()
                activity.notifyOnLine(i)
                activity.upAnim.start(s)
            }.show()
        }
    }

}
