// Stand-in for the Yoloo ad SDK (not served by any registry): holds the splash listener type the app implements.
package com.yoloogames.adsdk.ui

import com.yoloogames.adsdk.YolooAdError

class YolooSplashActivity {
    interface SplashActivityListener {
        fun onActivityNoAdError(error: YolooAdError)
        fun onActivityShowAd()
        fun onActivityDismiss()
    }
}
