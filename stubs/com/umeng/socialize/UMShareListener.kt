// Stand-in for the UMeng share SDK (not served by any registry): callbacks of a share.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMShareListener {
    fun onStart(media: SHARE_MEDIA?)
    fun onResult(media: SHARE_MEDIA?)
    fun onError(media: SHARE_MEDIA?, t: Throwable?)
    fun onCancel(media: SHARE_MEDIA?)
}
