/*
 * Lazily created singleton over the application context that reads the subscriber id and builds
 * the name, value record that DeviceUploadRequest posts.
 */
package cn.alrilia.sdk.request;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the facts about this device that the verification server keeps.
 */
public final class DeviceInfoCollector {

    private static DeviceInfoCollector instance;

    private Context context;

    private DeviceInfoCollector(Context context) {
        // Keeps the application context, so holding the singleton does not keep the caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; synchronized, so two threads cannot create two
     * instances.
     */
    public static synchronized DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector(context);
        }
        return instance;
    }

    /**
     * The SIM's subscriber id, or null when there is none or it may not be read.
     */
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The device's record as name, value pairs.
     */
    String[] getRecord() {
        // A null imsi is later left out of the post by CiaHttp.post.
        return new String[]{
                "imsi", getImsi(),
                "package", context.getPackageName(),
                "manufacturer", Build.MANUFACTURER,
                "model", Build.MODEL,
                "os", Build.VERSION.RELEASE,
                "sdk", String.valueOf(Build.VERSION.SDK_INT)};
    }
}
