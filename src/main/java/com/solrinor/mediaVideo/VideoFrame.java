package com.solrinor.mediaVideo;

/**
 * A video frame put together from its packets; after decoding it carries the picture
 * (Y/U/V planes or RGB565 pixels).
 */
public class VideoFrame {
    private DataBean2[] packages;
    private int received;
    private int frameIndex;
    private boolean bIFrame;
    private long timeStamp;
    private byte[] data;
    private byte[] ydata, udata, vdata, pixelData;

    /**
     * Returns 0 when the packet belongs to this frame (or starts it), more than 0 when it
     * belongs to a later frame and less than 0 when it belongs to an earlier one.
     */
    public int tryInsertData(DataBean2 db, int frameIndex) {
        if (packages == null) {
            this.frameIndex = frameIndex;
            bIFrame = db.isbIFrame();
            timeStamp = db.getTimeStamp();
            packages = new DataBean2[db.getPackageCount()];
        }
        if (frameIndex != this.frameIndex) {
            return frameIndex > this.frameIndex ? 1 : -1;
        }
        int i = db.getPackageIndex();
        if (i < packages.length && packages[i] == null) {
            packages[i] = db;
            received++;
            data = null;
        }
        return 0;
    }

    public boolean isComplete() {
        return packages != null && received == packages.length;
    }

    public byte[] getData() {
        if (data == null && isComplete()) {
            int len = 0;
            for (DataBean2 p : packages) {
                len += p.getData().length;
            }
            data = new byte[len];
            int off = 0;
            for (DataBean2 p : packages) {
                System.arraycopy(p.getData(), 0, data, off, p.getData().length);
                off += p.getData().length;
            }
        }
        return data;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public boolean getbIFrame() {
        return bIFrame;
    }

    public int getPackageSize() {
        return packages == null ? 0 : packages.length;
    }

    public int getReceivedCount() {
        return received;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public byte[] getYdata() {
        return ydata;
    }

    public void setYdata(byte[] ydata) {
        this.ydata = ydata;
    }

    public byte[] getUdata() {
        return udata;
    }

    public void setUdata(byte[] udata) {
        this.udata = udata;
    }

    public byte[] getVdata() {
        return vdata;
    }

    public void setVdata(byte[] vdata) {
        this.vdata = vdata;
    }

    public byte[] getPixelData() {
        return pixelData;
    }

    public void setPixelData(byte[] pixelData) {
        this.pixelData = pixelData;
    }

    /** Drops the packets and pixels; the Y/U/V planes stay, as the last frame is read for snapshots. */
    public void clearRes() {
        packages = null;
        data = null;
        pixelData = null;
    }
}
