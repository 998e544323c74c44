/*
 * Posts to /cia/config with no parameters on the task executor and copies every key of the JSON
 * reply into ConfigStore. The value's JSON type picks the setter, so a later read with the
 * matching getter finds it. Failures are only logged, and keys stored before the failure stay
 * stored.
 */
package cn.alrilia.sdk.request;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import cn.alrilia.sdk.ConfigStore;
import cn.alrilia.sdk.TaskExecutor;
import cn.alrilia.util.CiaLog;

/**
 * Fetches the server's settings and stores each in ConfigStore with the type ConfigStore reads it as.
 */
public final class ConfigRequest {

    // ConfigStore reads these as int; other numbers as long
    private static final List<String> INT_KEYS = Arrays.asList("server_port", "file_server_port");

    public void send() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject settings = CiaHttp.post("/cia/config");
                    Iterator<String> keys = settings.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = settings.get(key);
                        // Example: true is stored as a boolean, 8080 under server_port as an int,
                        // 8080 under any other key as a long, and "x" as a string.
                        if (value instanceof Boolean) {
                            ConfigStore.putBooleanPref(key, (Boolean) value);
                        } else if (value instanceof Number && INT_KEYS.contains(key)) {
                            ConfigStore.putIntPref(key, ((Number) value).intValue());
                        } else if (value instanceof Number) {
                            // longValue drops any fraction, so 1.9 is stored as 1.
                            ConfigStore.putLongPref(key, ((Number) value).longValue());
                        } else {
                            // Strings, nested objects and arrays are stored as their text; a JSON
                            // null becomes the string "null".
                            ConfigStore.putStringPref(key, String.valueOf(value));
                        }
                    }
                } catch (Exception e) {
                    CiaLog.log("config request failed: " + CiaLog.stackTraceToString(e));
                }
            }
        });
    }
}
