package com.solmenix.jdtkwzniu

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import app.ads.AdConfigHolder
import app.ads.UserManager
import backend.StandInServer
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.LoginBean
import com.solmenix.jdtkwzniu.net.bean.UserInfo
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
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

/**
 * Holds the server's ad config (so the ad stand-in plays) and logs in the data file's user
 * (uid 10086) through UserManager, as the login dialog does.
 */
fun logInWithAdConfig() {
    AdConfigHolder.result = apiService().getAdConfigApi().blockingFirst().data
    UserManager.saveUserInfo(LoginBean(UserInfo("", "10086", "x")))
}

/** Starts, as the system would, the activity [from] asked for last; it must be of class [cls]. */
fun <T : Activity> openStarted(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The last shown dialog of type T that is still showing (other dialogs may open over it). */
inline fun <reified T : Dialog> lastShown(): T? =
    ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T?

/** Starts a server on a copy of the data file changed by [edit] and points the app at it. */
fun startBackendOnData(edit: (String) -> String): StandInServer {
    val file = java.io.File.createTempFile("data", ".json").apply { deleteOnExit() }
    file.writeText(edit(java.io.File("stubs/backend/data.json").readText()))
    return StandInServer(file).also { System.setProperty("backend.url", it.start()) }
}
