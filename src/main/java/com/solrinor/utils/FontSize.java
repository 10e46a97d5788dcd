package com.solrinor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Text size in sp for a size laid out on a 360 dp wide screen, scaled to this screen's width.
 */
public class FontSize {

    public static float getFontSize(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return size * widthDp / 360f;
    }
}
