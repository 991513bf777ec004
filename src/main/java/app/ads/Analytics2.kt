/*
 * Reports named events to the analytics agent; logEvent always tags them with the app's channel,
 * and logEventWithValue adds a value only when it is non-empty.
 */
package app.ads

import android.content.Context
import com.jallelin.common.ccc.base.BaseApplication
import com.umeng.analytics.MobclickAgent

object Analytics2 {
    fun logEvent(context: Context, key: String) {
        MobclickAgent.onEvent(context, key, BaseApplication.INSTANCE.channel)
    }

    fun logEventWithValue(context: Context, key: String, value: String?) {
        if (value.isNullOrEmpty()) {
            MobclickAgent.onEvent(context, key)
        } else {
            MobclickAgent.onEvent(context, key, value)
        }
    }
}
