/*
 * Holds the one shared server config for the process. Every assignment stores a copy whose ad part
 * is rebuilt, so AdBean's init rules apply.
 */
package app.ads

import com.solmenix.jdtkwzniu.net.bean.AdConfigBean

/**
 * The last config the server sent (System/config); null until one arrives.
 */
object AdConfigHolder {
    var result: AdConfigBean? = null
        // Gson builds AdBean without its constructor; the copy runs its init (open_ad 0 turns every switch off).
        set(value) { field = value?.copy(ad = value.ad?.copy()) }
}
