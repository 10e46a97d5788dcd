/*
 * Renders one YUV420 frame as a full quad with OpenGL ES 2.0. buildProgram must run first, on the
 * GL thread, to link the shaders, look up locations and create three textures. buildTextures then
 * uploads the Y, U and V planes. drawFrame applies the stored translate and scale to its
 * VideoWallBean's matrix state, binds the textures to units 0 to 2 and draws. A size change
 * reallocates texture storage; same-size frames only overwrite it.
 */
package com.solrinor.mediaVideo;

import android.opengl.GLES20;

import com.solrinor.bean.VideoWallBean;
import com.solrinor.mediaVideo.fullView.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a YUV420 picture on a quad through a shader that turns it into RGB.
 */
public class GLProgram {
    static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "attribute vec3 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * Applies BT.601 video-range coefficients: Y is shifted by 0.0625 and stretched by 1.164, so
     * Y=235/255 gives about 1.0 (white) and Y=16/255 about 0.0. U and V are centered on 0.5.
     */
    static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  float y = 1.164 * (texture2D(tex_y, vTexCoord).r - 0.0625);\n"
            + "  float u = texture2D(tex_u, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(tex_v, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";
    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * covering clip space from -1 to 1.
     */
    private static final float[] VERTICES = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    /**
     * V runs from 1 at the bottom to 0 at the top, so the first row of each plane appears at the
     * top of the quad.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final VideoWallBean videoWallBean;
    private int program, positionHandle, texCoordHandle, mvpHandle;
    private final int[] handles = new int[3];
    private final int[] textures = new int[3];
    /**
     * -1 never matches a real size, so the first buildTextures call allocates texture storage.
     */
    private int videoWidth = -1, videoHeight = -1;
    private float scaleX = 1f, scaleY = 1f, scaleZ = 1f, translateX, translateY;
    private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer texBuffer = floatBuffer(TEX_COORDS);

    public GLProgram(int index, VideoWallBean videoWallBean) {
        this.videoWallBean = videoWallBean;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct, in native byte order,
        // with 4 bytes per float.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    public void buildProgram() {
        program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        handles[0] = GLES20.glGetUniformLocation(program, "tex_y");
        handles[1] = GLES20.glGetUniformLocation(program, "tex_u");
        handles[2] = GLES20.glGetUniformLocation(program, "tex_v");
        GLES20.glGenTextures(3, textures, 0);
        // The new textures have no storage yet, so resetting the width forces the next upload to
        // allocate rather than call glTexSubImage2D.
        videoWidth = -1;
    }

    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        boolean sizeChanged = width != videoWidth || height != videoHeight;
        videoWidth = width;
        videoHeight = height;
        ByteBuffer[] planes = {y, u, v};
        for (int i = 0; i < 3; i++) {
            // U and V are quarter-size planes: a 640×480 frame uploads Y as 640×480 and U and V as
            // 320×240 each.
            int w = i == 0 ? width : width / 2;
            int h = i == 0 ? height : height / 2;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            if (sizeChanged) {
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            } else {
                GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
            }
        }
    }

    public void setScale(float x, float y, float z) {
        scaleX = x;
        scaleY = y;
        // A z of 0 is read as 1, which keeps the scale from collapsing the depth axis to zero.
        scaleZ = z == 0 ? 1f : z;
    }

    public void setTranlate(float x, float y) {
        translateX = x;
        translateY = y;
    }

    public void drawFrame() {
        MyMatrixState matrixState = videoWallBean.getMyMatrixState();
        // These change the current matrix of the shared MyMatrixState in place, and nothing here
        // undoes them, so the caller decides whether to push and pop around drawFrame.
        matrixState.translate(translateX, translateY, 0);
        matrixState.scale(scaleX, scaleY, scaleZ);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, matrixState.getFinalMatrix(), 0);
        // Strides are bytes per vertex: 3 floats × 4 = 12 for positions and 2 floats × 4 = 8 for
        // texture coordinates.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Sampler tex_y reads unit 0, tex_u unit 1 and tex_v unit 2, matching the texture
            // bound to each unit.
            GLES20.glUniform1i(handles[i], i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
