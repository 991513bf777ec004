/*
 * Gives activities a shared startup path: it sets the layout, styles the status bar, hides the
 * soft keyboard when a touch lands outside the focused text field, and records the foreground
 * activity. onCreate fixes the order: layout, default bar settings, the subclass bar hook, bar
 * init, initView, then initData. Each onResume stores a weak reference in BaseApplication, so the
 * shared pointer follows the foreground activity without keeping it alive.
 */
package com.jallelin.common.ccc.base

import android.app.Dialog
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.core.ui.widget.dialog.LoadingDialog
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference

abstract class BaseActivity : AppCompatActivity() {


    /**
     * Subclasses assign this; onDestroy dismisses it if it is set.
     */
    var loginWarnDialog: Dialog? = null

    /**
     * Built on first access, with this activity as its context.
     */
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * layoutId
     */
    abstract fun getLayoutRes(): Int

    /**
     * Runs after the default bar settings and before init, so changes made here override those
     * defaults.
     */
    open fun immersionBar(bar: ImmersionBar) {

    }

    /**
     * initView
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * initData
     */
    abstract fun initData()

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 判断是隐藏键盘
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            // Gets the field's top-left corner in window coordinates and tests the touch against
            // that box. Example: a field at (100,200) that is 300x50 spans x 100..400 and y
            // 200..250, so a tap at (50,220) returns true. A tap exactly on an edge also counts as
            // outside.
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left: Int = l[0]
            val top: Int = l[1]
            val bottom: Int = top + v.height
            val right: Int = left + v.width
            // 保留点击EditText的事件
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // A focused view that is not an EditText, or no focus at all, never hides the keyboard.
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // The check runs only on ACTION_DOWN, once per gesture, and the event is always passed on
        // to super.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                // v cannot be null here, because isShouldHideKeyboard returns true only for a
                // non-null EditText.
                hideKeyboard(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 skips setContentView, bar setup and both init calls.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes())
            val bar = ImmersionBar.with(this)
            bar.statusBarDarkFont(true)
            bar.keyboardEnable(true)//全局键盘开启.
            bar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)//软键盘弹出输入框变成可移动的.
            immersionBar(bar)
            bar.init()
            initView(savedInstanceState)
            initData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        loginWarnDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        setCurActivity()
    }

    private fun setCurActivity() {
        // A new reference replaces the old one on every resume, so the field tracks the most
        // recently resumed activity.
        BaseApplication.curWeakActivity = WeakReference(this)
    }

}
