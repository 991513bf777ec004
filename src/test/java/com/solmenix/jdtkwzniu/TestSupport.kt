package com.solmenix.jdtkwzniu

import android.app.Dialog
import android.os.Looper
import app.ads.AdConfigHolder
import app.ads.UserManager
import backend.StandInServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts a fresh stand-in server and points the app at it; clears what the app keeps in
 * singletons between tests (the sandbox keeps statics across tests).
 */
fun startBackend(): StandInServer {
    UserManager.setLoggedIn(false)
    UserManager.setUserId(null)
    AdConfigHolder.result = null
    return StandInServer().also { System.setProperty("backend.url", it.start()) }
}

/**
 * Runs the main looper until the condition holds (answers arrive from the io thread).
 */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
