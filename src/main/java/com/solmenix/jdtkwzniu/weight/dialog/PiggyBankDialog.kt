/*
 * Shows the piggy-bank reward card and, when the data allows, lets the user claim it. onCreate
 * fills the text from PiggyBankBean: type 0 relabels the title and button and dims the button
 * without giving it a click listener, while any other type wires the button to piggyBankGetApi.
 * Every time the dialog is created it records today's date in LocalStore. Claiming starts the
 * request and closes this dialog at once, without waiting for the reply; the result is shown in a
 * CongratulateGitDialog, and callbackFun reaches the caller only through that dialog's lambda.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.common.core.ui.base.BaseDialog
import app.core.ui.widget.dialog.LoadingDialog
import app.common.click.setOnSingleClick
import app.common.util.TimeUtil
import app.ads.LocalStore
import app.common.util.SpanUtil
import app.ads.UserManager
import app.ads.Analytics2
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.PiggyBankBean

class PiggyBankDialog(
    private val activity:FragmentActivity,
    private val data:PiggyBankBean,
    private val dismissFun: (() -> Unit)? = null,
    private val callbackFun: () -> Unit
): BaseDialog(activity, isCancelable = true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_piggy_bank)
        window?.apply {
            attributes?.let {
                it.dimAmount = 0.8f  //设置对话框背景为暗
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        val desSpan = SpannableString(context.resources.getString(R.string.piggy_bank_des))
        // Offsets 1–3 and 10–14 are fixed positions in the piggy_bank_des string, so rewording
        // that resource means updating these numbers too.
        SpanUtil.setTextColor(desSpan,1,3, R.color.white)
        SpanUtil.setTextColor(desSpan,10,14, R.color.white)
        findViewById<TextView>(R.id.desTv).text = desSpan
        if(data.type == 0){//今日累计
            findViewById<TextView>(R.id.ljTitleTv).text = "今日累计"
            findViewById<TextView>(R.id.okTv).text = "明日可领"
            findViewById<TextView>(R.id.okTv).setTextColor(context.resources.getColor(R.color.color_white_a50))
        }else{//直接可领取
            findViewById<TextView>(R.id.okTv).setOnSingleClick {
                Analytics2.logEvent(context,"v2_cqg_lq")
                piggyBankGetApi()
            }
        }
        findViewById<TextView>(R.id.moneyTv).text = data.totalRedCoupons

        findViewById<ImageView>(R.id.closeImg).setOnSingleClick {
            dismiss()
        }

        // Written on every creation, whether or not anything is claimed afterwards.
        LocalStore(context).putString("show_piggy_bank_day", TimeUtil.currentDate("yyyy-MM-dd"))
        // Fires for every way of closing, including the dismiss that runs right after a claim
        // request is started, before its reply arrives.
        setOnDismissListener {
            dismissFun?.invoke()
        }
    }

    private fun piggyBankGetApi(){
        apiService().piggyBankGetApi(UserManager.getToken())
            .onCallback (context, LoadingDialog(context)) {
                CongratulateGitDialog(activity, data.totalRedCoupons){
                    callbackFun.invoke()
                }.show()
            }
        dismiss()
    }

}
