package app.common.util

import android.widget.Toast
import com.jallelin.common.ccc.base.BaseApplication

/**
 * Toasts use the application context, so a message can be shown without holding an activity.
 */
object ToastUtil {

    /**
     * A short toast; a null or empty message shows nothing.
     */
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        Toast.makeText(BaseApplication.INSTANCE, msg, Toast.LENGTH_SHORT).show()
    }
}
