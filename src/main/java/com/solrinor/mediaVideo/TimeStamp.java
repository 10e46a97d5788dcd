package com.solrinor.mediaVideo;

/**
 * The media clock shared by the video and audio queues.
 */
public class TimeStamp {
    private static TimeStamp instance;

    public static synchronized TimeStamp getInstance() {
        if (instance == null) {
            instance = new TimeStamp();
        }
        return instance;
    }
}
