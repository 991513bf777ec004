/*
 * Shares one image, given as a Bitmap or a drawable resource id, to the WEIXIN chat or
 * WEIXIN_CIRCLE targets through the Umeng share SDK. Each public entry checks that an image source
 * was given and that the app is installed, then requests the storage permissions through
 * RxPermissions. The granted flag goes to a consumer that builds the UMImage and starts a
 * ShareAction. Each share gets a fresh listener that shows toasts and posts finished shares on the
 * LiveEventBus key "key_bus_share_success".
 */
package app.ads

import android.Manifest
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import app.common.util.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions3.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import io.reactivex.rxjava3.functions.Consumer

object ShareHelper {

    /**
     * Cancel and start are silent, and an error from any platform shows the retry toast.
     */
    private fun createListener(): UMShareListener {
        return object : UMShareListener {
            override fun onResult(media: SHARE_MEDIA?) {
                if (media == SHARE_MEDIA.QQ) {
                    ToastUtil.show("分享成功")
                }
                // Posted for every platform, not only QQ, and the media may be null, so
                // subscribers must accept both.
                LiveEventBus.get<Any>("key_bus_share_success").post(media)
            }

            override fun onCancel(media: SHARE_MEDIA?) {
            }

            override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
                ToastUtil.show("分享失败，请重试")
            }

            override fun onStart(media: SHARE_MEDIA?) {
            }
        }
    }


    fun shareTo(context: FragmentActivity, shareMedia: SHARE_MEDIA, bitmap: Bitmap? = null, defResId: Int? = null) {
        // Any platform other than the two WEIXIN targets is dropped with no feedback.
        when (shareMedia) {
            SHARE_MEDIA.WEIXIN -> shareWeixin(context, bitmap, defResId)
            SHARE_MEDIA.WEIXIN_CIRCLE -> shareWeixinCircle(context, bitmap, defResId)
            else -> {
            }
        }
    }

    @JvmOverloads
    fun shareWeixin(context: FragmentActivity, bitmap: Bitmap? = null, defResId: Int? = null) {
        // With neither source there is nothing to share, and this early return is what keeps the
        // defResId!! calls in the consumers from throwing.
        if (bitmap == null && defResId == null) {
            return
        }
        // The circle entry checks WEIXIN too, since the same app serves both targets.
        val isInstall = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)
        if (!isInstall) {
            ToastUtil.show("未安装微信应用")
            return
        }
        // RxPermissions emits true only when all requested permissions are granted, and the share
        // starts only then.
        RxPermissions(context).request(*permissions).subscribe(WeixinShareConsumer(bitmap, context, defResId))
    }

    fun shareWeixinCircle(context: FragmentActivity, bitmap: Bitmap? = null, defResId: Int? = null) {
        if (bitmap == null && defResId == null) {
            return
        }
        val isInstall = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)
        if (!isInstall) {
            ToastUtil.show("未安装微信应用")
            return
        }
        RxPermissions(context).request(*permissions).subscribe(WeixinCircleShareConsumer(bitmap, context, defResId))
    }

    /**
     * Built once, on the first request from either entry.
     */
    private val permissions by lazy {
        arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }


    // Shares the image once the storage permissions have been granted.
    class WeixinShareConsumer(val bitmap: Bitmap?, val activity: FragmentActivity, val defResId: Int?) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (t) {
                // The bitmap wins when both are given, e.g. a bitmap plus defResId 5 ignores the
                // resource, and the thumbnail is a second UMImage from the same source.
                val umImage = if (bitmap != null) UMImage(activity, bitmap) else UMImage(activity, defResId!!)
                umImage.setThumb(if (bitmap != null) UMImage(activity, bitmap) else UMImage(activity, defResId!!))
                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage).setCallback(createListener()).share()
            }
        }
    }

    /**
     * Mirrors WeixinShareConsumer but targets WEIXIN_CIRCLE, and a false flag from a denied
     * permission shares nothing.
     */
    class WeixinCircleShareConsumer(val bitmap: Bitmap?, val activity: FragmentActivity, val defResId: Int?) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (t) {
                val umImage = if (bitmap != null) UMImage(activity, bitmap) else UMImage(activity, defResId!!)
                umImage.setThumb(if (bitmap != null) UMImage(activity, bitmap) else UMImage(activity, defResId!!))
                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umImage).setCallback(createListener()).share()
            }
        }
    }
}
