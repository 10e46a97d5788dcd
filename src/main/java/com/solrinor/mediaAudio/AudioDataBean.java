package com.solrinor.mediaAudio;

/**
 * One audio packet of the camera link: its sequence number, timestamp (ms) and payload.
 */
public class AudioDataBean {
    private byte[] data;
    private int sequenceNumber;
    private int timeStamp;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
