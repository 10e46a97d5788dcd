package com.solrinor.mediaVideo;

import com.solrinor.utils.HeadParses;

/**
 * One 0x46 video packet. Header (25 bytes, big-endian): [0] 0x46, [1] body length (short),
 * [3] flags (bit 0 set = P-frame), [4] frame index (int), [8] timestamp in ms (int),
 * [12] whole frame length (int), [16] packet count (short), [18] spare, [19] packet index (short),
 * [21] spare; then the body, a piece of the frame's H.264 access unit.
 */
public class DataBean2 {
    public static final int HEAD_LENGTH = 25;
    private int frameIndex;
    private boolean bIFrame;
    private int timeStamp;
    private int packageCount;
    private int packageIndex;
    private byte[] data;

    public static DataBean2 parseFromByte(byte[] buf) {
        if (buf == null || buf.length < HEAD_LENGTH || buf[0] != 0x46) {
            return null;
        }
        int len = HeadParses.bytesToShort(buf, 1);
        DataBean2 bean = new DataBean2();
        bean.bIFrame = (buf[3] & 1) == 0;
        bean.frameIndex = HeadParses.bytesToInt(buf, 4);
        bean.timeStamp = HeadParses.bytesToInt(buf, 8);
        bean.packageCount = HeadParses.bytesToShort(buf, 16);
        bean.packageIndex = HeadParses.bytesToShort(buf, 19);
        if (len <= 0 || len != buf.length - HEAD_LENGTH || bean.packageCount <= 0
                || bean.packageIndex < 0 || bean.packageIndex >= bean.packageCount) {
            return null;
        }
        bean.data = new byte[len];
        System.arraycopy(buf, HEAD_LENGTH, bean.data, 0, len);
        return bean;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public boolean isbIFrame() {
        return bIFrame;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public byte[] getData() {
        return data;
    }
}
