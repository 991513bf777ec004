/*
 * Callback given to the sign-in dialog. It refreshes user info and hides signNumTv, then starts
 * upAnim with the given text only while cqgImg is visible.
 */
package com.solmenix.jdtkwzniu

import android.view.View
import android.widget.TextView

class SignInAnimCallback(val handler: SignInResultHandler) : (String?) -> Unit {

    override fun invoke(it: String?) {
        handler.activity.userInfoApi()
        handler.activity.findViewById<TextView>(R.id.signNumTv).visibility = View.GONE
        if (handler.activity.findViewById<TextView>(R.id.cqgImg).visibility == View.VISIBLE)
            handler.activity.upAnim.start(it)
    }

}
