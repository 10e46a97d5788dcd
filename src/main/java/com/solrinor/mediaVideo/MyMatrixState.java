/*
 * Keeps the projection, view and current model matrices for one video view and multiplies them
 * into a single MVP matrix on request. pushMatrix and popMatrix save and restore the model matrix
 * on a fixed ten-slot stack.
 */
package com.solrinor.mediaVideo;

import android.opengl.Matrix;

/**
 * The projection, camera and model matrices of one video view, with a stack for the model matrix.
 */
public class MyMatrixState {
    private final float[] mProjMatrix = new float[16];
    private final float[] mVMatrix = new float[16];
    private float[] currMatrix = new float[16];
    /**
     * Ten slots: an eleventh push without a pop, or a pop with nothing pushed, indexes outside the
     * array and throws.
     */
    private final float[][] mStack = new float[10][16];
    private int stackTop = -1;

    /**
     * Only the model matrix becomes identity. Projection and view stay all zeros until
     * setProjectFrustum and setCamera run, so getFinalMatrix returns zeros before then.
     */
    public void setInitStack() {
        Matrix.setIdentityM(currMatrix, 0);
    }

    public void pushMatrix() {
        stackTop++;
        System.arraycopy(currMatrix, 0, mStack[stackTop], 0, 16);
    }

    public void popMatrix() {
        System.arraycopy(mStack[stackTop], 0, currMatrix, 0, 16);
        stackTop--;
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(currMatrix, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(currMatrix, 0, x, y, z);
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
    }

    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public float[] getFinalMatrix() {
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, mVMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(mvp, 0, mProjMatrix, 0, mvp, 0);
        return mvp;
    }
}
