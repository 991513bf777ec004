/*
 * Dialog base that sets cancelability and centring once, at construction, on top of the given
 * theme.
 */
package lib.common.core.ui.base

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.solmenix.jdtkwzniu.R

/**
 * The one dialog base of the app. cantCloseBack = true keeps the back key (and so any cancel)
 * from closing it, whatever isCancelable says.
 */
open class BaseDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogStyle,
    isCancelable: Boolean = true,
    isCenter: Boolean = true,
    cantCloseBack: Boolean = false,
) : Dialog(context, themeResId) {

    init {
        // Both flags must allow cancelling: isCancelable true with cantCloseBack true gives
        // setCancelable(false).
        setCancelable(isCancelable && !cantCloseBack)
        if (isCenter) {
            // With no window, the gravity stays as the theme sets it.
            window?.setGravity(Gravity.CENTER)
        }
    }
}
