/*
 * Shows a login prompt that requires agreeing to the privacy policy and the user agreement before
 * logging in. Two phrases in the agreement text get tappable spans that open WebActivity. Tapping
 * the surrounding frame toggles the text view's selected state, which acts as the consent flag. A
 * login tap with consent either runs the WeChat login flow and posts the profile to the server,
 * or, when the ad config already carries a user_id, saves a user built from that id without any
 * request.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.nt.lib.analytics.NTAnalytics
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.WebActivity
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.LoginBean
import com.solmenix.jdtkwzniu.net.bean.UserInfo
import com.solmenix.jdtkwzniu.net.body.LoginBody
import com.solmenix.jdtkwzniu.weight.MyLinkMovementMethod
import app.common.base.utils.tools.DeviceUtils
import app.common.data.invite.InviteStore
import app.common.util.ToastUtil
import lib.common.core.ui.base.BaseDialog
import app.core.ui.widget.dialog.LoadingDialog
import app.common.click.setOnSingleClick
import app.ads.AdConfigHolder
import app.ads.UserManager

class LoginDialog(private val activity: FragmentActivity) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login)
        window?.attributes?.apply {
            // 设置背景透明时的透明度
            // 0.0f 完全透明，1.0f 完全不透明。[0.0,01]
            dimAmount = 0.9f
        }

        val xyTv: TextView = findViewById(R.id.xyTv)
        // The spans are applied to a copy of the layout's text, and the copy is assigned back
        // below. Both phrases must appear verbatim in that text, or setColorClickSpan leaves it
        // unchanged.
        val spanStr = SpannableString(xyTv.text.toString())
        setColorClickSpan(spanStr, "《隐私政策》") {
            val intent = Intent(this.context, WebActivity::class.java)
            intent.putExtra("title", "隐私协议")
            intent.putExtra("url", "http://static.app.example/agreement/privacy_agreement.html")
            context.startActivity(intent)
        }
        setColorClickSpan(spanStr, "《用户协议》") {
            val intent = Intent(this.context, WebActivity::class.java)
            intent.putExtra("title", "用户协议")
            intent.putExtra("url", "http://static.app.example/agreement/user_agreement.html")
            context.startActivity(intent)
        }
        xyTv.text = spanStr
        // The transparent highlight hides the tap flash on the spans. A link-handling movement
        // method is needed for the ClickableSpan clicks to be delivered at all.
        xyTv.highlightColor = Color.TRANSPARENT
        xyTv.movementMethod = MyLinkMovementMethod.instance
        val xyFrame = findViewById<FrameLayout>(R.id.xyFrame)
        xyFrame.setOnClickListener {
            findViewById<TextView>(R.id.xyTv).isSelected = !findViewById<TextView>(R.id.xyTv).isSelected
        }
        val loginImg = findViewById<ImageView>(R.id.loginImg)
        loginImg.setOnSingleClick {
            if (!findViewById<TextView>(R.id.xyTv).isSelected) {
                ToastUtil.show("请同意《隐私政策》与《用户协议》")
                return@setOnSingleClick
            }
            dismiss()
            // A non-empty user_id from the ad config skips WeChat entirely. It stores a user with
            // an empty first field and the name set to a test-account label.
            if (AdConfigHolder.result?.user_id.isNullOrEmpty()) {
                login()
            } else {
                val userInfo = UserInfo("", AdConfigHolder.result!!.user_id!!, "测试账号")
                UserManager.saveUserInfo(LoginBean(userInfo))
            }
        }
    }

    private fun setColorClickSpan(spanStr: SpannableString, clickStr: String, clickFun: () -> Unit) {
        // indexOf finds only the first occurrence. A missing phrase gives -1, and nothing is
        // styled.
        val start = spanStr.indexOf(clickStr)
        if (start == -1) {
            return
        }
        // If "《隐私政策》" starts at index 10, end is 16 because the phrase is six characters.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        val end: Int = start + clickStr.length
        spanStr.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan = object : ClickableSpan() {
            // With the paint left untouched, no underline or link colour is drawn, so the white
            // ForegroundColorSpan set above is what shows.
            override fun updateDrawState(ds: TextPaint) {
                // 不使用默认的链接样式（下划线、颜色）
            }

            override fun onClick(widget: View) {
                clickFun()
            }
        }
        spanStr.setSpan(
            clickableSpan,
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun login() {
        // The profile fields come from the callback's data map, and any missing key is passed as
        // null into LoginBody.
        UserManager.loginWithWeChat(activity) { _, data ->
            var gender = data["gender"]
            // Empty or "0" becomes unknown, "1" male and "2" female. Any other value is sent
            // unchanged.
            if (gender.isNullOrEmpty() || gender == "0") {
                gender = "未知"
            } else if (gender == "1") {
                gender = "男"
            } else if (gender == "2") {
                gender = "女"
            }
            val body = LoginBody(
                data["unionid"],
                gender,
                data["city"],
                data["openid"],
                data["province"],
                data["iconurl"],
                data["name"],
                DeviceUtils.getUniqueDeviceId(),
                NTAnalytics.getIMEI(),
                1,
                InviteStore.getMasterId()
            )

            apiService().loginWXApi(body)
                .onCallback(activity, LoadingDialog(context)) {
                    // On success the response data is stored as the current user. No error handler
                    // is passed here, so a failed request leaves the dialog dismissed.
                    UserManager.saveUserInfo(it.data)
                    dismiss()
                }
        }
    }
}
