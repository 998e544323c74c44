// Stand-in for WeChat's SDK API object. WeChat is an app that isn't here: sendReq hands the request
// to WeChat's package as a broadcast intent that carries the message's fields.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXApi {

    public static final String PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND = "com.tencent.mm.sdk.action.SEND_MESSAGE";

    private final Context context;
    private String appId;

    public WXApi(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    /** Returns false, sending nothing, while no app is registered. */
    public boolean sendReq(SendMessageToWX.Req req) {
        if (appId == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND).setPackage(PACKAGE)
                .putExtra("appId", appId)
                .putExtra("transaction", req.transaction)
                .putExtra("scene", req.scene)
                .putExtra("webpageUrl", req.message.mediaObject.webpageUrl)
                .putExtra("title", req.message.title)
                .putExtra("description", req.message.description)
                .putExtra("thumbData", req.message.thumbData);
        context.sendBroadcast(intent);
        return true;
    }
}
