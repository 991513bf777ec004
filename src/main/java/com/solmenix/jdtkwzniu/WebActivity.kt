/*
 * Shows a web page in a WebView, taking the title and the address from the "title" and "url"
 * intent extras, with a back image that closes the screen. WebHelper receives the activity's
 * pause, resume and destroy callbacks so that the WebView follows the screen's lifecycle.
 */
package com.solmenix.jdtkwzniu

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.common.base.utils.helper.WebHelper
import app.common.click.setOnSingleClick
import com.jallelin.common.ccc.base.BaseActivity
import android.widget.ImageView
import android.widget.TextView

class WebActivity : BaseActivity() {
    /**
     * Lazy, so the view is looked up on first use rather than at construction, when no layout
     * exists yet.
     */
    private val webHelper: WebHelper by lazy { WebHelper(findViewById(R.id.webView)) }

    override fun onDestroy() {
        super.onDestroy()
        webHelper.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        webHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        webHelper.onResume()
    }

    override fun initData() {
        findViewById<TextView>(R.id.titleBarTv).text = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        // With no url, the page stays blank, but the title has already been set.
        if (url.isNullOrEmpty()) {
            return
        }
        findViewById<WebView>(R.id.webView).loadUrl(url)
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Each non-empty link is loaded in this same WebView, and returning true keeps the
            // system from handling it elsewhere; empty urls are dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (!url.isNullOrEmpty()) {
                    view.loadUrl(url)
                }
                return true
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClick { finish() }
    }
}
