/*
 * Answers two questions about the device's connection: whether it is on Wi-Fi, and which SIM
 * operator it has.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class Yodo1NetWorkUtils {

    public static final String OPERATOR_UNKNOWN = "unknown";

    /**
     * True when the active network is Wi-Fi and connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or the lack of an active network gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * The operator of the SIM (its MCC and MNC), or "unknown" when there is none.
     */
    public static String getCellularOperatorType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and an empty operator, as with no SIM, both give "unknown".
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        return TextUtils.isEmpty(operator) ? OPERATOR_UNKNOWN : operator;
    }
}
