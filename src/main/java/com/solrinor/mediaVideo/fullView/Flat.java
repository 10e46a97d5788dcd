package com.solrinor.mediaVideo.fullView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The fisheye picture unrolled onto a flat strip: left to right goes once round the circle,
 * top to bottom from the inner to the outer ring (the cylinder's mapping, laid flat).
 */
public class Flat extends Cylinder3 {
    private static final float WIDTH = 4f, HEIGHT = 1.6f;
    private static final float S_CENTER = 0.5742f, T_CENTER = 0.51875f;
    private static final float S_OUTER = 0.3609f, T_OUTER = 0.48125f, S_INNER = 0.08f, T_INNER = 0.106f;

    public Flat(Context context) {
        super(context);
    }

    @Override
    public void initVertexData() {
        List<Float> vertices = new ArrayList<Float>();
        List<Float> texCoords = new ArrayList<Float>();
        int step = 2;
        for (int angle = 0; angle < 360; angle += step) {
            int[][] corners = {{angle, 1}, {angle, 0}, {angle + step, 1}, {angle + step, 1}, {angle, 0}, {angle + step, 0}};
            for (int[] c : corners) {
                double a = Math.toRadians(c[0]);
                vertices.add(WIDTH * c[0] / 360f - WIDTH / 2);
                vertices.add(c[1] == 1 ? HEIGHT / 2 : -HEIGHT / 2);
                vertices.add(0f);
                float s = c[1] == 1 ? S_INNER : S_OUTER;
                float t = c[1] == 1 ? T_INNER : T_OUTER;
                texCoords.add((float) (S_CENTER + s * Math.cos(a)));
                texCoords.add((float) (T_CENTER - t * Math.sin(a)));
            }
        }
        vCount = vertices.size() / 3;
        mVertexBuffer = ShaderUtil.floatBuffer(vertices);
        mTexCoordinateBuffer = ShaderUtil.floatBuffer(texCoords);
    }
}
