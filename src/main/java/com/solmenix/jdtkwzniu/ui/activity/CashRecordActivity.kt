/*
 * Shows the withdrawal record screen: a title bar whose back image finishes the activity, and a
 * ViewPager filled from the fragments list. initView adds the fragment before attaching the
 * adapter, and initData does nothing.
 */
package com.solmenix.jdtkwzniu.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import com.jallelin.common.ccc.base.BaseActivity
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.ui.fragment.CashRecordFragment
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.common.click.setOnSingleClick
import app.ads.AdUtils

class CashRecordActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_cash_record
    }

    /**
     * Only the size of this list is used here, as the ViewPager's offscreen page limit.
     */
    private val titles by lazy { listOf("提现成功", "审核中", "提现失败") }
    private val fragments: ArrayList<CashRecordFragment> by lazy { arrayListOf<CashRecordFragment>() }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClick {
            finish()
        }
        findViewById<TextView>(R.id.titleBarTv).text = "提现记录"
        fragments.add(CashRecordFragment.newInstance())
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        // The adapter reads fragments by position, so its page count is the list size, which is
        // one after the add above.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so AdUtils is handed this activity again whenever it comes
        // back to the foreground.
        AdUtils.setCurrentActivity(this)
    }

}
