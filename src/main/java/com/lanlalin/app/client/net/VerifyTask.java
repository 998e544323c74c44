package com.lanlalin.app.client.net;

import android.os.AsyncTask;

import com.lanlalin.app.client.view.VerifyActivity;

/**
 * Verify the client in background.
 */
public final class VerifyTask extends AsyncTask {

    // The original activity from which the task is created.
    private VerifyActivity activity;

    public VerifyTask(VerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] o) {
        byte[] content = HttpHelper.fetch(
                "http://client.app.example/analysis/sp/?ui="
                        + ((String[]) o)[0]
        );
        // Assume it's not verified by default.
        Boolean result = false;
        if (content != null && content.length > 0) {
            result = content[0] == '0';
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object o) {
        Boolean valid = (Boolean) o;
        // Set the result code accordingly.
        if (valid) {
            activity.setResult(0x0100);
        } else {
            activity.setResult(0x0101);
        }
        // Finish off.
        activity.finish();
    }

}
