/*
 * Shows a confirm dialog with a title and two buttons: the left button only closes it, and the
 * right button runs rightClickFun and then closes it.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdtkwzniu.R
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick

class TipsDialog(
    context: Context,
    private val title: String? = null,
    private val rightStr: String? = null,
    private val rightClickFun: () -> Unit,
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        val titleTv = findViewById<MediumBoldTextView>(R.id.titleTv)
        titleTv.text = title
        // The right button's text is replaced only when rightStr has content; a null or empty
        // value keeps the layout's own text.
        if (!rightStr.isNullOrEmpty()) {
            val rightText = findViewById<TextView>(R.id.rightTv)
            rightText.text = rightStr
        }

        val leftTv = findViewById<MediumBoldTextView>(R.id.leftTv)
        leftTv.setOnSingleClick {
            dismiss()
        }

        val rightTv = findViewById<TextView>(R.id.rightTv)
        // The callback runs before dismiss, so it runs while the dialog is still showing.
        rightTv.setOnSingleClick {
            rightClickFun.invoke()
            dismiss()
        }

    }


}
