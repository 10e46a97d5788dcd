package com.solrinor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.widget.TextView;

public class DebugUtil {

    /** Marks the text red in a debuggable build, so a test build is told apart at a glance. */
    public static void setTextViewColor(Context context, TextView textView) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            textView.setTextColor(Color.RED);
        }
    }
}
