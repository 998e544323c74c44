/*
 * Drives one verification across two threads. start posts to /cia/start on the task executor, then
 * hands the answer to the main thread, which reports waiting, makes this the static waiting task
 * and schedules holdTimeout. A ringing number matching catchCode ends the wait and checks its last
 * four digits through CIAService, while the timeout reports SECURITY_CODE_MODE instead. Every
 * report goes through the main handler and is dropped once stop has run. Set the app id, key, imsi
 * and phone before start.
 */
package cn.alrilia.sdk.verify;

import android.os.Handler;
import android.telephony.PhoneNumberUtils;

import org.json.JSONObject;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.ConfigStore;
import cn.alrilia.sdk.TaskExecutor;
import cn.alrilia.sdk.VerificationListener;
import cn.alrilia.sdk.request.CiaHttp;
import cn.alrilia.util.CiaLog;

/**
 * One verification: asks the server to start it, then waits for the missed call from the catch
 * code. A caught call is checked like a typed code; with no call in time the user is asked to type
 * the code (SECURITY_CODE_MODE).
 */
public final class VerifyTask {

    // The task waiting for its call, which the call watch plugin hands ringing numbers to.
    private static VerifyTask waiting;

    private final VerificationListener listener;
    /**
     * Bound to the service's main looper, where every listener call, the timeout and the setting
     * of waiting run.
     */
    private final Handler mainHandler;

    private String appId;
    private String authKey;
    private String imsi;
    private String phone;

    /**
     * Written on the executor thread and read on the main thread, hence volatile.
     */
    private volatile String transId;
    private volatile String authCode;
    private volatile String catchCode;

    // Set by stop; results still pending are then dropped.
    private volatile boolean stopped;

    /**
     * Scheduled once the wait begins; it fires only if no matching call ended the wait first.
     */
    private final Runnable holdTimeout = new Runnable() {
        @Override
        public void run() {
            endWait();
            report(CIAService.SECURITY_CODE_MODE, "no call");
        }
    };

    public VerifyTask(CIAService service, VerificationListener listener) {
        this.listener = listener;
        this.mainHandler = new Handler(service.getMainLooper());
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTransId() {
        return transId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCatchCode() {
        return catchCode;
    }

    public void start() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = CiaHttp.post("/cia/start", "appId", appId,
                            "authKey", authKey, "imsi", imsi, "phone", phone);
                    // Any code but REQUEST_WAIT_CODE, including a missing one, which optInt reads
                    // as 0, is a failure carrying the server's msg.
                    if (answer.optInt("code") != CIAService.REQUEST_WAIT_CODE) {
                        report(CIAService.VERIFICATION_FAIL, answer.optString("msg"));
                        return;
                    }
                    // getString throws when a field is missing, which the catch below reports as
                    // REQUEST_EXCEPTION.
                    transId = answer.getString("transId");
                    authCode = answer.getString("authCode");
                    catchCode = answer.getString("catchCode");
                    // Moving to the main thread keeps waiting and the timeout on the same thread
                    // as onRinging.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopped) {
                                return;
                            }
                            listener.onStateChange(CIAService.REQUEST_WAIT_CODE, "waiting for call", transId);
                            // A newer task replaces an older one here; the older one's timeout
                            // still runs, but its endWait leaves the newer task in place.
                            waiting = VerifyTask.this;
                            // The wait length is whatever ConfigStore returns at this moment.
                            mainHandler.postDelayed(holdTimeout, ConfigStore.getHoldModeExceptionDelay());
                        }
                    });
                } catch (Exception e) {
                    report(CIAService.REQUEST_EXCEPTION, CiaLog.stackTraceToString(e));
                }
            }
        });
    }

    /**
     * Setting stopped first drops results posted but not yet delivered; endWait cancels the
     * timeout and releases waiting.
     */
    public void stop() {
        stopped = true;
        endWait();
    }

    /**
     * Called on the main thread with the number of a ringing call.
     */
    public static void onRinging(String number) {
        VerifyTask task = waiting;
        // PhoneNumberUtils.compare matches numbers loosely rather than by exact string.
        if (task == null || number == null || !PhoneNumberUtils.compare(number, task.catchCode)) {
            return;
        }
        // Ending the wait first cancels the timeout, so SECURITY_CODE_MODE is not reported as
        // well. The code checked is the last four characters of catchCode, so 0123456789 gives
        // 6789.
        task.endWait();
        // Checked through the service like a typed code, so its result is mapped the same way.
        CIAService.verifySecurityCode(task.catchCode.substring(task.catchCode.length() - 4), task.new CaughtCallListener());
    }

    private void endWait() {
        mainHandler.removeCallbacks(holdTimeout);
        // Clears the slot only if this task still holds it, so a stale task never unhooks a newer
        // one.
        if (waiting == this) {
            waiting = null;
        }
    }

    private void report(final int type, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // stopped is read when the post runs, not when it was made.
                if (!stopped) {
                    listener.onStateChange(type, message, transId);
                }
            }
        });
    }

    // Passes the check result of the caught call on to this task's listener.
    private final class CaughtCallListener implements VerificationListener {
        @Override
        public void onStateChange(int type, String message, String transId) {
            if (!stopped) {
                listener.onStateChange(type, message, transId);
            }
        }
    }
}
