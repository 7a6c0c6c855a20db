package com.ly.clear.woodpecker.ui.wb

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.StatusBarUtil

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra.
 */
class WebYHActivity : BaseYHActivity() {

    override fun setLayoutId(): Int = R.layout.activity_web_yh

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_view)
        // Links inside the page open in this WebView, not in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
