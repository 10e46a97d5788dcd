package com.solrinor.mediaAudio.aac;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

/**
 * Stands in for the native AAC decoder library (libdecodeaac): decodes AAC-LC frames with the
 * pure-Java JAAD decoder bundled in jcodec. Raw frames are taken as 8 kHz mono (the camera's
 * default, AudioSpecificConfig 0x15 0x88); frames with an ADTS header carry their own settings.
 */
public class DecodeAAC {
    private static final byte[] DEFAULT_CONFIG = {0x15, (byte) 0x88};
    private Decoder decoder;
    private final SampleBuffer sampleBuffer = new SampleBuffer();

    /** Decodes one frame into 16-bit little-endian PCM; returns its length in bytes, 0 on error. */
    public int decode(byte[] aac, int len, byte[] pcm) {
        try {
            int off = 0;
            if (len > 7 && (aac[0] & 0xff) == 0xff && (aac[1] & 0xf0) == 0xf0) {
                int objectType = ((aac[2] & 0xff) >> 6) + 1;
                int freqIndex = (aac[2] >> 2) & 0xf;
                int channels = ((aac[2] & 1) << 2) | ((aac[3] & 0xff) >> 6);
                off = (aac[1] & 1) == 0 ? 9 : 7;
                if (decoder == null) {
                    decoder = new Decoder(new byte[]{(byte) ((objectType << 3) | (freqIndex >> 1)),
                            (byte) (((freqIndex & 1) << 7) | (channels << 3))});
                }
            } else if (decoder == null) {
                decoder = new Decoder(DEFAULT_CONFIG);
            }
            byte[] frame = new byte[len - off];
            System.arraycopy(aac, off, frame, 0, frame.length);
            sampleBuffer.setBigEndian(false);
            decoder.decodeFrame(frame, sampleBuffer);
            byte[] data = sampleBuffer.getData();
            int n = Math.min(data.length, pcm.length);
            System.arraycopy(data, 0, pcm, 0, n);
            return n;
        } catch (Exception e) {
            return 0;
        }
    }
}
