/*
 * Maps the active network to a small code for the caller: 0 when nothing is connected, 4 for any
 * connected type other than TYPE_MOBILE, and for mobile a class chosen from the radio subtype.
 */
package com.solrinor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the phone is on: 0 none, 1 2G, 2 3G (or an unknown mobile kind), 3 4G and
 * later, 4 Wi-Fi or Ethernet.
 */
public class NetChannelUtils {

    public static int getNetChannel(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected non-mobile type, not only Wi-Fi, lands here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            // Any subtype not listed above, including HSPA kinds and unknown values, counts as 2.
            default:
                return 2;
        }
    }
}
