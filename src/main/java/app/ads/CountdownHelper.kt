/*
 * Starts a countdown that ticks every second for a whole number of seconds, reporting the seconds
 * left on each tick and then -1 when it finishes; a null or sub-1 count starts nothing and returns
 * null.
 */
package app.ads

import android.os.CountDownTimer

object CountdownHelper {
    fun startCountdown(second: Long?, callbackFun: (timeoutSeconds: Long) -> Unit): CountDownTimer? {
        if (second == null || second < 1) {
            return null
        }
        val timer = object : CountDownTimer(second * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so a tick with 2,999 ms left reports 2.
                callbackFun(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                callbackFun(-1)
            }
        }
        timer.start()
        return timer
    }
}
