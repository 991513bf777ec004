/*
 * Shows a SignInDialog for the sign-in list response and wires SignInAnimCallback to it. When the
 * data is null, nothing is shown.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseListBean
import com.solmenix.jdtkwzniu.net.bean.SignInListBean
import com.solmenix.jdtkwzniu.weight.dialog.SignInDialog

class SignInResultHandler(val activity: MainActivity) : (BaseListBean<SignInListBean>) -> Unit {

    override fun invoke(it: BaseListBean<SignInListBean>) {
        it.data?.let { data ->
            SignInDialog(activity, data, SignInAnimCallback(this)).show()
        }
    }

}
