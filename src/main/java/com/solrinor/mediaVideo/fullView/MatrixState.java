/*
 * Static front for one shared MyMatrixState, so every caller in the full-view renderer sets and
 * reads the same projection, camera and matrix stack. Each method only passes its arguments
 * through.
 */
package com.solrinor.mediaVideo.fullView;

import com.solrinor.mediaVideo.MyMatrixState;

/**
 * The one matrix state of the full-view renderer.
 */
public class MatrixState {
    /**
     * Created once with the class and never replaced, so all state lives here for the life of the
     * process.
     */
    private static final MyMatrixState state = new MyMatrixState();

    public static void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        state.setProjectFrustum(left, right, bottom, top, near, far);
    }

    public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        state.setCamera(cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public static void setInitStack() {
        state.setInitStack();
    }

    public static void pushMatrix() {
        state.pushMatrix();
    }

    public static void popMatrix() {
        state.popMatrix();
    }

    public static void rotate(float angle, float x, float y, float z) {
        state.rotate(angle, x, y, z);
    }

    public static float[] getFinalMatrix() {
        return state.getFinalMatrix();
    }
}
