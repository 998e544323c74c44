/*
 * A bound Android service paired with a static client facade that talks to it through Messengers.
 * init binds with appId and authKey as extras. onBind turns those extras into AppCredentials and
 * returns the binder of a Messenger backed by ServiceHandler. MessengerConnection then stores the
 * client-side Messenger in serviceMessenger. startVerification, verifySecurityCode and
 * cancelVerification each send one message through that Messenger; the first two attach a reply
 * handler that copies the returned codes into the static fields before calling the caller's
 * listener. All three throw CiaException until serviceMessenger is set, so init must run and the
 * bind must complete first.
 */
package cn.alrilia.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.alrilia.util.CiaLog;
import cn.alrilia.sdk.plugin.PluginManager;
import cn.alrilia.sdk.request.ConfigRequest;
import cn.alrilia.sdk.request.DeviceUploadRequest;
import cn.alrilia.sdk.verify.VerifyTask;

public class CIAService extends Service {

    //请求验证码返回结果
    public static final int VERIFICATION_SUCCESS = 100; // 验证成功
    public static final int VERIFICATION_FAIL = 101; // 验证失败

    //请求安全码返回结果
    public static final int SECURITY_CODE_MODE = 110; // 安全码模式
    public static final int SECURITY_CODE_WRONG = 111; // 安全码错误
    public static final int SECURITY_CODE_EXPIRED = 112; // 安全码已过期
    public static final int SECURITY_CODE_EXPIRED_INPUT_OVERRUN = 104; // 安全码输入超限

    //验证码请求中发生异常,详情见传递消息
    public static final int REQUEST_EXCEPTION = 131;

    // 验证码请求等待
    public static final int REQUEST_WAIT_CODE = 121;

    /**
     * Both init (with the caller's application context) and onCreate (with the service) write this, so it
     * holds whichever ran last.
     */
    public static Context context;

    /**
     * Its binder is what onBind hands to every client, so all client messages reach the
     * ServiceHandler tied to this instance.
     */
    private Messenger messenger = new Messenger(new ServiceHandler(this));

    // 指向服务的Messenger
    static Messenger serviceMessenger;

    /**
     * One connection object is shared by every init call; it fills and clears serviceMessenger.
     */
    private static ServiceConnection connection = new MessengerConnection();

    //验证任务
    static VerifyTask verifyTask;

    //安全码
    static String securityCode;

    // 真实安全码
    static String realSecurityCode;

    private PluginManager pluginManager;

    //当前的认证信息，
    static AppCredentials credentials;

    /**
     * 设置是否跳过频繁验证检测
     */
    private void setOftenVerifyCheck(boolean enable) {
        // When true, ServiceHandler skips the 60-second window update whatever the
        // often_verify_check_enable preference holds.
        ConfigStore.skipVerifyCheck = enable;
    }

    //上次开始验证有效调用的时间
    double lastVerifyTime;

    //在一定频率内验证的次数
    double verifyCount;


    /**
     * Created in onCreate, which runs on the main thread, so VerifyCallbackAdapter's posts run
     * there; it is null before onCreate.
     */
    Handler mainHandler;

    public void onCreate() {
        super.onCreate();
        // ConfigStore's accessors dereference its prefs, so this must come before the getLongPref
        // call below.
        ConfigStore.initPrefs(this);
        context = this;
        mainHandler = new Handler();
        CiaLog.log("CIAService onCreate");
        pluginManager = new PluginManager(this);
        pluginManager.initPlugins();
        pluginManager.performCreate(this);

        long curTime;
        // A key that was never written reads as 0, so on a first run the difference below is the
        // whole epoch time and the upload is sent.
        long lastUploadTime = ConfigStore.getLongPref("last_upload_device_time");
        curTime = System.currentTimeMillis();
        // 7 * 24 * 3600 is the int 604 800, which is widened by the final 1000L, giving 604 800
        // 000 ms without int overflow.
        if (curTime - lastUploadTime > 7 * 24 * 3600 * 1000L) { // 1周上传一次
            new DeviceUploadRequest().send();
        }
        // Sent on every service creation, unlike the weekly device upload above.
        new ConfigRequest().send();
    }

    public static synchronized String getRealSecurityCode() {
        return realSecurityCode;
    }

    public static synchronized String getSecurityCode() {
        // Inserts a dash before the last four characters and always appends four asterisks:
        // "123456" becomes "12-3456****". A code shorter than four characters stays unsplit, ""
        // yields "****", and null is appended as "null", giving "null****".
        StringBuilder sb = new StringBuilder();
        String tmpCode = securityCode;

        if (!TextUtils.isEmpty(tmpCode) && tmpCode.length() >= 4) {
            String phoneNumEncrypedAfter = tmpCode.substring(tmpCode.length() - 4);
            String phoneNumEncrypedBefore = tmpCode.substring(0, tmpCode.length() - 4);

            tmpCode = phoneNumEncrypedBefore + "-" + phoneNumEncrypedAfter;
        }
        sb.append(tmpCode).append("****");
        return sb.toString();
    }

    public static void init(Context context, String appId, String authKey) {
        // BIND_AUTO_CREATE creates the service if needed. Android compares bind intents without
        // their extras and may reuse an earlier binder, so a later init with other credentials may
        // not reach onBind again.
        CIAService.context = context.getApplicationContext();
        Intent bindIntent = new Intent(CIAService.context, CIAService.class);
        bindIntent.putExtra("appId", appId);
        bindIntent.putExtra("authKey", authKey);
        CIAService.context.bindService(bindIntent, connection, Service.BIND_AUTO_CREATE);
    }

    public static synchronized void cancelVerification() {
        checkServiceStarted();

        Message msg = Message.obtain();
        msg.what = ServiceHandler.MSG_STOP;
        try {
            // A RemoteException is only printed, so the caller gets no error and no reply.
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static void checkServiceStarted() {
        // Null before onServiceConnected and again after onServiceDisconnected.
        if (serviceMessenger == null) {
            throw new CiaException("CIAService \u6ca1\u6709\u6b63\u5e38\u542f\u52a8");
        }
    }

    public static synchronized void verifySecurityCode(String code, final VerificationListener listener) {
        checkServiceStarted();

        Message msg = Message.obtain();
        msg.what = ServiceHandler.MSG_VERIFY_CODE;
        Bundle bundle = new Bundle();
        bundle.putString("code", code); // string code
        msg.setData(bundle);
        // Replies arrive on a CodeVerifyHandler built on the calling thread, so that thread needs
        // a Looper.
        msg.replyTo = new Messenger(new CodeVerifyHandler(listener));
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void startVerification(String phone, final VerificationListener listener) {
        checkServiceStarted();


        Message msg = Message.obtain();
        msg.what = ServiceHandler.MSG_START;
        Bundle bundle = new Bundle();
        // ServiceHandler reads the phone number under this pn key for MSG_START.
        bundle.putString("pn", phone);// phone number
        msg.setData(bundle);

        Handler replyHandler = new PhoneVerifyHandler(listener);
        msg.replyTo = new Messenger(replyHandler);

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // AppCredentials throws CiaException here if either extra is missing or empty.
        credentials = new AppCredentials(intent.getStringExtra("appId"), intent.getStringExtra("authKey"));
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Plugins receive this only for startService calls; binding through init does not trigger
        // it.
        pluginManager.performStart(this);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pluginManager.performStop(this);
    }

}
