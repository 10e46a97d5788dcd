package com.solrinor.mediaVideo.fullView;

/**
 * Shared values of the full-view (panorama) display.
 */
public class Constant {
    public enum PolygonType {
        BALL, CYLINDER, FLAT
    }

    public static float ratio;
}
