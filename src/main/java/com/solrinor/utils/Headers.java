package com.solrinor.utils;

/**
 * Writes the big-endian numbers of the camera link's packet headers (the inverse of HeadParses).
 */
public class Headers {
    private static Headers instance;

    public static synchronized Headers getInstance(String tag) {
        if (instance == null) {
            instance = new Headers();
        }
        return instance;
    }

    public static void shortToBytes(byte[] buf, int value, int off) {
        buf[off] = (byte) (value >> 8);
        buf[off + 1] = (byte) value;
    }

    public static void intToBytes(byte[] buf, int value, int off) {
        buf[off] = (byte) (value >> 24);
        buf[off + 1] = (byte) (value >> 16);
        buf[off + 2] = (byte) (value >> 8);
        buf[off + 3] = (byte) value;
    }
}
