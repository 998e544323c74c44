/*
 * Service-side listener for a verification start. It packs each state change, the transId and the
 * current VerifyTask's authCode and catchCode into a Message, and sends it to the client's reply
 * Messenger. There, PhoneVerifyHandler reads the same keys.
 */
package cn.alrilia.sdk;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class PhoneReplyListener implements VerificationListener {
    private Messenger replyMessenger;

    PhoneReplyListener(ServiceHandler handler, Messenger messenger) {
        this.replyMessenger = messenger;
    }

    // 回调函数
    @Override
    public final void onStateChange(int type, String message, String transId) {
        try {
            // 准备消息数据
            Message msg = new Message();
            msg.what = type;
            msg.getData().putString("msg", message);
            msg.getData().putString("transId", transId);
            // verifyTask is read when each state change is sent, not when the listener was
            // created.
            msg.getData().putString("authCode", CIAService.verifyTask.getAuthCode());
            msg.getData().putString("catchCode", CIAService.verifyTask.getCatchCode());
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
