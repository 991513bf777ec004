// Stand-in for the UMeng share SDK (not served by any registry): WeChat counts as installed, and WeChat sign-in yields one stand-in account.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    /**
     * Answers from the platform alone, not from the device; UMeng checks whether that platform's
     * client app is installed.
     */
    fun isInstall(activity: Activity, platform: SHARE_MEDIA): Boolean =
        platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE

    /** No platform activity is ever started, so there is no result to take. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** Signs in the stand-in account and reports its profile. */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        listener.onComplete(
            platform,
            ACTION_INFO,
            mapOf(
                "unionid" to "standin-unionid",
                "openid" to "standin-openid",
                "name" to "体验用户",
                "gender" to "1",
                "iconurl" to "",
                "city" to "",
                "province" to "",
            ),
        )
    }

    companion object {
        const val ACTION_INFO = 2

        private val sharedInstance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = sharedInstance
    }
}
