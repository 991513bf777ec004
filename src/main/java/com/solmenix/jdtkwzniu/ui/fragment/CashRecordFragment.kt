/*
 * Shows the user's cash records in a RecyclerView, fetching them once in lazyInit with a record
 * type picked from the "index" argument; the callback fills the adapter and adds an empty-state
 * layout when the list is null or empty.
 */
package com.solmenix.jdtkwzniu.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.ui.adapter.CashRecordAdapter

import app.ads.UserManager

import kotlin.jvm.JvmStatic

class CashRecordFragment : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_cash_record
    }

    override fun initView() {

    }
    companion object {
        @JvmStatic
        fun newInstance() = CashRecordFragment()
    }

    private val adapter by lazy {
        CashRecordAdapter()
    }
    override fun lazyInit() {
        // Missing arguments or a missing key fall back to tab 0.
        val tabIndex = arguments?.getInt("index")?:0
        // view!! throws if lazyInit runs before the view exists.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // tab 0 requests type 1, tab 1 requests type 0, others pass through
        cashRecordListApi(if (tabIndex == 0) 1 else if (tabIndex == 1) 0 else tabIndex)
    }

    private fun cashRecordListApi(type: Int) {
        apiService().cashRecordListApi(UserManager.getToken(),type).onCallback(context, loadingDialog) {
            adapter.setList(it.data)
            // The hasEmptyView check stops the empty layout from being set twice.
            if (!adapter.hasEmptyView() && (it.data == null || it.data!!.isEmpty())) {
                adapter.setEmptyView(R.layout.empty_not_data)
            }
        }
    }

}
