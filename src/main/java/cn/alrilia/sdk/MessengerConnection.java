/*
 * The connection shared by every CIAService.init bind. It publishes the service binder as
 * CIAService.serviceMessenger on connect and clears it on disconnect, so the static client calls
 * throw CiaException until the service reconnects.
 */
package cn.alrilia.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import cn.alrilia.util.CiaLog;

final class MessengerConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        CIAService.serviceMessenger = new Messenger(service);
        CiaLog.log("onServiceConnected ");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        CIAService.serviceMessenger = null;
    }
}
