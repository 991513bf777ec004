/*
 * Banner-ad dialog with a highlighted description. OK logs an event, opens the wallet screen and
 * dismisses. Close logs a different event and dismisses.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.ui.activity.MyWalletActivity2
import app.ads.Analytics2
import app.common.click.setOnSingleClick
import app.common.util.SpanUtil

class TaskCompleteDialog(activity: FragmentActivity) : BaseAdBannerDialog(activity) {
    override fun getLayoutRes(): Int = R.layout.dialog_task_complete

    override fun initView() {
        findViewById<TextView>(R.id.desTv).text = SpanUtil.highlight("可提现0.3元",3,6, R.color.color_f733)

        // The wallet screen is started from the hosting activity before this dialog dismisses
        // itself.
        findViewById<TextView>(R.id.okTv).setOnSingleClick {
            Analytics2.logEvent(context,"tx_03")
            activity.startActivity(Intent(activity, MyWalletActivity2::class.java))
            dismiss()
        }
        // A separate event name is logged here, so closing is tracked apart from going to the
        // wallet.
        findViewById<ImageView>(R.id.closeImg).setOnSingleClick {
            Analytics2.logEvent(context,"tx_03_gb")
            dismiss()
        }
    }
}
