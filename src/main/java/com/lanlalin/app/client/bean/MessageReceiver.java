/*
 * Receives pass-through text messages from the XG push library and turns each one into an activity
 * launch. The message content must be a JSON object with the string fields title, uri and summary,
 * which are copied into an Intent for the PUSHNOTIFY action. The registration, tag and
 * notification callbacks are required overrides and do nothing here.
 */
package com.lanlalin.app.client.bean;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message receiver for Tencent XG push notifications.
 */
public class MessageReceiver extends XGPushBaseReceiver {

    // Called when the client register to XG Push server.
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    // Called when the client unregister to XG Push server.
    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    // Called to send the set-tag result.
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    // Called to send the delete-tag result.
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    // Handle the transparent message.
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Declared outside the try so that the parsed object is still in scope after the parse
        // block.
        JSONObject messageObject;
        // Get the message content.
        try {
            String content = message.getContent();
            // Content that does not parse as a JSON object throws JSONException, and the message
            // is dropped without launching anything.
            messageObject = new JSONObject(content);
        } catch (JSONException je) {
            // Content not valid JSON text.
            return;
        }
        // Construct the intent.
        Intent intent = new Intent("com.lanlalin.app.client.PUSHNOTIFY");
        try {
            // getString throws when a key is missing or null, so all three fields must be present.
            // If any one fails, the partly filled intent is discarded and nothing starts.
            intent.putExtra("title", messageObject.getString("title"));
            intent.putExtra("uri", messageObject.getString("uri"));
            intent.putExtra("summary", messageObject.getString("summary"));
        } catch (JSONException je) {
            // Failed to resolve message data.
            return;
        }
        // Starting an activity from a context that is not an activity, such as a receiver's, needs
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Send the intent.
        context.startActivity(intent);
    }

    // Handle the notification.
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notification) {

    }

    // Handle the click on a notification.
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult notification) {

    }

}
