/*
 * A static wrapper over the private cia_config SharedPreferences, offering typed getters and
 * setters and named settings with fallback values. initPrefs must run first, and
 * CIAService.onCreate does this; until then every accessor dereferences a null prefs. Each put
 * commits synchronously on the calling thread.
 */
package cn.alrilia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore {

    private static SharedPreferences prefs;

    /**
     * A process-wide switch read by ServiceHandler; while true, the 60-second window bookkeeping
     * is skipped.
     */
    public static boolean skipVerifyCheck = false;

    public static long getHoldModeExceptionDelay() {
        return getLongPrefOrDefault("hold_mode_exception_delay", 8000L);
    }

    /**
     * A missing key returns 0, which the weekly upload check in CIAService treats as never
     * uploaded.
     */
    public static long getLongPref(String key) {
        return prefs.getLong(key, 0);
    }

    public static String getStringPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void initPrefs(Context context) {
        ConfigStore.prefs = context.getSharedPreferences("cia_config", Context.MODE_PRIVATE);
    }

    public static void putIntPref(String key, int value) {
        // commit blocks until the write finishes, and its boolean result is discarded.
        prefs.edit().putInt(key, value).commit();
    }

    public static void putLongPref(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private static int getIntPref(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static long getDataCollectionInterval() {
        return getLongPrefOrDefault("data_collection_upload_interval", 3600 * 1000L);
    }

    public static int getServerPort() {
        return getIntPref("server_port", 8000);
    }

    private static long getLongPrefOrDefault(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static long getBindingVerifyDelay() {
        // Adds a random 0 to 999 ms: Math.random() * 1000 lies in [0, 1000), so with the default
        // 4500 the truncating cast yields 4500 to 5499.
        return (long) (getLongPrefOrDefault("binding_verify_delay", 4500L) + Math.random() * 1000);
    }

    public static String getServerHost() {
        // A stored server_host wins; otherwise Hosts.authHost is read at call time, so changes to
        // that field take effect on the next call.
        return getStringPref("server_host", Hosts.authHost);
    }

    public static long getHoldModeDelay() {
        return getLongPrefOrDefault("hold_mode_delay", 1000L);

    }

    public static void putStringPref(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static void putBooleanPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static String getFileServerHost() {
        return getStringPref("file_server_host", Hosts.serverIp);
    }

    public static int getFileServerPort() {
        return getIntPref("file_server_port", 9998);
    }

    public static long getDataCollectionLastUploadTime() {
        return getLongPref("data_collection_last_upload_time");
    }
}
