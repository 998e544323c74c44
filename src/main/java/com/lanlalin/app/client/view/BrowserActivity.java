/*
 * Base class for the browsing screens. It holds the App reference that subclasses set in onCreate
 * and shows a long toast for an invalid target.
 */
package com.lanlalin.app.client.view;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanlalin.app.client.App;
import com.lanlalin.app.client.R;

public abstract class BrowserActivity extends AppCompatActivity implements ActivityCallback {

    public App getApp()
    {
        return app;
    }

    public App app;

    public final void showInvalidTargetMessage(int messageId) {

        Toast.makeText(this, R.string.message_invalid_target, Toast.LENGTH_LONG).show();
    }
}
