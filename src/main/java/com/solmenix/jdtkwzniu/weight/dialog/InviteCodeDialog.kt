/*
 * Collects an invite code from the user and binds it through the API with the current user token.
 * The confirm button checks the typed code first. inviteCodeApi then hides the dialog while the
 * request runs and brings it back if the request fails, so the user can retry. callbackFun runs
 * only after the server reports success.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import app.common.util.ToastUtil
import lib.common.core.ui.base.BaseDialog
import app.core.ui.widget.dialog.LoadingDialog
import app.common.click.setOnSingleClick
import app.ads.UserManager

class InviteCodeDialog(private val activity: FragmentActivity, private val callbackFun: () -> Unit) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_code)
        window?.attributes?.apply {
            // 设置背景透明时的透明度
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        val okTv = findViewById<TextView>(R.id.okTv)
        okTv.setOnSingleClick {
            val inviteCode = findViewById<EditText>(R.id.editText).text?.toString()
            // Codes shorter than four characters are rejected here, so "abc" shows the toast while
            // "abcd" is sent. The empty check also lets length be read without a separate null
            // check.
            if (inviteCode.isNullOrEmpty() || inviteCode.length < 4) {
                ToastUtil.show("请输入正确的邀请码")
                return@setOnSingleClick
            }
            inviteCodeApi(inviteCode)
        }
        val closeImg = findViewById<ImageView>(R.id.closeImg)
        closeImg.setOnSingleClick {
            dismiss()
        }
    }

    private fun inviteCodeApi(inviteCode: String) {
        // Dismissed first so only the loading dialog shows during the call. The onError branch
        // re-shows this same dialog instance so the user can try again.
        dismiss()
        apiService().inviteCodeApi(UserManager.getToken(), inviteCode)
            .onCallback(context, LoadingDialog(context), onError = {
                show()
            }) {
                ToastUtil.show("绑定成功")
                callbackFun()
            }
    }
}
