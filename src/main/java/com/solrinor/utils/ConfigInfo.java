package com.solrinor.utils;

import android.content.Context;

/** App-wide settings and state flags. The paths are set by BaseApplication from the app's storage. */
public class ConfigInfo {

    /** The business server; the "yw.prefix" setting points it at this machine. */
    public static String YW_prefix = System.getProperty("yw.prefix", "http://127.0.0.1:8280/");
    /** Product code of this brand, sent with account and device calls. */
    public static String pcode = "bubble";
    /** Protocol version of the device calls. */
    public static String cp_version = "2.0";
    public static String pushNotificationRingPath = "pushNotificationRingPath_";

    public static String IMGPATH = "";
    public static String ScreenShotPath = "";

    public static boolean isPlayTipVoice = true;
    public static boolean isLogin = false;
    public static boolean isPublicAccount = false;
    public static boolean isAddDevice = false;
    public static boolean isBothWayCall = false;
    public static boolean isShowVideoInfo = false;
    public static boolean isVideoWall = false;
    /** No OpenGL ES 2.0 here: the video is drawn on a Canvas. */
    public static boolean isSupportOpengl20 = false;

    /** 0 live, 1 playback. */
    public static int VIDEO_TYPE = 0;
    /** The server's dowhat for the current link (1 unavailable, 2 LAN, 3 outside address, 4 NAT penetration, 5 relay). */
    public static int Media_Link_Type = 0;
    /** ms without a video or control packet before the media link counts as lost. */
    public static int Media_Link_Timeout_time = 10000;

    private static final String INFO_NAME = "bubble";

    public static String getInfoName(Context context) {
        return INFO_NAME;
    }
}
