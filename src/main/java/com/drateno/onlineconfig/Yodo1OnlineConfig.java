/*
 * Fetches a game's params once per init and keeps them in shared preferences, where getConfigParam
 * reads them back as text. init must come first: before it there is no context, and every read
 * gives its default. The answer arrives later on the main thread, so reads made right after init
 * still see the params kept by earlier runs.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The online config: init fetches the game's params from the online-config server and keeps each
 * in Yodo1SharedPreferences under "OnlineConfigParams_" + its name.
 */
public class Yodo1OnlineConfig {

    private static final String PARAM_PREFIX = "OnlineConfigParams_";

    private static Yodo1OnlineConfig instance;
    /**
     * Set by init and read both by the answer callback and by getConfigParam; it is null until
     * init.
     */
    private Context appContext;

    public static synchronized Yodo1OnlineConfig getInstance() {
        if (instance == null) {
            instance = new Yodo1OnlineConfig();
        }
        return instance;
    }

    /**
     * Keeps appKey under "game_appkey" and GETs url with game_appkey. A successful answer's "data"
     * params are kept, a boolean as a boolean; a failed one is logged and the params kept before
     * stay.
     */
    public void init(Context context, String appKey, String url) {
        // The application context outlives any Activity passed in, and it is the one the callback
        // uses later.
        appContext = context.getApplicationContext();
        // The key is stored before the request is sent, so it is updated even when the request
        // fails.
        Yodo1SharedPreferences.put(appContext, "game_appkey", appKey);
        // initHttp must run before get; otherwise get fails at once with 0 and a null response.
        Yodo1HttpManage.getInstance().initHttp(appContext);
        Map<String, String> params = new HashMap<>();
        params.put("game_appkey", appKey);
        Yodo1HttpManage.getInstance().get(url, params, new HttpStringListener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Yodo1SDKResponse answer = Yodo1HttpManage.getInstance().getResponseObject(what, response);
                JSONObject data = answer.isStatus() ? answer.getResponse().optJSONObject("data") : null;
                if (data == null) {
                    YLog.e("[Yodo1OnlineConfig] online config not updated, code: " + answer.getCode() + " " + answer.getMessage());
                    return;
                }
                Iterator<String> names = data.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // Each name gets the prefix, so Platform_InterstitialAd is kept as
                    // OnlineConfigParams_Platform_InterstitialAd, and a nested object is kept as
                    // its JSON text. Names missing from this answer are never removed.
                    Yodo1SharedPreferences.put(appContext, PARAM_PREFIX + name, data.opt(name));
                }
            }

            @Override
            public void onFailure(int what, Response<String> response) {
                YLog.e("[Yodo1OnlineConfig] online config request failed: " + (response == null ? null : response.getException()));
            }
        });
    }

    /**
     * The kept param, or defaultValue when there is none or before init.
     */
    public String getConfigParam(String key, String defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }
        String value = Yodo1SharedPreferences.getString(appContext, PARAM_PREFIX + key);
        // A value stored as "" reads as missing and also gives the default.
        return value.isEmpty() ? defaultValue : value;
    }
}
