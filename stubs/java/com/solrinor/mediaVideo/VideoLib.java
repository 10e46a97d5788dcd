package com.solrinor.mediaVideo;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native H.264 decoder library (libvideo): decodes Annex-B access units with
 * jcodec's pure-Java H264Decoder into YUV420 planes or RGB565 pixels (little-endian, as an
 * Android RGB_565 bitmap holds them).
 */
public class VideoLib {
    private H264Decoder decoder;
    private byte[][] buffer;
    private int width, height;

    public int InitDecoder(int width, int height) {
        this.width = width;
        this.height = height;
        return 1;
    }

    public int UninitDecoder() {
        decoder = null;
        buffer = null;
        return 1;
    }

    /** Decodes one access unit; returns the number of RGB565 bytes written, 0 without a picture. */
    public int DecoderNal(byte[] data, int len, byte[] rgb565) {
        Picture pic = decode(data, len);
        if (pic == null) {
            return 0;
        }
        byte[][] p = pic.getData();
        return toRgb565(rgb565, p[0], p[1], p[2], pic.getPlaneWidth(0), 128);
    }

    /** Decodes one access unit into Y, U and V planes of width x height; returns the Y size. */
    public int DecoderNalYUV(byte[] data, int len, byte[] y, byte[] u, byte[] v) {
        Picture pic = decode(data, len);
        if (pic == null) {
            return 0;
        }
        byte[][] p = pic.getData();
        copyPlane(p[0], pic.getPlaneWidth(0), y, width, height);
        copyPlane(p[1], pic.getPlaneWidth(1), u, width / 2, height / 2);
        copyPlane(p[2], pic.getPlaneWidth(2), v, width / 2, height / 2);
        return width * height;
    }

    /** Turns Y, U and V planes of width x height into RGB565 pixels. */
    public int DisplayYUV(byte[] rgb565, byte[] y, byte[] u, byte[] v) {
        return toRgb565(rgb565, y, u, v, width, 0);
    }

    private Picture decode(byte[] data, int len) {
        if (decoder == null) {
            decoder = new H264Decoder();
            buffer = Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J).getData();
        }
        ByteBuffer au = ByteBuffer.wrap(data, 0, len);
        List<ByteBuffer> sps = new ArrayList<ByteBuffer>();
        List<ByteBuffer> pps = new ArrayList<ByteBuffer>();
        boolean picture = false;
        for (ByteBuffer nal : H264Utils.splitFrame(au.duplicate())) {
            int type = nal.get(nal.position()) & 0x1f;
            if (type == 7) {
                sps.add(nal);
            } else if (type == 8) {
                pps.add(nal);
            } else if (type == 1 || type == 5) {
                picture = true;
            }
        }
        decoder.addSps(sps);
        decoder.addPps(pps);
        if (!picture) {
            return null;
        }
        try {
            return decoder.decodeFrame(au, buffer);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void copyPlane(byte[] src, int srcStride, byte[] dst, int w, int h) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                dst[row * w + col] = (byte) (src[row * srcStride + col] + 128);
            }
        }
    }

    /** shift is 128 for jcodec's planes (samples stored minus 128), 0 for plain ones. */
    private int toRgb565(byte[] out, byte[] y, byte[] u, byte[] v, int stride, int shift) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (row >> 1) * (stride >> 1) + (col >> 1);
                int yy = ((y[row * stride + col] + shift) & 0xff);
                int uu = ((u[c] + shift) & 0xff) - 128;
                int vv = ((v[c] + shift) & 0xff) - 128;
                int r = clip(yy + ((91881 * vv) >> 16));
                int g = clip(yy - ((22554 * uu + 46802 * vv) >> 16));
                int b = clip(yy + ((116130 * uu) >> 16));
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int i = (row * width + col) * 2;
                out[i] = (byte) pixel;
                out[i + 1] = (byte) (pixel >> 8);
            }
        }
        return width * height * 2;
    }

    private static int clip(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }
}
