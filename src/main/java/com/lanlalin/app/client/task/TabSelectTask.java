/*
 * Runnable that moves the tab indicator to a given position and then reports the click in the
 * background through AnalyticsTask, with url as the tracked URI.
 */
package com.lanlalin.app.client.task;

import com.lanlalin.app.client.App;
import com.lanlalin.app.client.net.AnalyticsTask;
import com.lanlalin.app.client.view.base.tabpageindicator.TabPageIndicator;

import java.lang.ref.WeakReference;

/**
 * Select a tab on the page indicator and report the click.
 */
public final class TabSelectTask implements Runnable {

    // The tab index.
    private int tabIndex;
    // Reference to the page indicator.
    private WeakReference tabIndicatorRef;
    // The app.
    private App app;
    // The URL.
    private String url;

    public TabSelectTask(int tabIndex, WeakReference tabIndicatorRef, App app, String url) {
        this.tabIndicatorRef = tabIndicatorRef;
        this.tabIndex = tabIndex;
        this.app = app;
        this.url = url;
    }

    @Override
    public final void run() {
        ((TabPageIndicator) tabIndicatorRef.get()).setCurrentItem(tabIndex);
        // The url is wrapped in an explicit String[] because AnalyticsTask casts its params to
        // String[]. A varargs call on the raw AsyncTask would create an Object[] instead.
        new AnalyticsTask(app).execute(new String[]{url});
    }

}
