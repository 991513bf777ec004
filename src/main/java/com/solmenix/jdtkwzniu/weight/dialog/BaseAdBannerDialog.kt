/*
 * Base for dialogs that show their own layout inside a shared full-screen frame. onCreate sets the
 * frame layout and inflates the subclass layout from getLayoutRes into contentLayout. It then
 * makes the window fill the screen with a 0.9 dim, routes dismissal to onDismiss and calls
 * initView last, so subclasses find their views already inflated.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.solmenix.jdtkwzniu.R

import lib.common.core.ui.base.BaseDialog

abstract class BaseAdBannerDialog @JvmOverloads constructor(val activity: FragmentActivity,
                                  private val adId: String? = null,
                                  private val umClickKey: String? = null,
                                  private val isFourBanner: Boolean = false,
                                  cantCloseBack: Boolean = false) :
    BaseDialog(activity, isCancelable = true, cantCloseBack = cantCloseBack) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_base_ad_banner)
        setCanceledOnTouchOutside(false)
        val contentView = findViewById<FrameLayout>(R.id.contentLayout)
        // Passing contentView as the root attaches the inflated layout to it.
        View.inflate(context,getLayoutRes(), contentView)
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        setOnDismissListener { onDismiss() }
        initView()
    }

    abstract fun initView()
    open fun onDismiss(){}
    abstract fun getLayoutRes(): Int

}
