/*
 * A web page in the app, such as the agreements and the links the customer service sends:
 * AtyWeb.start(title, url) opens it over the current screen.
 */
package com.melsatix.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportActivity

class AtyWeb : SupportActivity() {

    companion object {
        /**
         * Opens over the activity the application holds as lastAty; when that is null, nothing
         * opens. The extras "title" and "url" are read back in onCreate.
         */
        fun start(title: String, url: String) {
            MeetYouApplication.getInstance().lastAty?.startActivity<AtyWeb>("title" to title, "url" to url)
        }
    }

    /**
     * JavaScript is switched on for the page below, which lint would flag otherwise.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_status_layout)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        val title = findViewById<TextView>(R.id.toolBarText)
        // A missing title gives an empty text, which lets the page's own title fill it later.
        title.text = intent.getStringExtra("title").orEmpty()
        // The WebView is made in code and placed into the flContent frame of the shared layout.
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Only an empty title is replaced: start("", url) shows the page's title once it
                // loads, while a given title stays.
                if (title.text.isEmpty()) title.text = view.title
            }
        }
        findViewById<FrameLayout>(R.id.flContent).addView(web)
        // A missing url loads an empty string.
        web.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
