// Stand-in for the LinkedME deep-link SDK (not served by any registry): one instance that keeps its settings.
package com.microquation.linkedme.android

import android.content.Context

/**
 * One shared instance only records settings; getInstance with a key ignores the context and
 * overwrites the stored key.
 */
class LinkedME private constructor() {
    @Volatile
    var linkedMeKey: String? = null
        private set

    @Volatile
    var debugEnabled = false
        private set

    @Volatile
    var immediateEnabled = false
        private set

    @Volatile
    var handleActivityName: String? = null
        private set

    fun setDebug() {
        debugEnabled = true
    }

    fun setImmediate(immediate: Boolean) {
        immediateEnabled = immediate
    }

    fun setHandleActivity(activityClassName: String) {
        handleActivityName = activityClassName
    }

    companion object {
        private val sharedInstance = LinkedME()

        @JvmStatic
        fun getInstance(context: Context, key: String): LinkedME = sharedInstance.also { it.linkedMeKey = key }

        @JvmStatic
        fun getInstance(): LinkedME = sharedInstance
    }
}
