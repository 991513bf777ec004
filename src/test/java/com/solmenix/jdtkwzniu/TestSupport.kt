/*
 * Shared Robolectric helpers for the app's tests. BackendTest starts a new StandInServer before
 * each test; afterwards it logs out, clears event-bus observers and stops the server. startBackend
 * publishes the server's URL in the backend.url system property. With reset it clears UserManager
 * and AdConfigHolder, which keep their state from one test to the next. waitUntil awaits async
 * work by running the main looper and sleeping briefly in real time until its condition holds or
 * five seconds pass; passTime instead moves the looper's own clock. The dialog and activity
 * helpers read ShadowDialog's record and the intents activities started.
 */
package com.solmenix.jdtkwzniu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.ads.AdConfigHolder
import app.ads.UserManager
import backend.StandInServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.LoginBean
import com.solmenix.jdtkwzniu.net.bean.UserInfo
import com.solmenix.jdtkwzniu.weight.dialog.LoginDialog
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts a fresh stand-in server on [data] and points the app at it; with [reset], first clears
 * what the app keeps in singletons between tests (the sandbox keeps statics across tests).
 */
fun startBackend(data: File = File("stubs/backend/data.json"), reset: Boolean = true): StandInServer {
    if (reset) {
        UserManager.setLoggedIn(false)
        UserManager.setUserId(null)
        AdConfigHolder.result = null
    }
    // start() returns the base URL, which must be in place before the app makes its first request.
    return StandInServer(data).also { System.setProperty("backend.url", it.start()) }
}

/** A copy of the server's data file changed by [edit]. */
fun editedData(edit: (JsonObject) -> Unit): File {
    // Edits always start from the default data file, never from an earlier edited copy.
    val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
    edit(data)
    // The edited copy goes to a temp file that is deleted when the JVM exits.
    return File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
}

/**
 * Runs the main looper until the condition holds (answers arrive from the io thread).
 */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    // The deadline is in real time, because replies come from the io thread, not the looper clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle() runs what is already due without moving the clock, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is checked before the deadline, so a condition that holds at the last
        // round still passes.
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
    // blockingFirst makes a real call, so a server from startBackend must already be running.
    AdConfigHolder.result = apiService().getAdConfigApi().blockingFirst().data
    UserManager.saveUserInfo(LoginBean(UserInfo("", "10086", "x")))
}

/** Starts, as the system would, the activity [from] asked for last; it must be a T. */
inline fun <reified T : Activity> openStarted(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    // With no started activity the intent is null, and the assertion fails showing the expected
    // class name.
    assertEquals(T::class.java.name, intent?.component?.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

fun Dialog.textOf(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()

/** The [name] parameter of the last request to [path]. */
fun StandInServer.param(path: String, name: String) = requests.last { it.path == path }.params[name]

/** The last shown dialog of type T that is still showing (other dialogs may open over it). */
inline fun <reified T : Dialog> lastShown(): T? =
    ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T?

/** Collects what is posted on the LiveEventBus [key] from now on. */
fun busPosts(key: String) = ArrayList<Any?>().also { list -> LiveEventBus.get<Any>(key).observeForever { list.add(it) } }

/** Gives consent and logs in with WeChat in the login dialog that is showing. */
fun logInThroughDialog() {
    val login = lastShown<LoginDialog>()!!
    // Consent (xyFrame) comes before the login tap.
    login.tap(R.id.xyFrame)
    login.tap(R.id.loginImg)
    waitUntil { UserManager.isLogin() }
}

/** Drops every event-bus observer: activities of earlier tests (never destroyed) hear no more posts. */
fun detachEventBus() {
    // Reflection reaches LiveEventBusCore's private bus map and empties it, dropping every
    // observer.
    LiveEventBusCore::class.java.getDeclaredField("bus").apply { isAccessible = true }
        .let { (it.get(LiveEventBusCore.get()) as MutableMap<*, *>).clear() }
}

/** Logs out (a MainActivity then stops its report loop) and detaches the event bus. */
fun logOutAndDetach() {
    UserManager.clear()
    // Idling first delivers the logout's posts while observers are still attached.
    shadowOf(Looper.getMainLooper()).idle()
    detachEventBus()
}

/**
 * Logs in the data file's user (uid 10086), starts the app from the launcher and opens the
 * MainActivity that StartPageActivity asks for (the server's config is held by then), with window
 * focus as on a phone.
 */
fun launchMainAsUser(): MainActivity {
    // Observers are cleared first so activities of earlier tests don't react to this launch.
    detachEventBus()
    UserManager.saveUserInfo(LoginBean(UserInfo("", "10086", "x")))
    val app = RuntimeEnvironment.getApplication()
    // Animations on, as a phone has them (with them off Lottie jumps to the last frame).
    Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, StartPageActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    Robolectric.buildActivity(StartPageActivity::class.java, intent).setup()
    var next: Intent? = null
    // Both conditions are needed: StartPageActivity's next intent, and the ad config it fetched.
    waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null && AdConfigHolder.result != null }
    // Window focus is given, as on a phone, once the activity is set up.
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().windowFocusChanged(true).get()
}

/** Runs the main looper while its clock moves on by [ms] (animations, delayed posts, click debounce). */
fun passTime(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Waits until the latest dialog is a showing [T] and returns it. */
inline fun <reified T : Dialog> awaitShown(): T {
    // Only the latest dialog is checked: if another dialog opens over T, this waits until the
    // timeout.
    waitUntil { (latestDialog() as? T)?.isShowing == true }
    return latestDialog() as T
}

/** Dismisses the dialog and runs its dismiss listener (Android posts it). */
fun Dialog.dismissAndIdle() {
    dismiss()
    // Without the idle the posted dismiss listener would not have run when this returns.
    shadowOf(Looper.getMainLooper()).idle()
}

/** A test class run against a fresh stand-in server, logged out and detached after each test. */
abstract class BackendTest {
    /**
     * Tests may replace server, for instance with edited data; stopServer stops whichever one is
     * current.
     */
    lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = startBackend()
    }

    @After
    fun stopServer() {
        logOutAndDetach()
        server.stop()
    }
}
