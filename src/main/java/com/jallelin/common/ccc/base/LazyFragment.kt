/*
 * Calls lazyInit once per view, the first time the fragment is added, visible and resumed, then
 * reports visibility changes through hiddenChanged. Visibility comes from setUserVisibleHint,
 * onHiddenChanged, or isHidden on resume. onDestroyView clears every flag, so a recreated view
 * loads again.
 */
package com.jallelin.common.ccc.base

import androidx.fragment.app.Fragment

open class LazyFragment : Fragment() {

    private var isLazyLoaded:Boolean = false

    private var isCallResume:Boolean = false

    /**
     * Once a visibility hint has been set, onResume stops deriving visibility from isHidden.
     */
    private var isCallUserVisibleHint:Boolean = false

    var isVisibleToUser:Boolean = false
        private set

    private fun judgeLazyInit() {
        if (isAdded) {
            // Example: the hint is false, then onResume runs, so nothing happens; a later hint of
            // true triggers the load.
            if (!isLazyLoaded && isVisibleToUser && isCallResume) {
                lazyInit()
                // Runs before isLazyLoaded is set, so the first visible report comes straight
                // after lazyInit.
                this.hiddenChanged(isVisibleToUser, false)
                isLazyLoaded = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isCallResume = false
        isLazyLoaded = false
        isVisibleToUser = false
        isCallUserVisibleHint = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        judgeLazyInit()
        if (isLazyLoaded) {
            hiddenChanged(isVisibleToUser, false)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isLazyLoaded) {
            // Reports not visible on pause, but only after the first load.
            hiddenChanged(false, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isLazyLoaded && isVisibleToUser) {
            // isOnResume is true only here, which separates returning to the foreground from other
            // visibility changes.
            hiddenChanged(isVisibleToUser, true)
        }
        isCallResume = true
        if (!isCallUserVisibleHint) {
            isVisibleToUser = !isHidden
        }
        judgeLazyInit()
    }

    /**
     * 第一次可见，且在 onResume 后调用
     */
    open fun lazyInit() {

    }

    open fun hiddenChanged(isVisibleToUser: Boolean, isOnResume: Boolean) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        isCallUserVisibleHint = true
        judgeLazyInit()
        if (isLazyLoaded) {
            hiddenChanged(isVisibleToUser, false)
        }
    }
}
