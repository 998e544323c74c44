/*
 * Registers the call watch with the telephony service when the service is created and removes it
 * on stop. initPlugins must run before performCreate, since it makes the listener that both listen
 * calls use.
 */
package cn.alrilia.sdk.plugin;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.alrilia.sdk.CIAService;

/**
 * Takes the service's plugins through its life. The SDK's one plugin is the incoming-call watch.
 */
public final class PluginManager {

    private CIAService service;

    private CallWatch callWatch;

    public PluginManager(CIAService service) {
        this.service = service;
    }

    public void initPlugins() {
        callWatch = new CallWatch();
    }

    public void performCreate(CIAService service) {
        // Listening for call state is what makes CallWatch receive ringing numbers.
        telephony().listen(callWatch, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void performStart(CIAService service) {
        // the call watch runs from create to stop; a start changes nothing
    }

    public void performStop(CIAService service) {
        // LISTEN_NONE with the same listener object ends its updates.
        telephony().listen(callWatch, PhoneStateListener.LISTEN_NONE);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
