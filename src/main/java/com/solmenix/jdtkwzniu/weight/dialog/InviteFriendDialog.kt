/*
 * Shows a full-screen prompt to invite friends. The confirm image logs an analytics event and
 * opens InviteActivity, and the close image only dismisses. Because both buttons close through
 * dismiss(), dismissFun runs from the dismiss listener whichever one is tapped.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.ui.activity.InviteActivity
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick
import app.ads.Analytics2

class InviteFriendDialog(private val activity: FragmentActivity, private val dismissFun: () -> Unit) :
    BaseDialog(activity, R.style.GitStyleDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_friend)
        window?.attributes?.apply {
            // Both dimensions match the parent, so the layout, styled by GitStyleDialog, covers
            // the whole window.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        val okImg = findViewById<ImageView>(R.id.okImg)
        okImg.setOnSingleClick {
            // Dismissing before starting the activity means dismissFun also fires on this path,
            // not only on close.
            dismiss()
            Analytics2.logEvent(context, "v2_yqhy")
            activity.startActivity(Intent(activity, InviteActivity::class.java))
        }
        val closeImg = findViewById<ImageView>(R.id.closeImg)
        closeImg.setOnSingleClick {
            dismiss()
        }
        setOnDismissListener { dismissFun() }
    }
}
