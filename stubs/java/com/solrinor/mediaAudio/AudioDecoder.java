package com.solrinor.mediaAudio;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

/**
 * Stands in for the native Speex library (libspeex): narrowband Speex at 8 kbit/s (160 samples
 * of 8 kHz audio in 20 bytes) through the pure-Java JSpeex codec.
 */
public class AudioDecoder {
    private static final int FRAME_SAMPLES = 160;
    private final SpeexEncoder speexEncoder = new SpeexEncoder();
    private final SpeexDecoder speexDecoder = new SpeexDecoder();

    public AudioDecoder() {
        speexEncoder.init(0, 4, 8000, 1);
        speexDecoder.init(0, 8000, 1, false);
    }

    /** Encodes up to 160 samples (fewer are padded with silence) into one 20-byte frame. */
    public synchronized byte[] encoder(short[] pcm) {
        short[] frame = new short[FRAME_SAMPLES];
        System.arraycopy(pcm, 0, frame, 0, Math.min(pcm.length, FRAME_SAMPLES));
        speexEncoder.processData(frame, 0, FRAME_SAMPLES);
        byte[] out = new byte[speexEncoder.getProcessedDataByteSize()];
        speexEncoder.getProcessedData(out, 0);
        return out;
    }

    /** Decodes one 20-byte frame into 160 samples; null when the frame is damaged. */
    public synchronized short[] decoder(byte[] data) {
        try {
            speexDecoder.processData(data, 0, data.length);
            short[] out = new short[FRAME_SAMPLES];
            speexDecoder.getProcessedData(out, 0);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
