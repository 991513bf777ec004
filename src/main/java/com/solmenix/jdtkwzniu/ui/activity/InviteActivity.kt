/*
 * Shows the signed-in user's invite statistics and invite code, and lets them copy the code, enter
 * another user's code, view contribution detail or open a share sheet. initView only wires the
 * click handlers, and initData triggers inviteApi, whose callback fills every statistic view and
 * caches inviteCode for the copy button. Each network call sends the user token with the shared
 * loadingDialog to onCallback and handles the response inside the block it is given.
 */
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
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdUtils
import app.ads.Analytics2
import app.ads.UserManager
import lib.common.core.ext.util.ClipboardUtil
import app.common.util.SpanUtil
import app.common.util.ToastUtil
import app.common.click.setOnSingleClick

class InviteActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_invite
    /**
     * Set only by inviteApi, so it stays null until the first response with data arrives and
     * copying before then does nothing.
     */
    private var inviteCode: String? = null

    override fun initData() {
        inviteApi()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backImg).setOnSingleClick {
            finish()
        }
        findViewById<TextView>(R.id.ckxqTv).setOnSingleClick {
            Analytics2.logEvent(this, "v2_yqzq_ckxq")
            contributeDetailApi()
        }
        findViewById<TextView>(R.id.yqmTv).setOnSingleClick {
            Analytics2.logEvent(this, "v2_yqzq_txyqm")
            // After a code is entered, the dialog's callback reruns inviteApi so the statistics
            // and the visibility of yqmTv are refreshed.
            InviteCodeDialog(this, callbackFun = {
                inviteApi()
            }).show()
        }
        findViewById<TextView>(R.id.okTv).setOnSingleClick {
            Analytics2.logEvent(this, "v2_yqzq_fx")
            inviteShareApi()
        }
        findViewById<TextView>(R.id.copyTv).setOnSingleClick {
            // Stops the copy before inviteApi has loaded a code, or when the server returned an
            // empty one.
            if(inviteCode.isNullOrEmpty()){
                return@setOnSingleClick
            }
            Analytics2.logEvent(this, "v2_yqzq_fz")
            ClipboardUtil.copy(inviteCode)
            ToastUtil.show("邀请码已复制到剪贴板")
        }
    }

    private fun contributeDetailApi() {
        apiService().contributeDetailApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                ContributeDetailDialog(this, it.data).show()
            }
    }

    /**
     * Public because the InviteCodeDialog callback also calls it to refresh the screen. When data
     * is null, no view changes and inviteCode keeps its previous value.
     */
    fun inviteApi() {
        apiService().inviteApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                it.data?.let { it1 ->
                    findViewById<TextView>(R.id.hbqTv).text = it1.today.total_coupons
                    val xztd = "新增徒弟  ${it1.today.number}人"
                    // Highlighting starts at index 4, just after the four-character label, so for
                    // a count of 3 the spaces, the 3 and the trailing unit are coloured while the
                    // label stays plain.
                    findViewById<TextView>(R.id.xztdTv).text = SpanUtil.highlight(xztd, 4, xztd.length, R.color.color_ea1a)
                    val jrgx = "今日贡献  ${it1.today.total_coupons}红包券"
                    findViewById<TextView>(R.id.jrgxTv).text = SpanUtil.highlight(jrgx, 4, jrgx.length, R.color.color_ea1a)
                    findViewById<TextView>(R.id.ljsyTv).text = it1.total.total_coupons
                    findViewById<TextView>(R.id.ljtdTv).text = it1.total.number
                    findViewById<TextView>(R.id.yqmCodeTv).text="我的邀请码：${it1.invite_code}"
                    inviteCode=it1.invite_code
                    // yqmTv is shown only when showInviteBtn equals 1; any other value hides it
                    // without keeping its layout space.
                    findViewById<TextView>(R.id.yqmTv).visibility=if(it1.showInviteBtn==1) View.VISIBLE else View.GONE
                }
            }
    }

    private fun inviteShareApi() {
        apiService().inviteShareApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                it.data?.let { it1 ->
                    ShareDialog(this, it1).show()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed on to UMShareAPI after the superclass has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so AdUtils points at this screen again after
        // another activity has been on top.
        AdUtils.setCurrentActivity(this)
    }
}
