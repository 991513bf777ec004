/*
 * Takes pictures of real screens through Robolectric's native graphics mode. save() draws the
 * activity's decor view into a bitmap, draws any showing dialog centred over it, and writes a
 * numbered PNG. start() follows the launch from the launcher intent through the splash and hands
 * the intent the splash started to MainActivity. It then passes the login dialog and waits for the
 * first quiz question, saving a picture at each stop.
 */
package com.solmenix.jdtkwzniu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmenix.jdtkwzniu.weight.dialog.LoginDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn -B test -Dtest=AppStart`, left out of the test run): does the host's
 * part. It starts the stand-in server, launches the app as the launcher does, logs in through the
 * login dialog and saves a PNG of each screen it reaches under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Numbers the files, so each picture gets its own name and they sort in the order taken.
     */
    private var shots = 0

    private fun save(activity: Activity, what: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // A dialog has its own window and is not drawn by root.draw, so it is drawn afterwards,
        // offset to the centre: a 1080x1920 screen and a 900x600 dialog give a shift of 90, 660.
        latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        val file = File("target/screen-${++shots}-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${activity.javaClass.simpleName} ($what) -> ${file.absolutePath}")
    }

    @Test
    fun start() {
        val server = startBackend()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, StartPageActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val splash = Robolectric.buildActivity(StartPageActivity::class.java, launcher).setup().get()
        save(splash, "splash")
        var next: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { latestDialog() is LoginDialog && latestDialog()!!.isShowing }
        save(main, "login dialog")
        val login = latestDialog()!!
        // Ticking the agreement first matters: without it the login tap only shows a toast, as
        // LoginTest checks.
        login.findViewById<android.view.View>(R.id.xyFrame).performClick()
        login.findViewById<ImageView>(R.id.loginImg).performClick()
        // The list filling marks the arrival of the quiz data after login.
        waitUntil { main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        // Two seconds of looper time let delayed UI work run before the picture.
        shadowOf(main.mainLooper).idleFor(java.time.Duration.ofSeconds(2))
        save(main, "first question: " + main.findViewById<TextView>(R.id.ccyDesTv).text)
        server.stop()
    }
}
