// Stand-in for the Yoloo ad SDK (not served by any registry): the error an ad callback reports.
package com.yoloogames.adsdk

class YolooAdError(val code: Int, val message: String?) {
    override fun toString(): String = "YolooAdError(code=$code, message=$message)"
}
