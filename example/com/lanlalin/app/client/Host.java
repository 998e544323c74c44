package com.lanlalin.app.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.alrilia.sdk.CIAService;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

/**
 * The host's part of a run under Robolectric: the stand-in server, the settings that point the app
 * at it, a phone with an IMEI, a SIM and mounted storage, and the verification service bound as
 * Android would.
 */
public final class Host {

    public static final String IMEI = "861234567890123";

    public final StandInServer server;

    public Host(File articleDir, long newestVersion, File apk) throws IOException {
        server = new StandInServer(articleDir, newestVersion, apk);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        // Registers the id and key from the app's resources, the same pair App.onCreate passes to
        // CIAService.init.
        server.getVerification().registerApp(app.getString(R.string.cia_app_id), app.getString(R.string.cia_auth_key));
        // commit writes synchronously, so the address is stored before any later reader looks.
        app.getSharedPreferences("cia_config", Context.MODE_PRIVATE).edit()
                .putString("server_host", "127.0.0.1").putInt("server_port", server.getPort()).commit();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // App.getImei reads this device id, and DeviceInfoCollector.getImsi returns the subscriber
        // id set below.
        shadowOf(telephony).setDeviceId(IMEI);
        shadowOf(telephony).setSubscriberId("460001234567890");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // App.onCreate asked to bind the service: create it and hand its binder to that binding.
        Intent intent = new Intent(app, CIAService.class)
                .putExtra("appId", app.getString(R.string.cia_app_id))
                .putExtra("authKey", app.getString(R.string.cia_auth_key));
        CIAService service = Robolectric.buildService(CIAService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Every connection bound from the application gets the same binder; with none bound,
        // nobody is told.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, CIAService.class), binder);
        }
    }

    /**
     * Run what the main looper has posted until done, while other threads work.
     */
    public static void idleUntil(BooleanSupplier done) {
        // Gives up after 20 seconds; done is tested before each sleep, so a condition already true
        // returns at once.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The sleep lets other threads progress; idling then runs what they posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void stop() {
        server.stop();
    }
}
