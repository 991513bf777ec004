/*
 * Robolectric checks of LuckDrawView as seen from outside. A touch down asks the select listener
 * for a draw only when no spin is running. The view's MyThread ticker lives only while the view is
 * in a window. A prize image that cannot load throws on no thread.
 */
package com.solmenix.jdtkwzniu

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.solmenix.jdtkwzniu.weight.view.LuckDrawView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LuckDrawViewTest {
    /**
     * Counts every live LuckDrawView.MyThread in the whole process, so each test compares against
     * a count taken first instead of assuming zero.
     */
    private fun tickers() = Thread.getAllStackTraces().keys.count { it is LuckDrawView.MyThread && it.isAlive }

    /**
     * Both coordinates are half the screen width, so on a 1080-pixel-wide display the touch lands
     * at (540, 540).
     */
    private fun LuckDrawView.touch(action: Int) = (resources.displayMetrics.widthPixels * 0.5f).let { centre ->
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, centre, centre, 0))
    }

    @Test
    fun onlyATouchDownOutsideASpinAsksForADraw() {
        val view = LuckDrawView(Robolectric.buildActivity(Activity::class.java).setup().get())
        var draws = 0
        view.setOnItemSelectListener { draws++ }
        view.touch(MotionEvent.ACTION_DOWN)
        view.touch(MotionEvent.ACTION_MOVE)
        assertEquals(1, draws)
        // Once a spin is running, a further touch down must not ask for a draw, so the count stays
        // at 1.
        view.startRoate(3, true)
        view.touch(MotionEvent.ACTION_DOWN)
        assertEquals(1, draws)
    }

    @Test
    fun theTickerStopsWhenTheViewLeavesItsWindowAndRunsAgainWhenItReturns() {
        val before = tickers()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        val view = LuckDrawView(activity)
        frame.addView(view)
        assertEquals(before + 1, tickers())
        frame.removeView(view)
        waitUntil { tickers() == before }
        frame.addView(view)
        assertEquals(before + 1, tickers())
    }

    @Test
    fun anImageThatFailsToLoadCrashesNothing() {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The default handler sees exceptions thrown on any thread, such as a background image
        // load. The finally block puts the previous handler back so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            LuckDrawView(Robolectric.buildActivity(Activity::class.java).setup().get()).setPrizeList(listOf("file:///no/such/prize.png"))
            Thread.sleep(3000)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
