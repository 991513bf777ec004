/*
 * Shows a dialog at 80% of screen width that back, outside taps and cancel cannot close. Its
 * single image button hands the dialog itself to kaiFun, so the caller decides when to dismiss it.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.solmenix.jdtkwzniu.R
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick
import app.base.common.ext.util.DimensionUtils

class CorrectFourDialog(context: Context, private val kaiFun: (dialog:Dialog)->Unit) : BaseDialog(context, cantCloseBack = true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_correct_four)
        window?.attributes?.apply {
            dimAmount = 0.9f
            // On a 1080 px wide screen this gives 864 px.
            width = (DimensionUtils.getScreenWidth() * 0.8f).toInt()
        }

        findViewById<ImageView>(R.id.kaiImg).setOnSingleClick {kaiFun.invoke(this)}
        setCanceledOnTouchOutside(false)
    }
}
