/*
 * Builds a hemisphere of radius 1.4 with its pole on the +z axis and stores its vertex and
 * texture-coordinate buffers in the fields inherited from Cylinder3. Each 5-degree cell of pole
 * angle and azimuth becomes two triangles. Each corner's texture point sits on the fisheye circle
 * at a distance that grows with its pole angle, so the pole samples the circle's centre and the
 * rim samples its edge.
 */
package com.solrinor.mediaVideo.fullView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The fisheye picture on a dome facing the viewer: the angle from the dome's pole is the
 * distance from the centre of the picture's circle.
 */
public class Ball3 extends Cylinder3 {
    private static final float RADIUS = 1.4f;
    private static final float S_CENTER = 0.5742f, T_CENTER = 0.51875f, S_RADIUS = 0.3609f, T_RADIUS = 0.48125f;

    public Ball3(Context context) {
        super(context);
    }

    @Override
    public void initVertexData() {
        List<Float> vertices = new ArrayList<Float>();
        List<Float> texCoords = new ArrayList<Float>();
        // There are 18 pole-angle rows and 72 azimuth columns, with six vertices per cell, giving
        // 7776 vertices.
        int step = 5;
        for (int theta = 0; theta < 90; theta += step) {
            for (int phi = 0; phi < 360; phi += step) {
                int[][] quad = {{theta, phi}, {theta + step, phi}, {theta, phi + step},
                        {theta, phi + step}, {theta + step, phi}, {theta + step, phi + step}};
                for (int[] p : quad) {
                    double t = Math.toRadians(p[0]);
                    double f = Math.toRadians(p[1]);
                    vertices.add((float) (RADIUS * Math.sin(t) * Math.cos(f)));
                    vertices.add((float) (RADIUS * Math.sin(t) * Math.sin(f)));
                    vertices.add((float) (RADIUS * Math.cos(t)));
                    // Example: pole angle 45 and azimuth 0 give the vertex (0.99, 0, 0.99) and the
                    // texture point (0.5742 + 0.3609 * 0.5, 0.51875), which is (0.7547, 0.51875).
                    texCoords.add((float) (S_CENTER + S_RADIUS * p[0] / 90f * Math.cos(f)));
                    texCoords.add((float) (T_CENTER - T_RADIUS * p[0] / 90f * Math.sin(f)));
                }
            }
        }
        vCount = vertices.size() / 3;
        mVertexBuffer = ShaderUtil.floatBuffer(vertices);
        mTexCoordinateBuffer = ShaderUtil.floatBuffer(texCoords);
    }
}
