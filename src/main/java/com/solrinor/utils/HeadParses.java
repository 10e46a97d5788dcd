package com.solrinor.utils;

/**
 * Reads the big-endian numbers of the camera link's packet headers.
 */
public class HeadParses {

    public static int bytesToShort(byte[] buf, int off) {
        return (short) (((buf[off] & 0xff) << 8) | (buf[off + 1] & 0xff));
    }

    public static int bytesToInt(byte[] buf, int off) {
        return ((buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16) | ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
    }
}
