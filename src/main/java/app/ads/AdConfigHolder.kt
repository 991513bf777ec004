package app.ads

import com.solmenix.jdtkwzniu.net.bean.AdConfigBean

/**
 * The last config the server sent (System/config); null until one arrives.
 */
object AdConfigHolder {
    var result: AdConfigBean? = null
}
