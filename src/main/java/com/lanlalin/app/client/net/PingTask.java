/*
 * Passes the first string argument to HttpHelper.fetch on a background thread and ignores its
 * result.
 */
package com.lanlalin.app.client.net;

import android.os.AsyncTask;

/**
 * Ping.
 */
public final class PingTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] params) {
        // The array given to execute must actually be a String[], or this cast throws
        // ClassCastException.
        HttpHelper.fetch(((String[]) params)[0]);
        return true;
    }

}
