/*
 * Copies each page title the WebView reports into the WebPageView it was built with, after the
 * default handling has run.
 */
package com.lanlalin.app.client.net;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanlalin.app.client.view.WebPageView;

/**
 * WebView chrome client that handles title updates.
 */
public final class TitleChromeClient extends WebChromeClient {

    // Reference to the web view.
    private WebPageView webPage;

    public TitleChromeClient(WebPageView webPage) {
        this.webPage = webPage;
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        webPage.setTitle(title);
    }

}
