/*
 * Inflates the subclass layout and runs initView then initData once the view exists; lazy-load
 * hooks come from LazyFragment.
 */
package com.jallelin.common.ccc.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.ui.widget.dialog.LoadingDialog

abstract class BaseFragment : LazyFragment() {
    /**
     * Uses requireContext, so first access must happen while the fragment is attached or it
     * throws.
     */
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }

    /**
     * layoutId
     */
    abstract fun getLayoutRes(): Int

    /**
     * initView
     */
    abstract fun initView()

    /**
     * initData
     */
    open fun initData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot means the container supplies layout params only; the
        // fragment manager attaches the view.
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again each time the view is recreated, not once per fragment.
        if (isAdded) {
            initView()
            initData()
        }
    }




}
