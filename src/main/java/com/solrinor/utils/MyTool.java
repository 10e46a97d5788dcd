package com.solrinor.utils;

import android.content.Context;

/**
 * Screen size of the context set by the caller.
 */
public class MyTool {
    public static Context context;

    public static int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
