/*
 * Runs the library the way a game would: it starts a local online-config server from a JSON file,
 * inits the online config against it, and waits until the config answer has been handled. It then
 * prints the ad settings that OnlineConfigUtils reads from the kept params, the device id and
 * info, and one raw property, and stops the server. Nothing is asserted, so the output is only for
 * reading.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType;
import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.stubs.OnlineConfigServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's part: it fetches its online config, then reads its ad settings, device id and info,
 * and its own config. Run with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = OnlineConfigServer.start(0, "stubs/online-config.json");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";

        Yodo1OnlineConfig.getInstance().init(context, "example-app-key", url);
        long end = System.currentTimeMillis() + 10000;
        // Under Robolectric the config answer is handled only when the main looper is idled. The
        // param stays null, the default given here, until that answer has been kept. After ten
        // seconds the loop gives up, and the lines below print whatever is kept by then.
        while (Yodo1OnlineConfig.getInstance().getConfigParam("Platform_InterstitialAd", null) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        System.out.println("interstitial interval ms: " + OnlineConfigUtils.getInterstitialIntervalMillis());
        System.out.println("native ad interval ms:    " + OnlineConfigUtils.getNativeAdIntervalMillis());
        System.out.println("banner cycle ms:          " + OnlineConfigUtils.getBannerSwitchingCycleMillis());
        System.out.println("interstitial active:      " + OnlineConfigUtils.isAdvertActive(AdvertType.Platform_InterstitialAd));
        System.out.println("native ad active:         " + OnlineConfigUtils.isAdvertActive(AdvertType.Platform_NativeAd));
        System.out.println("placement level_end:      " + OnlineConfigUtils.isPlacementAvailable(AdvertType.Platform_InterstitialAd, "level_end"));
        System.out.println("reward game enabled:      " + OnlineConfigUtils.isRewardGameEnabled());
        System.out.println("test device:              " + OnlineConfigUtils.isTestDevice(context));
        System.out.println("game app key:             " + OnlineConfigUtils.getGameAppKey(context));
        System.out.println("device id:                " + Yodo1DeviceUtils.getDeviceId(context));
        System.out.println("device info:              " + Yodo1DeviceUtils.getDeviceInfo(context));
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        System.out.println("game_name (raw config):   " + Yodo1PropertiesUtils.getInstance().getBasicConfigValue("game_name"));
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
