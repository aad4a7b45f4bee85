/*
 * Static helpers over Android framework and support-library calls: a permission check that gates
 * the phone-identifier lookup, thin pass-throughs for requesting permissions, asking whether to
 * show a rationale and building a FileProvider URI, and a builder that turns intent extras into a
 * notification. The singleton instance holds no state, and every method is static, so each can be
 * called without it.
 */
package com.drateno.sdk.base.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Yodo1BaseUtils {

    /**
     * Created when the class loads and returned by getInstance; it carries no fields.
     */
    private static Yodo1BaseUtils instance = new Yodo1BaseUtils();

    private Yodo1BaseUtils(){}

    public static Yodo1BaseUtils getInstance(){
        return instance;
    }

    /**
     * 获取imei
     * @param context
     * @return
     */
    @Deprecated
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        // Returned unchanged on the early exits for a missing permission, a missing telephony
        // service or any exception.
        String imei = "";
        try {
            // 判断是否有 phone 权限
            if (!checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                Log.e(Yodo1BaseUtils.class.getSimpleName(),"Android Support ：没READ_PHONE_STATE权限,无法读取IMEI");
                return imei;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Above API level 28 the ANDROID_ID setting is returned as is and skips the zero
            // checks below; at 28 and lower the telephony device id is read.
            if (Build.VERSION.SDK_INT > 28) {
                imei = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                return imei;
            } else {
                if (telephonyManager == null) {
                    return imei;
                }else {
                    imei = telephonyManager.getDeviceId();
                }
            }
            try {
                // Blank, "0" and a string of fifteen zeros are all mapped to "", so a device id of
                // "0" leaves this method as an empty string.
                if (TextUtils.isEmpty(imei) || "0".equals(imei)) {
                    imei = "";
                }
                if ("000000000000000".equals(imei)) {
                    imei = "";
                }
            }catch (Exception e){
            }
            return imei;
        }catch (Exception e){
        }
        return imei;
    }

    /**
     * Returns whether the given permission has been granted to the calling process.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求获取权限
     *
     * @param activity   上下文
     * @param permission 权限
     * @param requestId  requestCode
     */
    public static void requestPermission(Activity activity, String[] permission, int requestId) {
        // The outcome arrives later through the activity's permission-result callback, tagged with
        // the same requestId.
        ActivityCompat.requestPermissions(activity, permission, requestId);
    }

    /**
     * 是否已解除授权
     *
     * @param activity   上下文
     * @param permission 权限
     * @return true 已解除授权，false 已授权或者不需要授权
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 获取文件URI
     * @param context context
     * @param authority 清单文件中定义的authority
     * @param file 文件
     * @return 文件URI
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * 获取支持的AndroidX版本
     * @return AndroidX版本
     */
    public static String getSupportAndroidXVersion() {
        return "1.0.0";
    }

    /**
     * Notification收到的消息，从Build 26，开始需要创建 通知渠道，否则无法弹出通知
     */
    public static Notification getNotification(Context context, Intent intent, PendingIntent pendingIntent, String notification_channel_id) {
        NotificationCompat.Builder pushBuilder;
        // From API 26 the builder is bound to the given channel id; older releases use the
        // constructor without a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            pushBuilder = new NotificationCompat.Builder(context, notification_channel_id);
        }else {
            pushBuilder = new NotificationCompat.Builder(context);
        }
        // The small icon id comes from the "smallicon" extra and is 0 when that extra is missing.
        pushBuilder.setSmallIcon(intent.getIntExtra("smallicon", 0));
        pushBuilder.setContentTitle(intent.getStringExtra("title"));
        pushBuilder.setContentText(intent.getStringExtra("msg"));
        // The title doubles as the ticker text.
        pushBuilder.setTicker(intent.getStringExtra("title"));
        // A tap fires pendingIntent, and auto-cancel removes the notification after that tap.
        pushBuilder.setAutoCancel(true);
        pushBuilder.setContentIntent(pendingIntent);

        // Only the default sound is requested; the timestamp is the current time and the count is
        // fixed at 1.
        pushBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        pushBuilder.setWhen(System.currentTimeMillis());
        pushBuilder.setNumber(1);

        Resources resources = context.getResources();
        // The large icon is decoded from the resource id in the "icon" extra, again 0 when that
        // extra is absent.
        pushBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, intent.getIntExtra("icon", 0)));
        return pushBuilder.build();
    }
}
