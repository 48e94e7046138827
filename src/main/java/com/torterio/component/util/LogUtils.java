/*
 * Thin static wrappers over android.util.Log that keep the caller's tag and message. Verbose and
 * debug calls log only while DEBUG_MODE is true; info, warning and error calls always reach Log,
 * with or without a Throwable.
 */
package com.torterio.component.util;

import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, so any code can switch verbose and debug output off at runtime.
     */
    public static boolean DEBUG_MODE = true;

    public static void v(String tag, String msg) {
        if (!DEBUG_MODE) {
            return;
        }
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!DEBUG_MODE) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

}
