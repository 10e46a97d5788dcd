/*
 * Draws YUV frames with OpenGL ES 2.0 on a GLSurfaceView. update(w, h) sizes three ByteBuffers for
 * the Y, U and V planes. update(y, u, v) copies a decoded frame into them and requests a render.
 * onDrawFrame runs on the GL thread, uploads the buffers as textures through GLProgram and draws
 * with the current scale and translation. The buffers and video size are shared between the
 * caller's thread and the GL thread, and access is synchronized on the renderer; projection and
 * camera are set in MyMatrixState when the surface size changes.
 */
package com.solrinor.mediaVideo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.solrinor.bean.VideoWallBean;
import com.solrinor.log.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL渲染类
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
    private final String TAG = GLFrameRenderer.class.getSimpleName();
    /**
     * Starts at -1, so the first positive size passed to update(w, h) always allocates buffers.
     */
    private int mVideoWidth = -1, mVideoHeight = -1;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    private GLSurfaceView mTargetSurface;
    private GLProgram prog;
    float ratio;
    /**
     * Multiplies the scales from setScale and from onSurfaceChanged.
     */
    private float factor = 1.5f;// 缩放因子
    /**
     * z scale stays 0 because setScale does not use scale_z.
     */
    private float _x_scale = 1f, _y_scale = 1f, _z_scale = 0f;// XYZ缩放
    private float _x_tranlate = 0f, _y_tranlate = 0f;// XY平移
    VideoWallBean videoWallBean;
    MyMatrixState myMatrixState;

    public GLFrameRenderer(GLSurfaceView surface, VideoWallBean videoWallBean) {
        mTargetSurface = surface;
        this.videoWallBean = videoWallBean;
        myMatrixState = videoWallBean.getMyMatrixState();
        prog = new GLProgram(0, videoWallBean);
    }
    /**
     * 设置缩放比例
     * @param scale_x
     * @param scale_y
     * @param scale_z
     */
    public void setScale(float scale_x, float scale_y, float scale_z) {
        // Example: setScale(1, 1, 1) gives 1.5 on both axes; these values hold until the next
        // surface change overwrites them.
        _x_scale = factor * scale_x;
        _y_scale = factor * scale_y;
    }
    /**
     * 设置平移
     * @param x
     * @param y
     */
    public void setTranlate(float x, float y) {
        _x_tranlate = x;
        _y_tranlate = y;
    }
    /**
     * (non-Javadoc)
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10,
     *      javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "GLFrameRenderer :: onSurfaceCreated");
        // GLSurfaceView calls this again whenever the EGL context is recreated, so the program is
        // rebuilt each time.
        prog.buildProgram();
        Log.d(TAG, "GLFrameRenderer :: buildProgram done");
    }
    /**
     * (non-Javadoc)
     * @see
     * android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition
     * .khronos.opengles.GL10, int, int)
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "GLFrameRenderer :: onSurfaceChanged");
        GLES20.glViewport(0, 0, width, height);
        // Example: 1920x1080 gives a ratio of about 1.78, an x scale of about 2.67 and a y scale
        // of 1.5.
        ratio = (float) width / height;
        _x_scale = ratio * factor;
        _y_scale = 1f * factor;
        // The frustum spans -ratio to ratio across and -1 to 1 up, with near plane 20 and far
        // plane 100; the camera sits at z 30 looking at the origin.
        myMatrixState.setProjectFrustum(-ratio, ratio, -1, 1, 20, 100);
        myMatrixState.setCamera(0, 0.5f, 30, 0, 0, 0, 0, 1.0f, 0.0f);
        myMatrixState.setInitStack();
    }
    /**
     * (non-Javadoc)
     * @see
     * android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos
     * .opengles.GL10)
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // Nothing is drawn until update(w, h) has allocated the buffers.
            if (y != null) {
                // reset position, have to be done
                y.position(0);
                u.position(0);
                v.position(0);
                // Width and height are read under the same lock as the buffers.
                prog.buildTextures(y, u, v, mVideoWidth, mVideoHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // The two pushes are matched by the two pops below, so the matrix stack is
                // unchanged for the next frame.
                myMatrixState.pushMatrix();
                myMatrixState.pushMatrix();
                prog.setScale(_x_scale, _y_scale, _z_scale);
                prog.setTranlate(_x_tranlate, _y_tranlate);
                prog.drawFrame();
                myMatrixState.popMatrix();
                myMatrixState.popMatrix();
            }
        }
    }
    /**
     * init yuv size
     */
    public void update(int w, int h) {
        Log.d(TAG, "INIT E");
        // A non-positive or unchanged size keeps the current buffers.
        if (w > 0 && h > 0) {
            if (w != mVideoWidth || h != mVideoHeight) {
                // The size changes under the same lock as the buffers, so onDrawFrame never pairs
                // a new size with the old buffers.
                synchronized (this) {
                    this.mVideoWidth = w;
                    this.mVideoHeight = h;
                    int yarraySize = w * h;
                    int uvarraySize = yarraySize / 4;
                    Log.e(TAG, "初始化 y u v!");
                    y = ByteBuffer.allocate(yarraySize);
                    u = ByteBuffer.allocate(uvarraySize);
                    v = ByteBuffer.allocate(uvarraySize);
                    y.clear();
                    u.clear();
                    v.clear();
                    byte[] tempU = new byte[uvarraySize];
                    // Byte -128 is chroma 128, the neutral value; with Y left at 0, the buffers
                    // show black until a frame arrives.
                    Arrays.fill(tempU, 0, tempU.length, (byte) -128);
                    u.put(tempU, 0, tempU.length);
                    v.put(tempU, 0, tempU.length);
                }
            }
        }
        Log.d(TAG, "INIT X");
    }
    /**
     * render data
     * @param ydata
     * @param udata
     * @param vdata
     */
    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        // Each array must fit the buffer sized by update(w, h), or put throws
        // BufferOverflowException; udata and vdata must be present whenever ydata is.
        if (ydata != null) {
            synchronized (this) {
                if (y != null) {
                    y.clear();
                    y.put(ydata, 0, ydata.length);
                }
                if (u != null) {
                    u.clear();
                    u.put(udata, 0, udata.length);
                }
                if (v != null) {
                    v.clear();
                    v.put(vdata, 0, vdata.length);
                }
            }
            // Called outside the lock; the GL thread then runs onDrawFrame, which takes the lock
            // to read the new data.
            mTargetSurface.requestRender();
        }
        else {
            Log.i(TAG, "ydata==null");
        }
    }
}
