/*
 * Styles the custom view of a TabLayout tab as its selection changes: the selected tab's tabNameTv
 * is shown at full opacity with fake bold, and an unselected one at half opacity without bold.
 */
package com.solmenix.jdtkwzniu.ui.activity

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.solmenix.jdtkwzniu.R
import app.common.base.kit.view.ext.TabSelectListener

class TabStyleListener : TabSelectListener {
    override fun onTabUnselected(tab: TabLayout.Tab?, customView: View?) {
        // Tabs with no custom view are left as they are.
        customView?.let {
            customView.findViewById<TextView>(R.id.tabNameTv).alpha = 0.5f
            customView.findViewById<TextView>(R.id.tabNameTv).paint.isFakeBoldText = false
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?, customView: View?) {
        customView?.let {
            customView.findViewById<TextView>(R.id.tabNameTv).alpha = 1.0f
            customView.findViewById<TextView>(R.id.tabNameTv).paint.isFakeBoldText = true
        }
    }

}
