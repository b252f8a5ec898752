package com.mivovo.recruiter.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R

/**
 * Drawer item "Terms of Service": shows Constants.TERMS_OF_SERVICE_URL in a WebView.
 */
class TermsOfServiceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_service)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webView)
        // Links on the page open inside this WebView rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(Constants.TERMS_OF_SERVICE_URL)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
