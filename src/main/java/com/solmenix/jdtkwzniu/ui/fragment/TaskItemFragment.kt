/*
 * Shows one tab of reward tasks in a list. On first lazy load it reads the "index" argument and
 * fetches either the everyday list (0) or the answer list into the adapter. Tapping a task's
 * button claims it, sometimes after a rewarded video, through the matching completion endpoint. A
 * congratulation dialog follows, and its callback marks the task claimed. For everyday countdown
 * tasks, one shared timer feeds the adapter's downTime and the button text, and it is cancelled
 * with the view.
 */
package com.solmenix.jdtkwzniu.ui.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.TaskItemBean
import com.solmenix.jdtkwzniu.ui.adapter.TaskItemAdapter
import com.solmenix.jdtkwzniu.weight.SoundPoolManager
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import app.ads.AdUtils
import app.ads.UserManager
import app.ads.Analytics2
import app.ads.CountdownHelper

class TaskItemFragment : BaseFragment() {
    private var callbackFun: ((Int, String) -> Unit)? = null
    private var downTimer: CountDownTimer? = null
    private var index: Int = 0
    /**
     * Set to true only at the end of lazyInit, after the list request, adapter hookup and click
     * listener are in place.
     */
    var isLazyInit = false

    companion object {
        @JvmStatic
        fun create(): TaskItemFragment {
            return TaskItemFragment()
        }

        @JvmStatic
        fun newInstance(): TaskItemFragment {
            return create()
        }
    }

    private val adapter by lazy { TaskItemAdapter() }
    override fun getLayoutRes(): Int {
        return R.layout.fragment_task_item
    }

    override fun initView() {

    }

    override fun lazyInit() {
        // A missing "index" argument gives 0, so the fragment falls back to the everyday list.
        index = arguments?.getInt("index") ?: 0
        if (index == 0) {
            everydayTaskListApi()
        } else answerTaskListApi()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@TaskItemFragment.adapter
        }
        // The adapter gets the same tab index that picks the list request, the analytics names and
        // the completion endpoint.
        adapter.index = index
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            var lastClickTime = 0L
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // Ignore clicks within 500 ms of the previous one
                if (System.currentTimeMillis() - lastClickTime < 500) return
                // The timestamp moves only when a tap passes the check, so within a burst the 500
                // ms window runs from the last accepted tap.
                lastClickTime = System.currentTimeMillis()
                when (view.id) {
                    R.id.textView -> {
                        val data = this@TaskItemFragment.adapter.getItem(position)
                        // Only status 1 tasks can be claimed; markClaimed sets status 2, so a
                        // claimed row ignores further taps.
                        if (data == null || data.status != 1) return
                        // In the everyday tab, a type 0 task stays locked while the countdown held
                        // in adapter.downTime is above zero.
                        if (index == 0 && data.task_type == 0 && this@TaskItemFragment.adapter.downTime > 0) {
                            return
                        }
                        if (data.need_look_video == 1) {
                            AdUtils.showRewardedVideo("764", loadingDialog) {
                                taskCompleteApi(data, position)
                            }
                        } else {
                            taskCompleteApi(data, position)
                        }
                        // The event fires as soon as the tap is accepted, before the video or
                        // request finishes, and is chosen by row position: everyday position 2
                        // logs "rw_mrdd_40", and any position past 4 shares "rw_mrdd_200".
                        if (index == 0) {
                            Analytics2.logEvent(
                                requireContext(),
                                when (position) {
                                    0 -> "rw_ksp"
                                    1 -> "rw_mrdd_20"
                                    2 -> "rw_mrdd_40"
                                    3 -> "rw_mrdd_100"
                                    else -> "rw_mrdd_200"
                                }
                            )
                        } else {
                            Analytics2.logEvent(
                                requireContext(),
                                when (position) {
                                    0 -> "rw_lj40"
                                    1 -> "rw_lj80"
                                    2 -> "rw_lj120"
                                    3 -> "rw_lj180"
                                    4 -> "rw_lj250"
                                    5 -> "rw_lj300"
                                    6 -> "rw_lj350"
                                    7 -> "rw_lj400"
                                    8 -> "rw_lj450"
                                    else -> "rw_lj500"
                                }
                            )
                        }
                    }
                }
            }
        })
        isLazyInit = true
    }

    private fun answerTaskListApi() {
        apiService().answerTaskListApi(UserManager.getToken())
            .onCallback(context) {
                adapter.setList(it.data)
            }
    }

    private fun everydayTaskListApi() {
        apiService().everydayTaskListApi(UserManager.getToken()).onCallback(context) { it ->
            adapter.setList(it.data)
            // startDownTimer cancels the previous timer, so if several tasks qualify, only the
            // last one keeps counting.
            it.data?.forEachIndexed { position, task ->
                if (task != null && task.task_type == 0 && task.status == 1 && task.downTime > 0)
                    startDownTimer(position, task.downTime)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks from writing into adapter rows after the view is destroyed.
        downTimer?.cancel()
    }

    private fun startDownTimer(position: Int, time: Long) {
        downTimer?.cancel()
        downTimer = CountdownHelper.startCountdown(time) {
            adapter.downTime = it
            // A tick of 12 shows "12s"; at zero or below the button reads "领取奖励" and the adapter's
            // downTime no longer blocks the tap.
            notifyDownText(position, if (it <= 0) "领取奖励" else "${it}s")
        }
    }

    private fun notifyDownText(position: Int, str: String) {
        // Skips updates while hidden or when a reload has shortened the list; the safe cast also
        // skips rows that have no bound view.
        if (isVisibleToUser && position < adapter.itemCount) {
            (adapter.getViewByPosition(position, R.id.textView) as? TextView)?.apply {
                setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15)
                setTextColor(resources.getColor(R.color.white))
                text = str
            }
        }
    }

    private fun taskCompleteApi(data: TaskItemBean, position: Int) {
        // Runs only from the dialog callback, after the server accepted the claim. It sets status
        // 2, plays a sound, redraws the row and reports the completion to UserManager.
        fun markClaimed() {
            data.status = 2
            SoundPoolManager.play(R.raw.hbtx)
            adapter.notifyItemChanged(position)
            UserManager.onTaskCompleted()
        }
        when (index) {
            0 -> apiService().everydayTaskCompleteApi(UserManager.getToken(), data.id)
                .onCallback(context) {
                    // For type 0 tasks the everyday list is fetched again after claiming, which
                    // can start a countdown for the next task.
                    CongratulateGitDialog(requireActivity(), it.data?.redCoupons, callbackFun = {
                        markClaimed()
                        if (data.task_type == 0) everydayTaskListApi()
                    }).show()
                }

            // Answer-tab claims only update the tapped row and do not reload the list.
            1 -> apiService().answerTaskCompleteApi(UserManager.getToken(), data.id)
                .onCallback(context) {
                    CongratulateGitDialog(requireActivity(), it.data?.redCoupons, callbackFun = {
                        markClaimed()
                    }).show()
                }
        }
    }
}
