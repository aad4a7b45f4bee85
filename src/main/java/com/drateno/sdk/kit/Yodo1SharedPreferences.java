/*
 * Wraps one private preferences file; every call opens the file by name, so no state is held in
 * this class.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own shared preferences file. put keeps a Boolean as a boolean and any other value
 * as its text.
 */
public class Yodo1SharedPreferences {

    private static final String PREFS_NAME = "drateno_sdk_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value as text, whatever type it was put with; "" when there is none.
     */
    public static String getString(Context context, String key) {
        // getAll returns values of any type, so a value put as a boolean reads here as "true" or
        // "false".
        Object value = preferences(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key) {
        // Meant for keys put with a Boolean; a missing key gives false.
        return preferences(context).getBoolean(key, false);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // String.valueOf turns a number such as 30 into "30" and a null into "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while later reads see the new value at once.
        editor.apply();
    }
}
