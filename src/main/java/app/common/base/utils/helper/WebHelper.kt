/*
 * Wraps one WebView: scripts and DOM storage are switched on at construction, and the owner
 * forwards its resume, pause and destroy calls.
 */
package app.common.base.utils.helper

import android.annotation.SuppressLint
import android.webkit.WebView

/**
 * Turns on JavaScript and DOM storage for webView and forwards the activity lifecycle to it.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebHelper(private val webView: WebView) {

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    fun onResume() = webView.onResume()

    fun onPause() = webView.onPause()

    fun onDestroy() {
        webView.stopLoading()
        // After destroy() the WebView can't be used again, so onDestroy must be the last call.
        webView.destroy()
    }
}
