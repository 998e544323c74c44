/*
 * Service-side listener for a security-code check. It packs each state change into a Message
 * holding the text, the transId, and the current VerifyTask's authCode and catchCode. It then
 * sends that Message to the client's reply Messenger, where CodeVerifyHandler reads the same keys.
 */
package cn.alrilia.sdk;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class CodeReplyListener implements VerificationListener {
    private Messenger replyMessenger;

    CodeReplyListener(ServiceHandler handler, Messenger messenger) {
        this.replyMessenger = messenger;
    }

    @Override
    public final void onStateChange(int type, String message, String transId) {
        try {
            Message msg = new Message();
            msg.what = type;
            msg.getData().putString("msg", message);
            msg.getData().putString("transId", transId);
            // Reads the static verifyTask at send time, so the codes come from whichever task is
            // current then.
            msg.getData().putString("authCode", CIAService.verifyTask.getAuthCode());
            msg.getData().putString("catchCode", CIAService.verifyTask.getCatchCode());
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



}
