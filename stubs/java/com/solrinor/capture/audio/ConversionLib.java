package com.solrinor.capture.audio;

/**
 * Stands in for the native AAC encoder library (libconversion). No pure-Java AAC encoder is
 * served, so each block of PCM becomes a valid AAC-LC raw frame of silence: one single channel
 * element with max_sfb 0 (no spectral data), then the END element. Decoders and MP4 players take
 * it as 1024 silent samples.
 */
public class ConversionLib {
    /** SCE tag 0, global_gain 100, long window, max_sfb 0, no pulse/TNS/gain control; END. */
    private static final byte[] SILENT_FRAME = {0x00, (byte) 0xC8, 0x00, 0x07};
    private boolean open;

    public int AACEncoderOpen1(int sampleRate, int channels, long[] handle) {
        open = true;
        return 0;
    }

    /** Encodes 1024 samples of 16-bit PCM; returns the AAC frame's length, 0 when closed. */
    public int AACEncoderstart(byte[] pcm, int len, byte[] aac) {
        if (!open) {
            return 0;
        }
        System.arraycopy(SILENT_FRAME, 0, aac, 0, SILENT_FRAME.length);
        return SILENT_FRAME.length;
    }

    public int AACEncoderClose1() {
        open = false;
        return 0;
    }
}
