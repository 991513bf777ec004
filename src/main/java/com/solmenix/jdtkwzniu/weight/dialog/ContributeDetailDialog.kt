/*
 * Shows a full-width dialog that lists contribution detail rows in a RecyclerView, with a close
 * icon that dismisses it. The rows come from the constructor list through a lazily created
 * adapter.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.ContributeDetailBean
import com.solmenix.jdtkwzniu.weight.dialog.adapter.ContributeDetailAdapter
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick

class ContributeDetailDialog(activity: FragmentActivity, private val list:ArrayList<ContributeDetailBean>?) : BaseDialog(activity) {
    /**
     * The adapter is built once, on first use in onCreate, and receives the list as given,
     * including null.
     */
    private val adapter by lazy { ContributeDetailAdapter(list) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contribute_detail)
        window?.attributes?.apply {
            // Darkens whatever is behind the dialog by 70%.
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

       findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ImageView>(R.id.closeImg).setOnSingleClick {dismiss()}
    }
}
