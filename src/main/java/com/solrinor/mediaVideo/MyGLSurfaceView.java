package com.solrinor.mediaVideo;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The OpenGL view of one video; it draws only when a new frame asks for it.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
