/*
 * Reads ad and feature settings from the online configuration and local preferences, and turns
 * their string values into numbers and flags for the advertising code. Interval values are stored
 * in seconds and returned in milliseconds. A value that is missing or cannot be parsed gives 0, or
 * 30 seconds for the banner cycle. On/off switches count as enabled only when the value, trimmed
 * and lower-cased, equals "on". Placement checks look up the configured placements for an ad type
 * and decide availability from the first entry whose code matches.
 */
package com.drateno.advert.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.AdPlacementEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.List;
import java.util.Locale;

public class OnlineConfigUtils {

    /**
     * Returns the configured interstitial interval in milliseconds, for example "20" gives 20000;
     * an empty value or one that is not a whole number gives 0, so no interval is applied.
     */
    public static long getInterstitialIntervalMillis() {
        String configInter = Yodo1OnlineConfigAgent.getIntervalConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(configInter)) {
            try {
                return Long.parseLong(configInter) * 1000;
            } catch (NumberFormatException e) {
                YLog.e("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static long getNativeAdIntervalMillis() {
        String configAd = Yodo1OnlineConfigAgent.getIntervalConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
        if (!TextUtils.isEmpty(configAd)) {
            try {
                return Long.parseLong(configAd) * 1000;
            } catch (NumberFormatException e) {
                YLog.e("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Unlike the interval getters, an empty or unparsable value falls through to a 30-second
     * default rather than 0; for example "45" gives 45000, while "abc" gives 30000.
     */
    public static long getBannerSwitchingCycleMillis() {
        String configAd = Yodo1OnlineConfigAgent.getSwitchingCycleConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        if (!TextUtils.isEmpty(configAd)) {
            try {
                return Long.parseLong(configAd) * 1000;
            } catch (NumberFormatException e) {
                YLog.e("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 30 * 1000;
    }

    public static boolean isAdvertActive(Yodo1OnlineConfigAgent.AdvertType adType) {
        String configAd = Yodo1OnlineConfigAgent.getActiveConfigParam(adType);
        // The value is trimmed and lower-cased before the comparison, so " ON " counts as active
        // while "1" or "true" do not.
        return !TextUtils.isEmpty(configAd) && "on".equals(configAd.trim().toLowerCase(Locale.getDefault()));
    }

    public static boolean isTestDevice(Context context) {
        return Yodo1SharedPreferences.getBoolean(context, "OnlineConfigParams_TestDevice");
    }

    public static String getTestDeviceSource(Context context) {
        return Yodo1SharedPreferences.getString(context, "OnlineConfigParams_TestDeviceSource");
    }

    public static String getGameAppKey(Context context) {
        return Yodo1SharedPreferences.getString(context, "game_appkey");
    }

    /**
     * Both conditions must hold: the "Platform_AdSwitchInChinese" switch, defaulting to "off",
     * must be on, and the device locale's country must not be "CN". With the switch on, a "US"
     * locale or an empty country gives true.
     */
    public static boolean isAdEnabledOutsideChina(Context context) {
        String configAd = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdSwitchInChinese", "off");
        if (!TextUtils.isEmpty(configAd) && "on".equals(configAd.trim().toLowerCase(Locale.getDefault()))) {
            String country = context.getResources().getConfiguration().locale.getCountry(); //得到国家码
            return !"CN".equals(country);
        }
        return false;
    }

    /**
     * True only when none of the five ad types has test info; because of the && chain, lookups
     * stop at the first type that returns non-null.
     */
    public static boolean hasNoTestAdInfo() {
        boolean result;
        result = Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd) == null;
        result = result && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd) == null;
        result = result && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd) == null;
        result = result && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd) == null;
        result = result && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd) == null;
        return result;
    }

    /**
     * The first placement whose code matches decides the result: true if it is not disabled, false
     * if it is. When no entry matches, only the code "default" is accepted, so an unlisted
     * "default" passes while any other unknown code is rejected.
     */
    public static boolean isPlacementAvailable(Yodo1OnlineConfigAgent.AdvertType adType, String placementCode) {
        List<AdPlacementEntity> placements = Yodo1OnlineConfigAgent.getPlacements(adType);
        for (int i = 0; i < placements.size(); i++) {
            AdPlacementEntity entity = placements.get(i);
            if (entity.getCode().equals(placementCode)) {
                if (!entity.isDisabled()) {
                    YLog.v("[YOnlineConfigUtils] '" + placementCode + "' placement is available");
                    return true;
                }
                YLog.v("[YOnlineConfigUtils] '" + placementCode + "' placement has been disabled");
                return false;
            }
        }
        if (placementCode.equals("default")) {
            return true;
        }
        YLog.v("[YOnlineConfigUtils] '" + placementCode + "' placement is invalid");
        return false;
    }

    /**
     * These switch readers default to "off" when the key is absent and log the raw value before
     * comparing it with "on".
     */
    public static boolean isPermissionRequestEnabled() {
        String requestPermission = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_RequestPermisson", "off");
        YLog.d("[YOnlineConfigUtils] 权限请求开关: " + requestPermission);
        return !TextUtils.isEmpty(requestPermission) && "on".equals(requestPermission.trim().toLowerCase(Locale.getDefault()));
    }

    public static boolean isFeedbackCollectionEnabled(){
        String errorInfos = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_Feedback_SwitchAd", "off");
        YLog.d("[YOnlineConfigUtils] 错误信息收集: " + errorInfos);
        return !TextUtils.isEmpty(errorInfos) && "on".equals(errorInfos.trim().toLowerCase(Locale.getDefault()));
    }

    public static boolean isRewardGameEnabled() {
        String rewardGame = Yodo1OnlineConfig.getInstance().getConfigParam("RewardGameMasterSwitch", "off");
        YLog.d("[YOnlineConfigUtils] isRewardGameEnable: " + rewardGame);
        return !TextUtils.isEmpty(rewardGame) && "on".equals(rewardGame.trim().toLowerCase(Locale.getDefault()));
    }

}
