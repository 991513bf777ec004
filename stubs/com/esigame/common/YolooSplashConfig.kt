// Stand-in for the Yoloo ad SDK (not served by any registry): keeps the current activity; no splash ad is ever shown, so a splash is dismissed at once.
package com.esigame.common

import android.app.Activity
import com.yoloogames.adsdk.YolooAdError
import com.yoloogames.adsdk.ui.YolooSplashActivity
import java.lang.ref.WeakReference

object YolooSplashConfig {
    @Volatile
    private var currentActivityRef: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = currentActivityRef?.get()

    fun updateCurrentActivity(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    /** The stand-in asks for no permissions, so there is nothing to hand the result to. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    fun onActivityNoAdError(error: YolooAdError) {}

    fun onActivityShowAd() {}

    fun onActivityDismiss() {}

    /** Shows no splash ad: the splash is dismissed straight away. */
    fun onYolooCreate(activity: Activity, listener: YolooSplashActivity.SplashActivityListener) {
        updateCurrentActivity(activity)
        listener.onActivityDismiss()
    }
}
