// Stand-in for the UMeng share SDK (not served by any registry): builds a share; share() reports success to the callback.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ShareAction(val activity: Activity) {
    var platform: SHARE_MEDIA? = null
        private set
    var media: UMImage? = null
        private set
    var callback: UMShareListener? = null
        private set

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun withMedia(image: UMImage): ShareAction = apply { media = image }

    fun setCallback(listener: UMShareListener): ShareAction = apply { callback = listener }

    /**
     * Reports start and success at once, where UMeng first hands the share to the platform app.
     */
    fun share() {
        val listener = callback
        listener?.onStart(platform)
        listener?.onResult(platform)
    }
}
