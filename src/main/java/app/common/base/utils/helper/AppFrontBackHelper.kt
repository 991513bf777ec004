/*
 * Counts started activities with one application-wide lifecycle callback, to report when the app
 * moves between foreground and background. Each register() call adds another callback with its own
 * count, and none is ever removed, so registering twice reports every change twice.
 */
package app.common.base.utils.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jallelin.common.ccc.base.BaseApplication

/**
 * Tells when the app comes to the front (started activities go from 0 to 1) and goes to the
 * back (from 1 to 0).
 */
class AppFrontBackHelper {

    interface OnAppStatusListener {
        fun onFront()
        fun onBack()
    }

    /**
     * If an activity is already started when this is called, the next start makes the count 1 and
     * onFront fires even though the app was already in front.
     */
    fun register(listener: OnAppStatusListener) {
        BaseApplication.INSTANCE.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var startedCount = 0

            override fun onActivityStarted(activity: Activity) {
                // When moving from one activity to another, the new one starts before the old one
                // stops. The count therefore stays above 0 and neither event fires.
                startedCount++
                if (startedCount == 1) {
                    listener.onFront()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // An activity started before register() is never counted, so don't go below 0.
                if (startedCount > 0) {
                    startedCount--
                    if (startedCount == 0) {
                        listener.onBack()
                    }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
