/*
 * A TabLayout with helpers that add tabs built from an inflated custom view and keep tab selection
 * and ViewPager pages in step in both directions. Each side only selects the other when the two
 * differ, which stops the two listeners from triggering each other forever. Call bindViewPager
 * after the tabs are added, because the styling pass at the end only reaches tabs that exist at
 * that moment.
 */
package com.jallelin.common.ccc.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager
import app.common.base.kit.view.ext.TabSelectListener
import com.google.android.material.tabs.TabLayout

class MTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TabLayout(context, attrs, defStyleAttr)

/**
 * Adds a tab whose custom view is inflated from layoutRes and returns that view.
 */
fun MTabLayout.addCustomTab(@LayoutRes layoutRes: Int): View {
    /**
     * attachToRoot is false because the tab takes the view as its custom view, so it must not also
     * be added to the layout here.
     */
    val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
    addTab(newTab().setCustomView(view))
    return view
}

/**
 * Keeps the selected tab and viewPager's current page in step, and lets listener style each tab's
 * custom view. The style is applied at once: the current page's tab selected, the others not.
 */
fun MTabLayout.bindViewPager(viewPager: ViewPager, listener: TabSelectListener? = null) {
    val current = viewPager.currentItem
    // This selection happens before the tab listener below is attached, so it neither moves the
    // page nor styles any tab.
    getTabAt(current)?.takeIf { !it.isSelected }?.select()

    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            // Without this check, a selection that came from a page change would set the page
            // again.
            if (viewPager.currentItem != tab.position) {
                viewPager.currentItem = tab.position
            }
            listener?.onTabSelected(tab, tab.customView)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            listener?.onTabUnselected(tab, tab?.customView)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })

    viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // The tab is only selected when it isn't already, so a tap that moved the page doesn't
            // select the tab a second time.
            getTabAt(position)?.takeIf { !it.isSelected }?.select()
        }
    })

    // Needed because the first selection above ran before any listener existed. Without this pass,
    // no tab would be styled until the first change.
    if (listener != null) {
        for (i in 0 until tabCount) {
            val tab = getTabAt(i) ?: continue
            if (i == current) {
                listener.onTabSelected(tab, tab.customView)
            } else {
                listener.onTabUnselected(tab, tab.customView)
            }
        }
    }
}
