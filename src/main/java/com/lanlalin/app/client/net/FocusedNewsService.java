/*
 * Polls the push endpoint in a loop on the IntentService worker thread and forwards each parsed
 * notice to the UI through a Messenger taken from the intent. onCreate sets a shared running flag
 * and onDestroy clears it. Between fetches, shouldContinuePolling waits while watching that flag,
 * so the loop ends soon after destruction or an interrupt. A response that lacks any of title,
 * summary, uri or when is skipped, and polling carries on.
 */
package com.lanlalin.app.client.net;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanlalin.app.client.bean.PushNotice;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that monitors push messages.
 */
public class FocusedNewsService extends IntentService {

    // Service running state.
    private AtomicBoolean running;

    public FocusedNewsService() {
        super("FocusedNewsService");
    }

    /**
     * Whether the service should continue monitoring push message hint.
     *
     * @return True if it should continue.
     */
    private boolean shouldContinuePolling() {
        // Waits 20 naps of 500 ms, about 10 seconds in total, checking the flag before each nap so
        // that a stop is noticed within half a second. It returns true only after the full wait.
        for (int i = 0; i < 20; i++) {
            if (!running.get()) {
                // Service should stop now.
                return false;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt ends polling rather than restarting the wait.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Running.
        running = new AtomicBoolean(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Service is stopped.
        running.set(false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A null intent, or one with any other action, is ignored and the worker returns at
            // once.
            if ("com.lanlalin.app.client.net.action.DEFAULT".equals(intent.getAction())) {
                // Fetch the handler to notify UI.
                Messenger handler = (Messenger) intent.getExtras().get("handler");
                // Build the request for updates.
                String uid = intent.getStringExtra("idd");
                // The first fetch happens only after the first full wait, not immediately.
                while (shouldContinuePolling()) {
                    byte[] data = HttpHelper.fetch(
                            "http://client.app.example/push/get/?id="
                                    + uid
                    );
                    // A null response is skipped, and the loop goes straight back to waiting.
                    if (null != data) {
                        try {
                            String message = new String(data, "utf-8");
                            try {
                                JSONObject result = new JSONObject(message);
                                // Push the message.
                                Message event = Message.obtain();
                                // Tags the message with 0x0101 and puts the PushNotice in obj for
                                // the Messenger's target handler.
                                event.what = 0x0101;
                                event.obj = new PushNotice(
                                        result.getString("title"), result
                                        .getString("summary"), result.getString("uri"),
                                        result.getLong("when")
                                );
                                // A RemoteException from send, or a missing JSON field, drops only
                                // this notice; the loop keeps polling.
                                handler.send(event);
                            } catch (JSONException | RemoteException je) {
                                // Failed to resolve.
                            }
                        } catch (UnsupportedEncodingException ue) {
                            // UTF-8 not available.
                        }
                    }
                }
            }
        }
    }

}
