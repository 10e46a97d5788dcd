/*
 * Writes info and error lines to the Android log under the single tag "TLog".
 */
package com.solrinor.utils;

import android.util.Log;

public class TLog {

    private static final String TAG = "TLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
