/*
 * Reads shader source from the app's assets, compiles a vertex shader and a fragment shader, and
 * links them into a GLES 2.0 program. Also packs float lists into buffers GL can read. A failing
 * step logs its cause and returns a marker instead of throwing: null for an asset, 0 for a shader
 * or a program, so callers must check for these. The GL calls need a current GL context on the
 * calling thread.
 */
package com.solrinor.mediaVideo.fullView;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Loads shader sources from the assets and links them into a program.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    public static String loadFromAssetsFile(String name, Resources r) {
        try {
            InputStream in = r.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // Windows line endings become plain newlines, so "a\r\nb" is read as "a\nb".
            return out.toString("UTF-8").replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + name, e);
            return null;
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of zero means compilation failed, and the info log holds the compiler's
        // messages.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either shader failed, no program is created.
        if (vertexShader == 0 || pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    static FloatBuffer floatBuffer(List<Float> values) {
        // Four bytes per float, in a direct buffer using the device's native byte order.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (Float f : values) {
            fb.put(f);
        }
        // The puts moved the position to the end; rewinding it makes GL read from the first value.
        fb.position(0);
        return fb;
    }
}
