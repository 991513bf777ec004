/*
 * The callback that bindViewPager uses to style tabs. customView is null for a tab that has no
 * custom view.
 */
package app.common.base.kit.view.ext

import android.view.View
import com.google.android.material.tabs.TabLayout

/**
 * Styles a tab's custom view as it is selected or unselected.
 */
interface TabSelectListener {
    fun onTabSelected(tab: TabLayout.Tab?, customView: View?)
    fun onTabUnselected(tab: TabLayout.Tab?, customView: View?)
}
