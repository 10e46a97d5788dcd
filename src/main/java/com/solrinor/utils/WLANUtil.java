/*
 * Reads the device's Wi-Fi MAC address, trying the wlan0 interface first and falling back to
 * WifiManager.
 */
package com.solrinor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solrinor.BaseApplication;

import java.net.NetworkInterface;

public class WLANUtil {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /** The Wi-Fi MAC: from wlan0 where the system hides it (Android 6+), else from WifiManager. */
    public static String getMacAddress() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] addr = nif == null ? null : nif.getHardwareAddress();
            if (addr != null && addr.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) sb.append(':');
                    // %02x prints a byte unsigned in two lowercase digits: bytes 0x0a and -1 give
                    // "0a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Errors are only logged, and the WifiManager path below is tried instead.
            android.util.Log.w("WLANUtil", e);
        }
        WifiManager wm = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A null from WifiManager becomes the fixed placeholder address.
        return mac == null ? DEFAULT_MAC : mac;
    }
}
