/*
 * A link movement method that still opens links, but passes a finger-up that no link handled to
 * the TextView's parent as a click. This keeps a row clickable through its text. One shared
 * instance is created lazily behind a double-checked lock.
 */
package com.solmenix.jdtkwzniu.weight

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

class MyLinkMovementMethod : LinkMovementMethod() {
    companion object {
        private var cachedInstance: MyLinkMovementMethod? = null
        val instance: MyLinkMovementMethod
            get() {
                if (cachedInstance == null) {
                    synchronized(this) {
                        if (cachedInstance == null) {
                            cachedInstance = MyLinkMovementMethod()
                        }
                    }
                }
                return cachedInstance!!
            }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent): Boolean {
        val result: Boolean = super.onTouchEvent(widget, buffer, event)
        // super returns false when no clickable span took the event. Checking only ACTION_UP gives
        // one parent click per tap.
        if (!result && event.action == MotionEvent.ACTION_UP) {
            val parent = widget.parent
            // A parent that is not a ViewGroup gets no click.
            if (parent is ViewGroup) {
                parent.performClick()
            }
        }
        return result
    }
}
