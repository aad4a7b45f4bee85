/*
 * Sends every message to android.util.Log under one fixed tag.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * The library's log, over android.util.Log with one tag.
 */
public class YLog {

    private static final String TAG = "drateno";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable throwable) {
        Log.d(TAG, msg, throwable);
    }

    public static void i(String tag, String msg) {
        // The tag argument becomes a bracketed prefix, so i("Net", "up") logs "[Net] up".
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void i(String msg, Throwable throwable) {
        Log.i(TAG, msg, throwable);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
