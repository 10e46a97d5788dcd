package com.solrinor.mediaVideo.fullView;

import java.nio.Buffer;

/**
 * A shape that the full-view picture is drawn on.
 */
public interface PolygonInterface {
    void changeAngle(float dy, float dx);

    void initVertexData();

    void initShader();

    void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height);

    void drawSelf();
}
