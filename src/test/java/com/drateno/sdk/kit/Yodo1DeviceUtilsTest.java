/*
 * Robolectric tests of Yodo1DeviceUtils. They check that the device id is a UUID kept in
 * preferences and in a file under the external files directory, that it is taken from the
 * advertising id service when that service is bound, and that callers at the same time share one
 * id. They also check the device-info JSON with its platform, Wi-Fi, carrier and OS fields. The
 * @Before method clears the class's static caches through reflection, so each test sees the state
 * of a new process. The advertising-id tests register a stub Binder for the Play services intent
 * and call getDeviceId from a second thread.
 */
package com.drateno.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.drateno.MainLooper;
import com.drateno.stubs.AdvertisingIdService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class Yodo1DeviceUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** Empties the process-wide caches, as in a new process. */
    @Before
    public void newProcess() throws Exception {
        // deviceId and googleAdId are reset to the empty string and deviceInfo to null, the values
        // a new process starts with. osVersion is assigned directly because it is reachable from
        // this package.
        setCache("deviceId", "");
        setCache("googleAdId", "");
        setCache("deviceInfo", null);
        Yodo1DeviceUtils.osVersion = null;
    }

    /**
     * The field is read on a null receiver, which works only because these caches are static.
     * Renaming a field makes getDeclaredField throw NoSuchFieldException, and the test fails.
     */
    private static void setCache(String name, Object value) throws Exception {
        Field field = Yodo1DeviceUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void deviceIdIsStableAndKeptInPreferences() throws Exception {
        String id = Yodo1DeviceUtils.getDeviceId(context);
        // UUID.fromString throws on a malformed string, so this line checks that, without an
        // advertising id service, the id is a UUID.
        UUID.fromString(id);
        assertEquals(id, Yodo1DeviceUtils.getDeviceId(context));
        // The same id must also be written to the file named YFileUtils.YODO1FILE in the external
        // files directory.
        assertEquals(id, new String(Files.readAllBytes(new File(context.getExternalFilesDir(null), YFileUtils.YODO1FILE).toPath())));

        // Only the in-memory cache is cleared, so an equal id proves the stored copy is read back
        // rather than a new id made.
        setCache("deviceId", "");
        assertEquals(id, Yodo1DeviceUtils.getDeviceId(context));

        // A stored id equal to "x-openYodo1Log" must not be handed out. A new id replaces it and
        // is written back to preferences.
        Yodo1SharedPreferences.put(context, "user_device_id", "x-openYodo1Log");
        setCache("deviceId", "");
        String replaced = Yodo1DeviceUtils.getDeviceId(context);
        assertNotEquals("x-openYodo1Log", replaced);
        assertEquals(replaced, Yodo1SharedPreferences.getString(context, "user_device_id"));
    }

    private void installAdvertisingIdService() {
        // The test installs a package named com.android.vending before registering the service.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // With this registration, binding the intent that names the Play services package connects
        // the caller to the stub, which answers "ad-id-7".
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService("ad-id-7"));
    }

    @Test
    public void deviceIdIsTheAdvertisingIdWhenThereIsNoImei() throws Exception {
        installAdvertisingIdService();
        AtomicReference<String> id = new AtomicReference<>();
        // Robolectric delivers bindService connections through the main looper, so getDeviceId
        // runs on another thread while the test thread waits for the id to be set.
        new Thread(() -> id.set(Yodo1DeviceUtils.getDeviceId(context))).start();
        MainLooper.idleUntil(() -> id.get() != null);

        // With no IMEI, the advertising id is expected as the device id and must also be stored in
        // preferences.
        assertEquals("ad-id-7", id.get());
        assertEquals("ad-id-7", Yodo1SharedPreferences.getString(context, "user_device_id"));
    }

    @Test
    public void callersAtTheSameTimeGetOneDeviceId() throws Exception {
        installAdvertisingIdService();
        AtomicReference<String> id = new AtomicReference<>();
        new Thread(() -> id.set(Yodo1DeviceUtils.getDeviceId(context))).start();
        // The test polls until the worker thread has bound the service, so the main-thread call
        // below starts while the worker is still waiting for the advertising id.
        while (shadowOf(context).getBoundServiceConnections().isEmpty()) {
            Thread.sleep(5);
        }
        // The thread waits for the advertising id while the main thread makes its own id.
        String first = Yodo1DeviceUtils.getDeviceId(context);
        MainLooper.idleUntil(() -> id.get() != null);

        // Both callers must get the same id, and it must be the stored one. The test does not
        // decide which of the two sources wins.
        assertEquals(first, id.get());
        assertEquals(first, Yodo1SharedPreferences.getString(context, "user_device_id"));
    }

    @Test
    public void deviceInfoHoldsPlatformWifiAndCarrier() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active network, so "wifi" is expected to read
        // "true".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SIM operator code is what the info must report as the carrier.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");

        JSONObject info = Yodo1DeviceUtils.getDeviceInfo(context);

        assertEquals("Android", info.getString("platform"));
        assertEquals("true", info.getString("wifi"));
        assertEquals("46001", info.getString("carrier"));
        // originalSystemVersion is the SDK level as text, while osVersion is
        // Build.VERSION.INCREMENTAL.
        assertEquals("" + Build.VERSION.SDK_INT, info.getString("originalSystemVersion"));
        assertEquals(Build.VERSION.INCREMENTAL, info.getString("osVersion"));
        // "US" and "en" are expected to come from the test environment's default locale.
        assertEquals("US", Yodo1DeviceUtils.getCountryCode(context));
        assertEquals("en", Yodo1DeviceUtils.getLanguageCode(context));
    }

    @Test
    public void unknownCarrierAndNoWifiAreSaid() {
        // A null active network gives "false" for wifi, and with no SIM operator set the carrier
        // reads "unknown". optString gives "" for a missing key, so these assertions also fail if
        // a key is absent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JSONObject info = Yodo1DeviceUtils.getDeviceInfo(context);
        assertEquals("false", info.optString("wifi"));
        assertEquals("unknown", info.optString("carrier"));
    }

    @Test
    public void vendorRomVersionComesFromGetprop() {
        assertEquals("V14", Yodo1DeviceUtils.check("XIAOMIXIAOMI"));
        assertEquals("V14", Yodo1DeviceUtils.check("HUAWEI"));
        assertNull(Yodo1DeviceUtils.getProp("ro.build.version.emui"));
    }

    @Test
    public void androidIdIsReadFromSecureSettings() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "f00d");
        assertEquals("f00d", Yodo1DeviceUtils.getAndroidID(context));
        // A null context gives the empty string rather than an exception.
        assertEquals("", Yodo1DeviceUtils.getAndroidID(null));
    }
}
