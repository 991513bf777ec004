/*
 * Shows an invite card with the user's nickname, invite code, avatar and QR code, and shares it as
 * an image to WeChat friends or Moments. Each share button logs its event and passes
 * getShareBitmap's result to ShareHelper. That bitmap is rendered once from a separate
 * share_content_layout that copies the text and drawables currently on screen. It is cached in
 * shareBitmap, then recycled and cleared when the dialog is dismissed.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick
import app.base.core.ui.util.BitmapUtil
import app.base.core.ui.util.ImageLoader
import app.ads.Analytics2
import app.ads.ShareHelper
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.InviteShareBean
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialog(
    private val activity: FragmentActivity,
    private val shareData: InviteShareBean
) : BaseDialog(activity) {


    /**
     * Null until the first share tap, and null again after dismissal.
     */
    private var shareBitmap:Bitmap? = null

    private fun getShareBitmap():Bitmap?{
        if(shareBitmap == null){
            val contentView = LayoutInflater.from(context).inflate(R.layout.share_content_layout,null)
            contentView.findViewById<TextView>(R.id.desTv).text = findViewById<TextView>(R.id.desTv).text.toString()
            contentView.findViewById<TextView>(R.id.yqmTv).text = findViewById<TextView>(R.id.yqmTv).text.toString()
            // Drawables are copied as they are at the first tap. If ImageLoader has not finished
            // by then, the cached image keeps whatever the views held until the dialog is
            // dismissed; for the avatar, that is the ic_logo placeholder.
            contentView.findViewById<ImageView>(R.id.avatarImg).setImageDrawable(findViewById<ImageView>(R.id.avatarImg).drawable)
            contentView.findViewById<ImageView>(R.id.qrImg).setImageDrawable(findViewById<ImageView>(R.id.qrImg).drawable)
             shareBitmap = BitmapUtil.fromView(contentView)
        }
        return shareBitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        window?.apply {
            attributes?.let {
                it.dimAmount = 0.9f  //设置对话框背景为暗
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        findViewById<ImageView>(R.id.closeImg).setOnSingleClick { dismiss() }
        findViewById<TextView>(R.id.desTv).text = context.resources.getString(R.string.share_des,shareData.nickname)
        findViewById<TextView>(R.id.yqmTv).text = "邀请码：${shareData.invite_code}"
        shareData.avatar.let {
            ImageLoader.loadRound(it, findViewById(R.id.avatarImg), 4f, placeholder = R.mipmap.ic_logo)
        }
        ImageLoader.load(shareData.qrCode, findViewById(R.id.qrImg))

        // Both buttons reuse the same cached bitmap, so sharing to the second target does not
        // render the card again.
        findViewById<TextView>(R.id.wxTv).setOnSingleClick { //微信好友
            Analytics2.logEvent(context,"v2_yqzq_fxwx")
            ShareHelper.shareTo(activity,SHARE_MEDIA.WEIXIN, getShareBitmap())
        }
        findViewById<TextView>(R.id.pyqTv).setOnSingleClick { //微信朋友圈
            Analytics2.logEvent(context,"v2_yqzq_fxpyq")
            ShareHelper.shareTo(activity,SHARE_MEDIA.WEIXIN_CIRCLE, getShareBitmap())
        }
        setOnDismissListener {
            // Resetting the field after recycle keeps a later share from handing out a recycled
            // bitmap; getShareBitmap renders a fresh one instead.
            shareBitmap?.run {
                if(!this.isRecycled){
                    this.recycle()
                }
                shareBitmap = null
            }
        }
    }
}
