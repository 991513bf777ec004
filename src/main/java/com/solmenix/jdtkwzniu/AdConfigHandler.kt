/*
 * Stores the ad-config response data in AdConfigHolder before calling AdUtils.preloadAds, so the
 * holder is set before preloading starts.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdtkwzniu.net.bean.AdConfigBean
import app.ads.AdConfigHolder
import app.ads.AdUtils

object AdConfigHandler : (BaseBean<AdConfigBean>) -> Unit {

    override fun invoke(it: BaseBean<AdConfigBean>) {
        AdConfigHolder.result = it.data
        AdUtils.preloadAds()
    }

}
