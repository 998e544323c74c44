package com.lanlalin.app.client.net;

import android.os.AsyncTask;

/**
 * Ping.
 */
public final class PingTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] o) {
        HttpHelper.fetch(((String[]) o)[0]);
        return true;
    }

}
