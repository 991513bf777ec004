/*
 * Acts as the launch screen: it restores a saved login into UserManager and closes itself when it
 * was only brought to front or started with no intent flags. Otherwise it starts the ad-config
 * fetch, a one-time device report and game SDK setup, then moves to MainActivity after one second.
 * The ad config it stores in AdConfigHolder is the same object MyApp reads to decide on hot-start
 * relaunches. The job field ties the delayed navigation to the activity's lifetime so that
 * onDestroy can cancel it.
 */
package com.solmenix.jdtkwzniu

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import app.ads.AdConfigHolder
import app.ads.LocalStore
import app.ads.UserManager
import app.common.base.utils.tools.DeviceUtils
import cn.nt.lib.analytics.NTAnalytics
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.RepositoryManager
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.net.apiService
import com.yoloogames.gaming.GameSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartPageActivity : BaseActivity() {
    private var job: Job? = null
    private var isShowAd = false
    private var canJump = false

    /**
     * The response data is stored globally; readers such as MyApp treat a missing result as hot
     * start turned off.
     */
    private fun getAdConfigApi() {
        apiService().getAdConfigApi().onCallback(this) {
            AdConfigHolder.result = it.data
        }
    }

    /**
     * Reports device details once per install: the flag is written only inside the callback, so
     * until that callback runs, the post is repeated on every launch.
     */
    private fun postDeviceData() {
        if (LocalStore(this).getBoolean("is_post_device_data")) return

        val abis = DeviceUtils.getAbis()
        val paramMap = hashMapOf(
            "platform" to 1,
            "device_type" to (if (DeviceUtils.deviceTypeFlag()) 1 else 0),
            "device_root" to (if (DeviceUtils.isRooted()) 1 else 0),
            "version" to DeviceUtils.getVersionName(),
            "version_code" to DeviceUtils.getVersionCode(),
            "mac" to DeviceUtils.getMacAddress(),
            "android_id" to DeviceUtils.getAndroidId(),
            "manufacturer" to DeviceUtils.getManufacturer(),
            "device_model" to DeviceUtils.getDeviceModel(),
            "is_same_device" to 0,
            "abis" to (if (abis.isNullOrEmpty()) null else abis[0]),
            "isemulator" to (if (DeviceUtils.isEmulator()) 1 else 0),
            "uniqe_id" to DeviceUtils.getUniqueDeviceId(),
            "device_name" to DeviceUtils.getDeviceName(),
            "imei" to NTAnalytics.getIMEI(),
        )
        RepositoryManager.apiService.postDeviceData(paramMap).onCallback(null, showLoading = false) {
            LocalStore(this).putBoolean("is_post_device_data", true)
        }
    }

    override fun initData() {
        val sp = LocalStore(this)
        // A stored uid marks a returning signed-in user and is copied into UserManager before any
        // finish check.
        if (sp.getString("login_data_uid") != null) {
            UserManager.apply {
                setLoggedIn(true)
                setUserId(sp.getString("login_data_uid"))
            }
        }
        // Bitwise test: a launch that only brought an existing task forward finishes here, before
        // any network work starts.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            //启动页被带到前台时直接关闭
            finish()
            return
        } else {
            // An intent with no flags set at all also ends the screen without any fetch or
            // navigation.
            if (intent.flags == 0) {
                finish()
                return
            }
        }
        getAdConfigApi()
        postDeviceData()
        GameSDK.initialize(application) {
        }
        // After a one-second delay, MainActivity is started on the main thread, and finish runs
        // once withContext returns.
        job = GlobalScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                startActivity(Intent(this@StartPageActivity, MainActivity::class.java))
            }
            this@StartPageActivity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the pending navigation if the screen is destroyed within the first
        // second.
        job?.cancel()
    }

    /**
     * 屏蔽返回键和Home键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key, so Back does not close the splash screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun getLayoutRes(): Int = R.layout.activity_start_page

    override fun initView(savedInstanceState: Bundle?) {}
}
