/*
 * Sets up the application process: analytics, sharing and deep-link SDKs are initialized on a
 * background coroutine at startup, and a foreground/background listener reopens the splash screen
 * after a long enough absence. It also supplies the base application's network hooks: a
 * server-exception listener with an empty body and an OkHttp interceptor that stamps device,
 * channel and version headers on each request. appBackTime is the only state shared between the
 * two listener callbacks, so onBack must have fired once before onFront can relaunch the splash.
 */
package com.solmenix.jdtkwzniu

import android.content.Intent
import app.ads.AdConfigHolder
import app.common.base.utils.helper.AppFrontBackHelper
import app.common.base.utils.tools.DeviceUtils
import cn.nt.lib.analytics.NTAnalytics
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.BaseBean
import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import com.solmenix.jdtkwzniu.linked.MiddleActivity
import com.solmenix.jdtkwzniu.net.bean.ApkFileBean
import com.microquation.linkedme.android.LinkedME
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor

class MyApp : BaseApplication() {
    /**
     * Milliseconds of the last move to the background; 0 means the app has not gone to the
     * background yet, which blocks the hot-start relaunch.
     */
    private var appBackTime = 0L
    /**
     * Lazy, so the device id is looked up once, on the first request the interceptor handles; a
     * null or empty value just leaves its header out.
     */
    private val uniqueDeviceId: String? by lazy { DeviceUtils.getUniqueDeviceId() }
    private val versionName: String? by lazy { DeviceUtils.getPackageInfo()?.versionName }
    private val appFrontBackHelper: AppFrontBackHelper by lazy { AppFrontBackHelper() }

    private fun initUM() {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setWXFileProvider("com.solmenix.jdtkwzniu.fileprovider")
        UMConfigure.setLogEnabled(true)
        //页面统计，自动埋点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }

    private fun initLinkedME() {
        /**
         * 设置LinkedME Key
         * 调试模式
         */
        LinkedME.getInstance(this, "YOUR_LINKEDME_KEY")
        LinkedME.getInstance().setDebug()
        LinkedME.getInstance().setImmediate(false)
        LinkedME.getInstance().setHandleActivity(MiddleActivity::class.java.name)
    }

    private fun initNT() {
        NTAnalytics.setDebug(true)
        NTAnalytics.init(this, "YOUR_NT_APP_ID", "YOUR_NT_APP_KEY", getChannelName())
    }

    /**
     * Called by BaseApplication at startup; SDK setup runs off the main thread in GlobalScope,
     * with no ordering relative to the listener registration below.
     */
    override fun onCreateMethod() {
        GlobalScope.launch {
            initUM()
            initNT()
            initLinkedME()
        }
        //对热启广告，未开启闪屏，的处理
        appFrontBackHelper.register(object : AppFrontBackHelper.OnAppStatusListener {
            override fun onFront() {
                // hot_start is a threshold in seconds; a missing config or a value of 0 turns the
                // relaunch off.
                val hotStart = AdConfigHolder.result?.ad?.hot_start ?: 0
                // Example: with hot_start 30, returning 31 seconds after onBack gives 31000 >
                // 30000 and relaunches StartPageActivity, while returning after 29 seconds does
                // nothing.
                if (hotStart > 0 && appBackTime > 0
                    && System.currentTimeMillis() - appBackTime > hotStart * 1000
                ) {
                    // Reads the current activity through a weak reference; if it has been cleared,
                    // nothing is launched.
                    curWeakActivity?.get()?.also { activity ->
                        activity.startActivity(
                            Intent(
                                activity,
                                StartPageActivity::class.java,
                            ).apply { putExtra("isStartMain", false) })
                    }
                }
            }

            override fun onBack() {
                appBackTime = System.currentTimeMillis()
            }
        })
    }

    override fun apiExceptionListener(): OnServerExceptionListener =
        object : OnServerExceptionListener {
            override fun onServerExc(response: BaseBean<*>) {
            }
        }

    /**
     * The device id, channel and version headers are added only when their values are non-empty;
     * system and tg-channel are added on every request.
     */
    override fun headInterceptor(): Interceptor = Interceptor { chain ->
        val builder = chain.request().newBuilder().apply {
            val deviceId = uniqueDeviceId
            if (!deviceId.isNullOrEmpty()) {
                addHeader("x-uniqeId", deviceId)
            }
            val channel = this@MyApp.channel
            if (!channel.isNullOrEmpty()) {
                addHeader("channel", channel)
            }
            val versionName = this@MyApp.versionName
            if (!versionName.isNullOrEmpty()) {
                addHeader("version", versionName)
            }
            addHeader("system", "1")
            addHeader("tg-channel", "platform")
        }
        chain.proceed(builder.build())
    }

    /**
     * Application-wide list of ApkFileBean entries, held for the lifetime of the process.
     */
    val apkList: MutableList<ApkFileBean> = ArrayList()
}
