/*
 * Reads and writes string and boolean settings in the app's private preferences file, fetched
 * through the application instance on every call.
 */
package com.solrinor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrinor.BaseApplication;

public class SpUtil {

    private static final String NAME = "solrinor_config";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getShareData(String key) {
        // A missing key reads as an empty string, not null.
        return sp().getString(key, "");
    }

    public static void putShareData(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBooleanShareData(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBooleanShareData(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
