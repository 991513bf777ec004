// Stand-in for the NT analytics SDK (not served by any registry): keeps its settings; no device id can be read, so getIMEI() is empty.
package cn.nt.lib.analytics

import android.content.Context

object NTAnalytics {
    @Volatile
    var debugEnabled = false
        private set

    @Volatile
    var appId: String? = null
        private set

    @Volatile
    var appKey: String? = null
        private set

    @Volatile
    var channel: String? = null
        private set

    fun setDebug(debug: Boolean) {
        debugEnabled = debug
    }

    fun init(context: Context, appId: String, appKey: String, channel: String?) {
        this.appId = appId
        this.appKey = appKey
        this.channel = channel
    }

    fun getIMEI(): String? = ""
}
