/*
 * Maps CIAService results of manual code entry to tip texts on VerifyActivity, and runs the
 * server-side VerifyTask on success.
 */
package com.lanlalin.app.client.view;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.VerificationListener;

import com.lanlalin.app.client.net.VerifyTask;

final class ManualVerifyStateListener implements VerificationListener {
    private ManualVerifyClickListener owner;
    ManualVerifyStateListener(ManualVerifyClickListener clickListener)
    {
        owner = clickListener;
    }

    @Override
    public final void onStateChange(int state, String msg, String transId) {
        // state codes are reported by the CIA SDK
        switch (state) {
            // Wrong, over-limit and expired codes each get their own tip. The over-limit tip names
            // three attempts.
            case CIAService.SECURITY_CODE_WRONG:
                owner.activity.tipView.setText("验证码错误");
                break;
            case CIAService.SECURITY_CODE_EXPIRED_INPUT_OVERRUN:
                owner.activity.tipView.setText("验证码输入错误次数过多(3次)，需要重新验证");
                break;
            case CIAService.SECURITY_CODE_EXPIRED:
                owner.activity.tipView.setText("验证已经过期，需要重新验证.");
                break;

            case CIAService.VERIFICATION_SUCCESS:
                // Follows the same success path as automatic verification: the task is stored on
                // the activity and runs with "imei,phone" as its only argument. phoneNumber holds
                // whatever the auto-verify click stored, and stays null if that button was never
                // pressed.
                owner.activity.verifyTask = new VerifyTask(owner.activity);
                owner.activity.verifyTask.execute(new String []{owner.activity.imei +"," + owner.activity.phoneNumber});
                break;

            default:
                owner.activity.tipView.setText("服务器返回的错误2："+state+","+msg);
                break;
        }

    }
}
