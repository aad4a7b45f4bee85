/*
 * Stand-in for NoHttp's logger (see NoHttp): android.util.Log under one tag while debug is on.
 */
package com.drateno.nohttp;

import android.util.Log;

public class Logger {

    private static String tag = "NoHttp";
    private static boolean debug = false;

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
