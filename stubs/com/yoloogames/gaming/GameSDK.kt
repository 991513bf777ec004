// Stand-in for the Yoloo gaming SDK (not served by any registry): initialize records the application and runs its callback.
package com.yoloogames.gaming

import android.app.Application

object GameSDK {
    @Volatile
    var application: Application? = null
        private set

    fun initialize(application: Application, callback: () -> Unit) {
        this.application = application
        callback()
    }
}
