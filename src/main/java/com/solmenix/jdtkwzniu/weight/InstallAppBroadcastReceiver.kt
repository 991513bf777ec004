/*
 * Relays package-added broadcasts to the LiveEventBus "package_added" channel.
 */
package com.solmenix.jdtkwzniu.weight

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.jeremyliao.liveeventbus.LiveEventBus

class InstallAppBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_PACKAGE_ADDED) {
            // The intent data is a package: URI, so its scheme-specific part is the installed
            // package name. It is null if there is no data.
            LiveEventBus.get<Any>("package_added").post(intent?.data?.schemeSpecificPart)
        }
    }
}
