package com.solrinor.utils;

import android.os.Environment;

/**
 * Free space on the external storage.
 */
public class StorageUtil {

    public static long getAvailableExternalMemorySize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /** The size in units of the given number of bytes (1048576 gives MB). */
    public static float ByteConversionGB(long size, float unit) {
        return size / unit;
    }
}
