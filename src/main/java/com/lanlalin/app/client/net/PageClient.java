/*
 * Links a WebView's loading events to a WebPageView and sends every clicked link through the
 * browser activity. When a page starts, the URL is recorded and the loading state is shown; when
 * it finishes, the loading state is hidden. Each clicked http link becomes an OpenArticleTask
 * instead of loading in place.
 */
package com.lanlalin.app.client.net;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlalin.app.client.R;
import com.lanlalin.app.client.task.OpenArticleTask;
import com.lanlalin.app.client.view.BrowserActivity;
import com.lanlalin.app.client.view.WebPageView;

import java.lang.ref.WeakReference;

/**
 * WebView client that monitors page loading and intercept links.
 */
public final class PageClient extends WebViewClient {

    // Reference to the web page view.
    private WebPageView webPage;
    // Reference to the activity.
    private WeakReference activityRef;

    public PageClient(WebPageView webPage, BrowserActivity activity) {
        activityRef = new WeakReference<BrowserActivity>(activity);
        this.webPage = webPage;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Update state.
        webPage.hideLoading();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        webPage.setUrl(url);
        webPage.showLoading();
        super.onPageStarted(webView, url, favicon);
    }

    /**
     * Targets that are not http, including https, only show the invalid-target message.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String target) {
        // Open the links.
        if (!target.startsWith("http://")) {
            (((BrowserActivity) activityRef.get())).showInvalidTargetMessage(R.string.message_invalid_target);
        } else {
            // Pass the URI to the parent activity.
            (((BrowserActivity) activityRef.get())).postUiTask(new OpenArticleTask(activityRef, target));
        }
        // Returning true in every case stops the WebView from navigating by itself, so the current
        // page stays put whether the link was opened or rejected.
        return true;
    }

}
