/*
 * Phone state listener that passes the number of each ringing call to VerifyTask.onRinging and
 * ignores the other call states.
 */
package cn.alrilia.sdk.plugin;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.alrilia.sdk.verify.VerifyTask;

/**
 * Hands the number of a ringing call to the verification task that waits for its call.
 */
final class CallWatch extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            VerifyTask.onRinging(phoneNumber);
        }
    }
}
