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
import kotlinx.android.synthetic.main.activity_set_up.*
import app.ads.AdUtils
import lib.app.core.manager.UserInfo2
import lib.common.core.ext.util.ToastUtil
import lib.common.core.ext.view.listener.click

class SetUpActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_set_up

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.setCurrentActivity(this)
        click(leftBarImg) {
            finish()
        }
        titleBarTv.text = "设置"
        click(userTv) {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("title", "用户协议")
                putExtra("url", "http://static.app-docs.example/app/agreement/user_agreement.html")
            })
        }
        click(privateTv) {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("title", "隐私协议")
                putExtra("url", "http://static.app-docs.example/app/agreement/privacy_agreement.html")
            })
        }
        click(loginOutTv) {
            TipsDialog(this@SetUpActivity, "确认退出当前登录？", okCallback = {
                loginOutApi()
            }).show()
        }
        click(cancelTv) {
            TipsDialog(this@SetUpActivity, "注销后将无法继续使用，\n确认注销吗？", okCallback = {
                loginCancelApi()
            }).show()
        }
        text.visibility=View.GONE
        click(text){
            startActivity(Intent(this, TextActivity::class.java))
        }
    }

    fun loginCancelApi() {
        apiService().loginCancelApi(UserInfo2.userInfo.token())
            .onCallback(this, getLoadingDialog()) {
                ToastUtil.show("注销账号成功")
                UserInfo2.userInfo.clear()
                finish()
            }
    }

    fun loginOutApi() {
        apiService().loginOutApi(UserInfo2.userInfo.token())
            .onCallback(this, getLoadingDialog()) {
                ToastUtil.show("退出登录成功")
                UserInfo2.userInfo.clear()
                finish()
            }
    }

    override fun onResume() {
        super.onResume()
        AdUtils.setCurrentActivity(this)
    }
}
