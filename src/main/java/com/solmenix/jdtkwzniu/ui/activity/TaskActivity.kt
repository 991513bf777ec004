/*
 * Shows a two-page task screen with one TaskItemFragment per title, paged by a ViewPager that is
 * bound to a custom tab layout styled by TabStyleListener. Each fragment learns its page from an
 * "index" argument. initData asks for fresh task counts and watches the "task_count" event to show
 * or hide a red count badge on each tab. The activity registers itself with AdUtils in initView
 * and on every resume, and it posts a null "notify_user_info" event when destroyed.
 */
package com.solmenix.jdtkwzniu.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.weight.view.MTabLayout
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.jallelin.common.ccc.weight.view.addCustomTab
import com.jallelin.common.ccc.weight.view.bindViewPager
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.bean.TaskCompleteCountBean
import com.solmenix.jdtkwzniu.ui.fragment.TaskItemFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import app.ads.AdUtils
import app.ads.UserManager
import app.common.click.setOnSingleClick

class TaskActivity : BaseActivity() {
    /**
     * The position in this list is used as the tab text, the fragment's "index" argument and the
     * pager position, so each tab stays matched to its page.
     */
    private val titles = listOf("每日任务", "答题任务")
    private val fragments = ArrayList<TaskItemFragment>()
    override fun getLayoutRes(): Int {
        return R.layout.activity_task
    }


    override fun initData() {
        UserManager.refreshTaskCount()
        //注册消息通知监听
        LiveEventBus.get("task_count", TaskCompleteCountBean::class.java).observe(this) {
            // A null bean or a null count is treated as 0 and hides the badge; for example,
            // daytaskCount 3 shows "3" on dayRedTv.
            if((it?.daytaskCount?:0)>0){
                findViewById<TextView>(R.id.dayRedTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dayRedTv).text =  it?.daytaskCount.toString()
            }else{
                findViewById<TextView>(R.id.dayRedTv).visibility = View.GONE
            }

            // This is the same rule for the second tab, using subjectCount on dtRedTv.
            if((it?.subjectCount?:0)>0){
                findViewById<TextView>(R.id.dtRedTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dtRedTv).text =  (it?.subjectCount).toString()
            }else{
                findViewById<TextView>(R.id.dtRedTv).visibility = View.GONE
            }

        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.setCurrentActivity(this)
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClick { finish() }
        findViewById<MediumBoldTextView>(R.id.titleBarTv).text = "任务"
        titles.forEachIndexed { index, str ->
            val tabView = findViewById<MTabLayout>(R.id.tabLayout).addCustomTab(R.layout.cash_tab_title_layout)
            tabView.findViewById<TextView>(R.id.tabNameTv).text = str
            // Each fragment gets its own Bundle, with "index" 0 for the first title and 1 for the
            // second.
            val fragment = TaskItemFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        val adapter: FragmentPagerAdapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return fragments.size
                }
                override fun getItem(pos: Int): Fragment {
                    return fragments[pos]
                }
            }
        // A limit equal to the page count (2) keeps both fragments alive while the user switches
        // tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // Binding runs after the tabs were added above and after the adapter is set, so both exist
        // when the layout links them.
        findViewById<MTabLayout>(R.id.tabLayout).bindViewPager(findViewById<ViewPager>(R.id.viewPager), TabStyleListener())
    }
    override fun onDestroy() {
        super.onDestroy()
        // Posts a null payload on "notify_user_info" after the base class has been destroyed.
        LiveEventBus.get<String>("notify_user_info").post(null)
    }
    override fun onResume() {
        super.onResume()
        // Registers this activity with AdUtils again each time it returns to the foreground, not
        // only in initView.
        AdUtils.setCurrentActivity(this)
    }
}
