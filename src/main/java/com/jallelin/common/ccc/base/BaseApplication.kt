/*
 * Sets the global instance and, in the app's main process only, configures the shared network
 * client before handing off to subclass startup. Subclasses supply a header interceptor and a
 * server-exception listener, which are wired into the client config before onCreateMethod runs.
 * Secondary processes of the package still get INSTANCE set but skip both steps. The class also
 * reads a channel name from manifest meta-data and holds the current activity, which BaseActivity
 * updates.
 */
package com.jallelin.common.ccc.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.jallelin.common.ccc.net.RetrofitClient
import com.jallelin.common.ccc.net.RetrofitClientConfig
import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import java.lang.ref.WeakReference
import okhttp3.Interceptor

abstract class BaseApplication : MultiDexApplication() {

    companion object {
        /**
         * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: BaseApplication
        /**
         * Written by BaseActivity.onResume. It is null before the first resume, and its referent
         * may already be cleared.
         */
        var curWeakActivity: WeakReference<Activity>? = null
    }

    /**
     * Set only as a side effect of getAppNameByPID when a matching process is found.
     */
    var currProcessName: String? = null

    /**
     * Computed on first read, then cached.
     */
    val channel: String? by lazy { getChannelName() }


    /**
     * 获取渠道
     */
    fun getChannelName(): String? {
        // A missing meta-data bundle, missing key, failed lookup or empty value all end as
        // "Unknown", so the result is never null despite the type.
        var channel: String? = null
        try {
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            if (applicationInfo.metaData != null) {
                val result = applicationInfo.metaData["UMENG_CHANNEL"]
                channel = result?.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return if (channel.isNullOrEmpty()) "Unknown" else channel
    }


    /**
     * 获取进程名
     *
     * @param context 上下文
     * @param pID     进程ID
     * @return 进程名
     */
    private fun getAppNameByPID(context: Context, pID: Int): String {
        val am = context
            .getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Matches this pid against the running processes and returns "" when none matches.
        for (processInfo in am.runningAppProcesses) {
            if (processInfo.pid == pID) {
                currProcessName = processInfo.processName
                return processInfo.processName
            }
        }
        return ""
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }


    override fun onCreate() {
        super.onCreate()
        // Set before the process check so that every process has INSTANCE.
        INSTANCE = this
        if (isAppMainProcess()) {
            // The client is configured first, so subclass startup code can already use it.
            initRetrofitClientConfig()
            onCreateMethod()
        }
    }

    abstract fun onCreateMethod()

    /**
     * 初始化RetrofitClient配置
     */
    private fun initRetrofitClientConfig() {
        // Combines the base URL, the subclass interceptor and listener, and crypto enabled, then
        // stores the built config on RetrofitClient's shared field.
        val builder = RetrofitClientConfig.Builder()
            .url("https://backend.example/v1/")
            .addInterceptor(headInterceptor())
            .addOnServerExceptionListener(apiExceptionListener())
            .setCryptoEnable(true)
        RetrofitClient.retrofitClientConfig = builder.build()
    }


    /**
     * HeaderInterceptor
     *
     * @return Interceptor
     */

    abstract fun headInterceptor(): Interceptor


    /**
     * apiExceptionListener
     *
     * @return OnServerExceptionListener
     */
    abstract fun apiExceptionListener(): OnServerExceptionListener


    /**
     * 非主进程不初始化okhttp
     *
     * @return boolean
     */
    private fun isAppMainProcess(): Boolean {
        // Only a non-empty name that differs from the package name, ignoring case, marks a
        // secondary process. For example, package a.b with process a.b:push returns false. An
        // empty name or an exception falls through to true.
        try {
            val pid = android.os.Process.myPid()
            val processName = getAppNameByPID(this.applicationContext, pid)
            if (!TextUtils.isEmpty(processName)) {
                if (!packageName.equals(processName, ignoreCase = true)) {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

}
