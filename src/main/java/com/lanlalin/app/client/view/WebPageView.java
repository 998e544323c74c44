/*
 * Callbacks a page client uses to drive a screen's loading state, url and title.
 */
package com.lanlalin.app.client.view;

public interface WebPageView {
    void showLoading();
    void hideLoading();
    void setUrl(final String url);
    void setTitle(final String title);
}
