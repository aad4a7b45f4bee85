/*
 * Resolves a raw resource id from its name at run time, through the app package's resources.
 */
package com.drateno.sdk.kit;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class RR {

    /**
     * The id of the raw resource of that name, 0 when there is none.
     */
    public static int raw(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
