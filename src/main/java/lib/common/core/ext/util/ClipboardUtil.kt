/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", through the application
 * instance, and returns quietly when no ClipboardManager is available.
 */
package lib.common.core.ext.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.jallelin.common.ccc.base.BaseApplication

object ClipboardUtil {

    fun copy(text: String?) {
        val manager = BaseApplication.INSTANCE.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
