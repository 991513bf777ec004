package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.GuideStepBean
import com.solmenix.jdtkwzniu.weight.dialog.TaskGuideDialog

class GuideStepHandler(val activity: MainActivity) : (BaseBean<GuideStepBean>) -> Unit {

    override fun invoke(it: BaseBean<GuideStepBean>) {
        // A null data or guideTaskNum counts as 0; the dialog shows only for counts above 0.
        if ((it.data?.guideTaskNum ?: 0) > 0) {
            TaskGuideDialog(activity, it.data?.redCoupons, GuideStepConfirmAction(this)).show()
        }
    }

}
