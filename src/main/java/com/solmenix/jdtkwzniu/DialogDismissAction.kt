/*
 * Dismisses the given dialog first, then runs the showAd callback.
 */
package com.solmenix.jdtkwzniu

import android.app.Dialog

class DialogDismissAction(val showAd: () -> Unit) : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        showAd()
    }

}
