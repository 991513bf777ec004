/*
 * A dialog with the loading layout that a touch outside does not close. ResponseObserver shows it
 * and dismisses it around requests.
 */
package app.core.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import com.solmenix.jdtkwzniu.R
import lib.common.core.ui.base.BaseDialog

class LoadingDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
