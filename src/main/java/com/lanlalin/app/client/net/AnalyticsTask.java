/*
 * Reports a tracked click off the UI thread by requesting the analytics endpoint, with the device
 * IMEI and the clicked URI sent as encoded query parameters.
 */
package com.lanlalin.app.client.net;

import android.os.AsyncTask;

import com.lanlalin.app.client.App;

/**
 * Analytics task. Sending click tracking data on a background thread.
 */
public final class AnalyticsTask extends AsyncTask {

    // The app.
    private App app;

    public AnalyticsTask(App app) {
        this.app = app;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast works only when execute receives an actual String[], as TabSelectTask passes.
        // Only element zero is sent, and the fetch result is ignored.
        String[] urls = (String[]) params;
        HttpHelper.fetch(
                "http://client.app.example/analysis/cl/?os=1&id="
                        + HttpHelper.encode(app.getImei())
                        + "&uri="
                        + HttpHelper.encode(urls[0])
        );
        // Already done.
        return true;
    }

}
