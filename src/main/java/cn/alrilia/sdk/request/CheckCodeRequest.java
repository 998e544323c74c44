/*
 * Builder for one code check: the setters fill the fields and return this for chaining. send posts
 * them to /cia/check on the SDK's task executor and reports to the listener from that thread.
 */
package cn.alrilia.sdk.request;

import org.json.JSONObject;

import cn.alrilia.sdk.TaskExecutor;

/**
 * Asks the verification server whether a code is the one of a transaction.
 */
public final class CheckCodeRequest {

    private String transId;
    private boolean smsMode;
    private String code;
    private VerifyCallback listener;

    /**
     * The transaction id, which identifies the number being checked (sent as "transId").
     */
    public CheckCodeRequest setTransId(String transId) {
        this.transId = transId;
        return this;
    }

    // true when the code came by SMS, false for a code from the missed call
    public CheckCodeRequest setSmsMode(boolean smsMode) {
        this.smsMode = smsMode;
        return this;
    }

    /**
     * The code to check: typed by the user, or the last four digits of the caught call.
     */
    public CheckCodeRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckCodeRequest setListener(VerifyCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns at once; the fields are read only when the task runs on the executor.
     */
    public void send() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // smsMode goes as "true" or "false"; a null transId or code is left out of the
                    // body by CiaHttp.post.
                    answer = CiaHttp.post("/cia/check", "transId", transId, "code", code,
                            "smsMode", String.valueOf(smsMode));
                } catch (Exception e) {
                    // Network, HTTP status and JSON errors all end here, and onResult is then not
                    // called.
                    listener.onFailure(e);
                    return;
                }
                // A missing code field gives null; a missing msg gives an empty string.
                listener.onResult(answer.optString("code", null), answer.optString("msg", ""));
            }
        });
    }
}
