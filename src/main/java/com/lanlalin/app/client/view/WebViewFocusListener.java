/*
 * Dismisses the soft keyboard when focus is lost, using the stored web view's context and window
 * token rather than the view passed to the callback.
 */
package com.lanlalin.app.client.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * Hides the soft keyboard that a page opened once its web view loses focus.
 */
final class WebViewFocusListener implements View.OnFocusChangeListener {

    private WebView webView;

    WebViewFocusListener(final WebView view)
    {webView = view;}

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus)
    {
        if (!hasFocus) {
            InputMethodManager manager = (InputMethodManager) webView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 sets no HIDE_IMPLICIT_ONLY restriction, so an explicitly shown keyboard is
            // hidden too.
            manager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }
}
