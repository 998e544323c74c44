/*
 * Client-side handler for verification-start replies: it copies each reply's authCode and
 * catchCode into CIAService's static fields, then forwards what, msg and transId to the caller's
 * listener on this handler's thread.
 */
package cn.alrilia.sdk;

import android.os.Handler;
import android.os.Message;

final class PhoneVerifyHandler extends Handler {
    private VerificationListener listener;

    PhoneVerifyHandler(VerificationListener listener) {
        this.listener = listener;
    }

    // 对返回数据进行处理
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        CIAService.securityCode = msg.getData().getString("authCode");
        CIAService.realSecurityCode = msg.getData().getString("catchCode");
        listener.onStateChange(msg.what, msg.getData().getString("msg"), msg.getData().getString("transId"));
    }
}
