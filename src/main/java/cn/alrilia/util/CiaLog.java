/*
 * Sends SDK messages to the Android debug log under one tag and turns a throwable's full stack
 * trace into a string for those messages.
 */
package cn.alrilia.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers of the SDK.
 */
public final class CiaLog {

    private static final String TAG = "CIA";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
