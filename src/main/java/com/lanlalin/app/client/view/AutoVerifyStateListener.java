/*
 * Turns CIAService state changes during automatic verification into updates on VerifyActivity's
 * tip text and code-entry controls, and starts the server-side VerifyTask on success.
 */
package com.lanlalin.app.client.view;

import android.view.View;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.VerificationListener;

import com.lanlalin.app.client.net.VerifyTask;

final class AutoVerifyStateListener implements VerificationListener {
    private AutoVerifyClickListener owner;
    AutoVerifyStateListener(AutoVerifyClickListener clickListener)
    {
        owner = clickListener;
    }

    @Override
    public final void onStateChange(int state, String msg, String transId) {
        // state codes are reported by the CIA SDK
        switch (state) {
            // Entering security-code mode clears autoVerifyPending and reveals manual code entry,
            // with a tip that embeds the code from getSecurityCode.
            case CIAService.SECURITY_CODE_MODE:
                owner.activity.autoVerifyPending = false;
                owner.verifyButton.setVisibility(View.VISIBLE);
                owner.inputLayout.setVisibility(View.VISIBLE);

                owner.activity.tipView.setText("您即将收到一个响一声的未接来电【"+ CIAService.getSecurityCode() +"】，来电的后4位即为验证码。");
                owner.activity.tipView.setVisibility(View.VISIBLE);

                break;

            case CIAService.VERIFICATION_SUCCESS:
                // The task is stored on the activity and runs with one argument, the IMEI and
                // phone number joined by a comma, such as "123,456".
                owner.activity.verifyTask = new VerifyTask(owner.activity);
                owner.activity.verifyTask.execute(new String []{owner.activity.imei +"," + owner.activity.phoneNumber});
                break;

            case CIAService.VERIFICATION_FAIL:
                owner.activity.tipView.setText("验证失败："+msg);
                owner.activity.tipView.setVisibility(View.VISIBLE);
                break;

            case CIAService.REQUEST_WAIT_CODE:
                // Chooses one of two waiting tips by autoVerifyPending, which only the code-mode
                // branch clears.
                if(owner.activity.autoVerifyPending)
                    owner.activity.tipView.setText("即将有一个陌生来电拨打您的手机，该来电仅供校验号码目的，其会自动挂断，您可不用理会。");
                else
                    owner.activity.tipView.setText("即将有一个陌生来电拨打您的手机，验证码包含在来电号码中...");
                break;

            case CIAService.REQUEST_EXCEPTION:
                owner.activity.tipView.setText("请求异常："+msg);
                break;

            default:
                // Any other state shows its raw code and message.
                owner.activity.tipView.setText("服务器返回的错误："+state+","+msg);
                break;
        }

    }
}
