/*
 * Shows a banner-ad dialog with a continue option and a close icon. Each logs its own event before
 * dismissing, and the continue path also runs the callback given to show(continueFun).
 */
package com.solmenix.jdtkwzniu.weight.dialog

import androidx.fragment.app.FragmentActivity
import android.widget.ImageView
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.weight.view.DrawableCenterTextView
import app.common.click.setOnSingleClick
import app.ads.Analytics2

/**
 * 体力不足
 */
class HypostheniaDialog(activity: FragmentActivity) : BaseAdBannerDialog(activity, umClickKey = "dt_tlbz_ad", cantCloseBack = true) {
    private var continueFun: (() -> Unit)? = null


    override fun initView() {
        findViewById<DrawableCenterTextView>(R.id.lookVideoTv).setOnSingleClick {
            Analytics2.logEvent(context, "dt_tlbz_hf")
            // The callback runs before dismiss. Nothing runs if the dialog was shown without
            // show(continueFun).
            continueFun?.invoke()
            dismiss()
        }

        findViewById<ImageView>(R.id.closeImg).setOnSingleClick {
            Analytics2.logEvent(context, "dt_tlbz_gb")
            dismiss()
        }
    }
    fun show(continueFun: (() -> Unit)) {
        super.show()
        // Each call replaces the stored callback, so a continue tap uses the one from the latest
        // call.
        this.continueFun = continueFun
    }

    override fun getLayoutRes()= R.layout.dialog_hyposthenia
}
