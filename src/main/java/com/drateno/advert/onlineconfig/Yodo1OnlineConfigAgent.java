/*
 * Turns the online config's per-ad-type params into values. Each getter looks up the param named
 * after the ad type, parses it fresh as JSON and reads one field. A missing, empty or malformed
 * param parses as an empty object, so every getter then gives its default: "" for the text fields,
 * null for test info and an empty list for placements.
 */
package com.drateno.advert.onlineconfig;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an ad type's settings from the online config param named after the type, a JSON object
 * such as {"switch":"on","interval":30,"switchingCycle":20,"testInfo":{...},
 * "placements":[{"code":"default","disabled":false}]}; intervals and cycles are in seconds.
 */
public class Yodo1OnlineConfigAgent {

    /**
     * Each constant's name is the exact param key looked up, so renaming one changes which param
     * is read.
     */
    public enum AdvertType {
        Platform_BannerAd,
        Platform_InterstitialAd,
        Platform_NativeAd,
        Platform_SplashAd,
        Platform_VideoAd
    }

    private static JSONObject getAdvertConfig(AdvertType adType) {
        // The empty default covers both a missing param and a call made before the online config
        // is inited.
        String param = Yodo1OnlineConfig.getInstance().getConfigParam(adType.name(), "");
        if (param.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            // A malformed param is logged and then treated like a missing one.
            YLog.e("[Yodo1OnlineConfigAgent] " + adType.name() + " is not a JSON object: " + param);
            return new JSONObject();
        }
    }

    public static String getActiveConfigParam(AdvertType adType) {
        return getAdvertConfig(adType).optString("switch");
    }

    public static String getIntervalConfigParam(AdvertType adType) {
        // optString gives a number as its text, so an interval of 30 comes back as "30".
        return getAdvertConfig(adType).optString("interval");
    }

    public static String getSwitchingCycleConfigParam(AdvertType adType) {
        return getAdvertConfig(adType).optString("switchingCycle");
    }

    /**
     * The ad type's test info, null when it has none.
     */
    public static JSONObject getYodo1AdTestInfo(AdvertType adType) {
        return getAdvertConfig(adType).optJSONObject("testInfo");
    }

    /**
     * The ad type's placements in config order, empty when there are none.
     */
    public static List<AdPlacementEntity> getPlacements(AdvertType adType) {
        List<AdPlacementEntity> placements = new ArrayList<>();
        JSONArray entries = getAdvertConfig(adType).optJSONArray("placements");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            // Entries that are not objects are skipped; a missing code gives "" and a missing
            // disabled gives false.
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                placements.add(new AdPlacementEntity(entry.optString("code"), entry.optBoolean("disabled")));
            }
        }
        return placements;
    }
}
