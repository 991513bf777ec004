/*
 * Formats second counts as countdowns and timestamps as dates, using the device's default locale
 * and time zone.
 */
package app.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /**
     * "mm:ss" with the minutes not wrapped at an hour: 75 -> "01:15", 3600 -> "60:00".
     * A negative count shows "00:00".
     */
    fun formatCountdown(seconds: Long): String {
        val total = seconds.coerceAtLeast(0)
        val minutes = (total / 60).toString().padStart(2, '0')
        val secs = (total % 60).toString().padStart(2, '0')
        return "$minutes:$secs"
    }

    /**
     * timeSeconds is a unix timestamp in seconds; the result is "yyyy-MM-dd HH:mm" local time.
     */
    fun formatTime(timeSeconds: Long): String {
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timeSeconds * 1000))
    }

    fun currentDate(pattern: String): String {
        // pattern goes to SimpleDateFormat unchanged, and an invalid pattern throws
        // IllegalArgumentException.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
    }
}
