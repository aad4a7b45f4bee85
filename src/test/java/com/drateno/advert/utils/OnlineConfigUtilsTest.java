/*
 * Checks what OnlineConfigUtils reads from the online config after a real fetch from a local
 * server. Each test inits the config through init or initWith and waits until the answer is
 * handled. It then asserts intervals in milliseconds, switches, placements, test info and the kept
 * app key. The server is started once per test and reused by later inits, and stop destroys the
 * HTTP queue and the server after each test.
 */
package com.drateno.advert.utils;

import static com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd;
import static com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd;
import static com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd;
import static com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd;
import static com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateno.MainLooper;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.stubs.OnlineConfigServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigUtilsTest {

    private static final String EXAMPLE_CONFIG = "stubs/online-config.json";
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        Yodo1HttpManage.getInstance().onDestroy();
        server.stop(0);
    }

    /** Inits the online config against the stand-in and waits until its answer is handled. */
    private void init(String configFile, String appKey) throws Exception {
        // Only the first init in a test starts the server, so later inits reuse its config file
        // whatever configFile they pass.
        if (server == null) {
            server = OnlineConfigServer.start(0, configFile);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        Yodo1OnlineConfig.getInstance().init(context, appKey, url);
        // The queue runs one request at a time, so this one's answer comes after init's.
        boolean[] done = {false};
        // Either result sets done, so a failed request still ends the wait; the one-element array
        // lets the listener change the flag.
        Yodo1HttpManage.getInstance().get(url, new HashMap<>(), new HttpStringListener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                done[0] = true;
            }

            @Override
            public void onFailure(int what, Response<String> response) {
                done[0] = true;
            }
        });
        MainLooper.idleUntil(() -> done[0]);
    }

    private void initWith(String params) throws Exception {
        File config = File.createTempFile("online-config", ".json");
        // Wraps the params under "key", the same app key that is passed to init below.
        Files.write(config.toPath(), ("{\"key\":" + params + "}").getBytes(StandardCharsets.UTF_8));
        init(config.getPath(), "key");
    }

    @Test
    public void intervalsComeFromTheOnlineConfigInMillis() throws Exception {
        init(EXAMPLE_CONFIG, "example-app-key");
        // The agent's values are in seconds and are expected here times 1000, so an interval of 15
        // reads as 15000.
        assertEquals(15000, OnlineConfigUtils.getInterstitialIntervalMillis());
        assertEquals(60000, OnlineConfigUtils.getNativeAdIntervalMillis());
        assertEquals(20000, OnlineConfigUtils.getBannerSwitchingCycleMillis());
    }

    @Test
    public void switchesComeFromTheOnlineConfig() throws Exception {
        init(EXAMPLE_CONFIG, "example-app-key");
        assertTrue(OnlineConfigUtils.isAdvertActive(Platform_InterstitialAd));
        assertTrue(OnlineConfigUtils.isAdvertActive(Platform_BannerAd));
        assertFalse(OnlineConfigUtils.isAdvertActive(Platform_NativeAd));
        assertTrue(OnlineConfigUtils.isAdEnabledOutsideChina(context));
        assertTrue(OnlineConfigUtils.isPermissionRequestEnabled());
        assertFalse(OnlineConfigUtils.isFeedbackCollectionEnabled());
        assertTrue(OnlineConfigUtils.isRewardGameEnabled());

        // The locale changes to zh-CN, and the application is fetched again so that the check sees
        // the new qualifiers.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertFalse(OnlineConfigUtils.isAdEnabledOutsideChina(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void placementsAndTestAdInfoComeFromTheOnlineConfig() throws Exception {
        init(EXAMPLE_CONFIG, "example-app-key");
        assertTrue(OnlineConfigUtils.isPlacementAvailable(Platform_InterstitialAd, "level_end"));
        assertFalse(OnlineConfigUtils.isPlacementAvailable(Platform_VideoAd, "default"));
        assertTrue(OnlineConfigUtils.hasNoTestAdInfo());
    }

    @Test
    public void testDeviceAndAppKeyAreKeptByInit() throws Exception {
        // The first init uses a key for which the test-device and reward-game values are expected
        // to be unset.
        init(EXAMPLE_CONFIG, "unknown-key");
        assertFalse(OnlineConfigUtils.isTestDevice(context));
        assertEquals("", OnlineConfigUtils.getTestDeviceSource(context));
        assertFalse(OnlineConfigUtils.isRewardGameEnabled());

        init(EXAMPLE_CONFIG, "example-app-key");
        assertTrue(OnlineConfigUtils.isTestDevice(context));
        assertEquals("example-console", OnlineConfigUtils.getTestDeviceSource(context));
        assertEquals("example-app-key", OnlineConfigUtils.getGameAppKey(context));

        // Going back to the unknown key changes the kept app key, because init stores the key
        // before the request. Params from the earlier answer are never removed, so the device
        // stays a test device.
        init(EXAMPLE_CONFIG, "unknown-key");
        assertEquals("unknown-key", OnlineConfigUtils.getGameAppKey(context));
        assertTrue(OnlineConfigUtils.isTestDevice(context));
    }

    @Test
    public void badNumbersGiveZeroAndTheBannerDefault() throws Exception {
        // A non-numeric interval gives 0, and so does a missing one; a non-numeric banner cycle
        // gives 30000 instead.
        initWith("{\"Platform_InterstitialAd\":{\"interval\":\"soon\"},\"Platform_BannerAd\":{\"switchingCycle\":\"x\"}}");
        assertEquals(0, OnlineConfigUtils.getInterstitialIntervalMillis());
        assertEquals(0, OnlineConfigUtils.getNativeAdIntervalMillis());
        assertEquals(30000, OnlineConfigUtils.getBannerSwitchingCycleMillis());
        // Splash has no switch here and nothing is set for isAdEnabledOutsideChina, so both are
        // expected false.
        assertFalse(OnlineConfigUtils.isAdvertActive(Platform_SplashAd));
        assertFalse(OnlineConfigUtils.isAdEnabledOutsideChina(context));
    }

    @Test
    public void theFirstPlacementWithTheCodeDecides() throws Exception {
        initWith("{\"Platform_BannerAd\":{\"placements\":[{\"code\":\"a\",\"disabled\":true},{\"code\":\"a\"}]},"
                + "\"Platform_SplashAd\":{\"testInfo\":{\"unit\":\"test\"}}}");
        // Two placements share the code "a", and the first one, which is disabled, decides, so "a"
        // is unavailable even though the second is not disabled. "default" is expected to be
        // available, and the unknown code "b" is not.
        assertFalse(OnlineConfigUtils.isPlacementAvailable(Platform_BannerAd, "a"));
        assertTrue(OnlineConfigUtils.isPlacementAvailable(Platform_BannerAd, "default"));
        assertFalse(OnlineConfigUtils.isPlacementAvailable(Platform_BannerAd, "b"));
        // Test info on any one ad type, here splash, is enough to make hasNoTestAdInfo false.
        assertFalse(OnlineConfigUtils.hasNoTestAdInfo());
    }
}
