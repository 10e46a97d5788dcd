/*
 * Copies a video frame, stamps an optional watermark, writes it as a JPEG under the user's folder
 * and registers it in MediaStore. Only a failed file write makes shoot return false; a failed
 * gallery entry is logged, and the picture still counts as saved.
 */
package com.solrinor.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;

import com.solrinor.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a video picture, with the watermark in its bottom right corner, as
 * ScreenShotPath/user/name.jpg, where the album lists it with the recordings.
 */
public class ScreenShot {
    private static final String TAG = "ScreenShot";

    public String getCurrentData() {
        // Fourteen digits, year down to second; Locale.US keeps ASCII digits whatever the device
        // language.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public boolean shoot(String userName, Context context, Bitmap bitmap, String name, Bitmap waterBmp,
                         ContentResolver resolver, int netChannel) {
        if (bitmap == null) {
            return false;
        }
        // A mutable ARGB_8888 copy is needed for Canvas and leaves the caller's bitmap untouched.
        Bitmap picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (waterBmp != null) {
            // The watermark's top-left corner is the size difference: a 200×80 mark on a 1280×720
            // picture is drawn at (1080, 640).
            new Canvas(picture).drawBitmap(waterBmp, picture.getWidth() - waterBmp.getWidth(),
                    picture.getHeight() - waterBmp.getHeight(), null);
        }
        File dir = new File(ConfigInfo.ScreenShotPath + userName);
        // A failure here is not checked; it shows up as the FileOutputStream exception below.
        dir.mkdirs();
        // a playback time ("yyyy/MM/dd HH:mm:ss") gives its digits, as live view names its pictures
        File file = new File(dir, name.replaceAll("\\D", "") + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on the 0–100 JPEG scale.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e);
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Only the gallery entry may fail here; the file is already written.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.w(TAG, "not added to the gallery: " + e);
        }
        return true;
    }
}
