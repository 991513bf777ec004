package com.solmenix.jdtkwzniu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.weight.dialog.ContributeDetailDialog
import com.solmenix.jdtkwzniu.weight.dialog.InviteCodeDialog
import com.solmenix.jdtkwzniu.weight.dialog.ShareDialog
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_invite.*
import app.ads.AdUtils
import app.ads.Analytics2
import lib.app.core.manager.UserInfo2
import lib.common.core.ext.util.ClipboardUtil
import lib.common.core.ext.util.SpanUtil
import lib.common.core.ext.util.ToastUtil
import lib.common.core.ext.view.listener.click

class InviteActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_invite
    private var inviteCode: String? = null

    override fun initData() {
        inviteApi()
    }

    override fun initView(savedInstanceState: Bundle?) {
        click(backImg) {
            finish()
        }
        click(ckxqTv) {
            Analytics2.logEvent(this, "v2_yqzq_ckxq")
            contributeDetailApi()
        }
        click(yqmTv) {
            Analytics2.logEvent(this, "v2_yqzq_txyqm")
            InviteCodeDialog(this, onCallback = {
                inviteApi()
            }).show()
        }
        click(okTv) {
            Analytics2.logEvent(this, "v2_yqzq_fx")
            inviteShareApi()
        }
        click(copyTv){
            if(inviteCode.isNullOrEmpty()){
                return@click
            }
            Analytics2.logEvent(this, "v2_yqzq_fz")
            ClipboardUtil.copy(inviteCode)
            ToastUtil.show("邀请码已复制到剪贴板")
        }
    }

    private fun contributeDetailApi() {
        apiService().contributeDetailApi(UserInfo2.userInfo.token())
            .onCallback(this, getLoadingDialog()) {
                ContributeDetailDialog(this, it.data).show()
            }
    }

    fun inviteApi() {
        apiService().inviteApi(UserInfo2.userInfo.token())
            .onCallback(this, getLoadingDialog()) {
                it.data?.let { it1 ->
                    hbqTv.text = it1.today.total_coupons
                    val xztd = "新增徒弟  ${it1.today.number}人"
                    xztdTv.text = SpanUtil.spanText(xztd, 4, xztd.length, R.color.color_ea1a)
                    val jrgx = "今日贡献  ${it1.today.total_coupons}红包券"
                    jrgxTv.text = SpanUtil.spanText(jrgx, 4, jrgx.length, R.color.color_ea1a)
                    ljsyTv.text = it1.total.total_coupons
                    ljtdTv.text = it1.total.number
                    yqmCodeTv.text="我的邀请码：${it1.invite_code}"
                    inviteCode=it1.invite_code
                    yqmTv.visibility=if(it1.showInviteBtn==1) View.VISIBLE else View.GONE
                }
            }
    }

    private fun inviteShareApi() {
        apiService().inviteShareApi(UserInfo2.userInfo.token())
            .onCallback(this, getLoadingDialog()) {
                it.data?.let { it1 ->
                    ShareDialog(this, it1).show()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        AdUtils.setCurrentActivity(this)
    }
}
