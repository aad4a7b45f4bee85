/*
 * Robolectric tests that pin down what Yodo1BaseUtils does against the shadowed Android framework.
 * They cover the phone-state permission check and the IMEI value that depends on it, permission
 * requests sent to an activity, content URIs built from a provider authority, and a notification
 * filled from intent extras. Each test uses the application from RuntimeEnvironment and changes
 * framework state only through Robolectric shadows and settings.
 */
package com.drateno.sdk.base.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drateno.sdk.kit.YFileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1BaseUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void imeiNeedsThePhonePermissionAndIsTheAndroidIdOnNewSdks() {
        // The test writes the same id to both settings tables, so the assertions below hold
        // whichever table getIMEI reads.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // A device answers Settings.System's android_id from Settings.Secure; Robolectric keeps
        // the two apart.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Without READ_PHONE_STATE granted, the check must be false and getIMEI must give the
        // empty string rather than the id.
        assertFalse(Yodo1BaseUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE));
        assertEquals("", Yodo1BaseUtils.getIMEI(context));

        // Granting the permission on the application's shadow is the only change between the two
        // halves, so the id appearing as the IMEI can only follow from the permission.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Yodo1BaseUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE));
        assertEquals("a1b2c3", Yodo1BaseUtils.getIMEI(context));
    }

    @Test
    public void permissionRequestsGoToTheActivity() {
        // setup() drives the activity through create, start and resume, so permission requests are
        // made on a running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1BaseUtils.requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 42);
        // The shadow records the most recent request, and code 42 shows the request code is passed
        // through unchanged.
        assertEquals(42, shadowOf(activity).getLastRequestedPermission().requestCode);
        // For a permission that was never asked for and denied, no rationale is expected.
        assertFalse(Yodo1BaseUtils.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void fileUrisUseTheManifestProvider() throws Exception {
        // The file is never created; only its path is used to build the URI.
        File file = new File(context.getFilesDir(), "save.dat");
        Uri uri = Yodo1BaseUtils.getUriForFile(context, "com.drateno.sdk.fileprovider", file);
        // The expected URI is the given authority, then the path name mapped to the files
        // directory, then the file name.
        assertEquals("content://com.drateno.sdk.fileprovider/files/save.dat", uri.toString());
        // Both utility classes must give the same URI for the same authority and file.
        assertEquals(uri, YFileUtils.getUriForFile(context, "com.drateno.sdk.fileprovider", file));
    }

    @Test
    public void notificationTakesItsContentFromTheIntentExtras() {
        // getNotification is expected to use title as both the title and the ticker, msg as the
        // text and smallicon as the small icon.
        Intent intent = new Intent()
                .putExtra("title", "Daily reward")
                .putExtra("msg", "Come back for coins")
                .putExtra("smallicon", android.R.drawable.star_on)
                .putExtra("icon", android.R.drawable.star_big_on);
        // FLAG_IMMUTABLE is needed because Android 12 and later reject a PendingIntent created
        // without a mutability flag.
        PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        Notification notification = Yodo1BaseUtils.getNotification(context, intent, pending, "rewards");

        assertEquals("Daily reward", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for coins", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Daily reward", notification.tickerText);
        assertEquals(android.R.drawable.star_on, notification.getSmallIcon().getResId());
        assertEquals("rewards", notification.getChannelId());
        assertEquals(pending, notification.contentIntent);
        // Auto-cancel must be set, so the notification is dismissed when tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
