/*
 * Settings screen that opens the user and privacy agreements in WebActivity. It asks for
 * confirmation through TipsDialog before logging out or cancelling the account. Both account
 * actions send the current token, and their onCallback block shows a toast, clears UserManager and
 * closes the screen. Local user data is therefore dropped only inside that callback, after the
 * request reports back.
 */
package com.solmenix.jdtkwzniu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.WebActivity
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.weight.dialog.TipsDialog
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdUtils
import app.ads.UserManager
import app.common.util.ToastUtil
import app.common.click.setOnSingleClick

class SetUpActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_set_up

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered here as well as in onResume, so AdUtils refers to this screen even before the
        // first resume.
        AdUtils.setCurrentActivity(this)
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClick {
            finish()
        }
        findViewById<TextView>(R.id.titleBarTv).text = "设置"
        findViewById<TextView>(R.id.userTv).setOnSingleClick {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("title", "用户协议")
                putExtra("url", "http://static.app-docs.example/app/agreement/user_agreement.html")
            })
        }
        findViewById<TextView>(R.id.privateTv).setOnSingleClick {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("title", "隐私协议")
                putExtra("url", "http://static.app-docs.example/app/agreement/privacy_agreement.html")
            })
        }
        findViewById<TextView>(R.id.loginOutTv).setOnSingleClick {
            // The request starts only when the dialog's right-hand action is chosen; dismissing
            // the dialog sends nothing.
            TipsDialog(this@SetUpActivity, "确认退出当前登录？", rightClickFun = {
                loginOutApi()
            }).show()
        }
        findViewById<TextView>(R.id.cancelTv).setOnSingleClick {
            TipsDialog(this@SetUpActivity, "注销后将无法继续使用，\n确认注销吗？", rightClickFun = {
                loginCancelApi()
            }).show()
        }
        findViewById<TextView>(R.id.text).visibility=View.GONE
        findViewById<TextView>(R.id.text).setOnSingleClick {
            startActivity(Intent(this, TextActivity::class.java))
        }
    }

    /**
     * Cancels the account for the current token. In the callback, UserManager is cleared before
     * finish, so nothing on this path keeps the old token.
     */
    fun loginCancelApi() {
        apiService().loginCancelApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                ToastUtil.show("注销账号成功")
                UserManager.clear()
                finish()
            }
    }

    /**
     * Same flow as loginCancelApi; only the endpoint and the toast text differ.
     */
    fun loginOutApi() {
        apiService().loginOutApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                ToastUtil.show("退出登录成功")
                UserManager.clear()
                finish()
            }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the registration from initView whenever the screen returns to the foreground.
        AdUtils.setCurrentActivity(this)
    }
}
