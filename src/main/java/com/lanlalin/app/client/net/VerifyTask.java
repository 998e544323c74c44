/*
 * Asks the verification endpoint whether the given id is verified, then sets the VerifyActivity
 * result and finishes that activity.
 */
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
    protected final Object doInBackground(Object[] params) {
        byte[] content = HttpHelper.fetch(
                "http://client.app.example/analysis/sp/?ui="
                        + ((String[]) params)[0]
        );
        // Assume it's not verified by default.
        Boolean result = false;
        if (content != null && content.length > 0) {
            // Only a reply whose first byte is the character '0' counts as verified. An empty or
            // null reply counts as not verified.
            result = content[0] == '0';
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean valid = (Boolean) result;
        // Set the result code accordingly.
        if (valid) {
            // A verified client maps to result code 0x0100, and anything else to 0x0101.
            activity.setResult(0x0100);
        } else {
            activity.setResult(0x0101);
        }
        // Finish off.
        activity.finish();
    }

}
