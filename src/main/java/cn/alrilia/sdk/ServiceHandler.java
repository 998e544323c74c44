/*
 * Handles the three client requests on the looper of the thread that created the service.
 * MSG_START stops any running VerifyTask and starts a new one using the stored credentials, the
 * device IMSI and the phone number, replying through PhoneReplyListener. MSG_VERIFY_CODE sends a
 * CheckCodeRequest for the current task's transId and replies through CodeReplyListener. MSG_STOP
 * stops and clears the task. Because the task lives in the static CIAService.verifyTask, at most
 * one task is current at a time.
 */
package cn.alrilia.sdk;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import cn.alrilia.util.CiaLog;
import cn.alrilia.sdk.request.CheckCodeRequest;
import cn.alrilia.sdk.request.DeviceInfoCollector;
import cn.alrilia.sdk.verify.VerifyTask;

/**
 * 消息处理类
 *
 */
final class ServiceHandler extends Handler {
    private CIAService service;

    ServiceHandler(CIAService service) {
        this.service = service;
    }

    // 开始获取验证码,将获取结果返回给客户端
    protected final static int MSG_START = 1;

    // 校验安全码
    protected final static int MSG_VERIFY_CODE = 2;

    //取消操作
    protected final static int MSG_STOP = 3;

    public final void handleMessage(Message msg) {
        CiaLog.log("handleMessage " + msg.what);
        // The reply listeners send through this, so start and code messages need replyTo set, as
        // CIAService's senders do.
        Messenger replyMessenger = msg.replyTo;
        switch (msg.what) {
            case MSG_START:
                // 创建回调
                final String phone = msg.getData().getString("pn");
                VerificationListener listener = new PhoneReplyListener(this, replyMessenger);

                //控制频率逻辑
                if (!ConfigStore.skipVerifyCheck && ConfigStore.getBooleanPref("often_verify_check_enable", true)) {
                    long curTime = System.currentTimeMillis();
                    final int verifyCheckTime = 60 * 1000; // 60s
                    // A start 60 000 ms or more after lastVerifyTime opens a new window. For
                    // example, 61 000 ms after it, the count is zeroed and the time moves to now;
                    // 30 000 ms after it, both stay unchanged.
                    if (!((curTime - service.lastVerifyTime) < verifyCheckTime)) {
                        service.verifyCount = 0;
                        service.lastVerifyTime = curTime;
                    }
                }


                //如果验证任务已存在,停止该任务
                if (CIAService.verifyTask != null) {
                    CIAService.verifyTask.stop();
                }

                //开启验证任务
                CIAService.verifyTask = new VerifyTask(service, listener);
                // credentials is set in onBind, which runs before any client holds the Messenger,
                // so it is filled by the time messages arrive.
                CIAService.verifyTask.setAppId(CIAService.credentials.appId);
                CIAService.verifyTask.setAuthKey(CIAService.credentials.authKey);
                CIAService.verifyTask.setImsi(DeviceInfoCollector.getInstance(service).getImsi());
                CIAService.verifyTask.setPhone(phone);
                CIAService.verifyTask.start();
                break;
            case MSG_VERIFY_CODE:
                final String code = msg.getData().getString("code");
                listener = new CodeReplyListener(this, replyMessenger);
                // listener was just assigned and is not null here, so a missing task, before any
                // start or after MSG_STOP, alone skips the request and sends no reply.
                if (CIAService.verifyTask != null && listener != null) {
                    final String transId = CIAService.verifyTask.getTransId(); // transId
                    CheckCodeRequest checkCodeRequest = new CheckCodeRequest()
                            .setTransId(transId)
                            .setSmsMode(false)
                            .setCode(code)
                            .setListener(new VerifyCallbackAdapter(service, listener, transId));
                    checkCodeRequest.send();
                }
                break;
            case MSG_STOP:
                if (CIAService.verifyTask != null) {
                    CIAService.verifyTask.stop();
                    // Clearing the field turns later MSG_VERIFY_CODE messages into no-ops until
                    // the next start.
                    CIAService.verifyTask = null;
                }
                break;
            default:
                super.handleMessage(msg);
        }

    }
}
