/*
 * mp4InitN must run first, because it opens the file and sets the muxer. Each later call returns
 * -1 while the muxer is null, which is the state after a failed init or after mp4closeN.
 */
package com.solrinor.capture.video;

import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stands in for the native MP4 recording library (librec): writes H.264 video (Annex-B access
 * units, one per 1/TimeScale s) and raw AAC audio (1024 samples a frame) into an .mp4 file with
 * jcodec's pure-Java MP4 muxer. Raw AAC frames get an ADTS header made from the
 * AudioSpecificConfig given at the start, from which the muxer writes the track's settings.
 */
public class RECLibC {
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack, audioTrack;
    private AudioFormat audioFormat;
    private int timeScale, sampleRate;
    private long videoFrames, audioFrames;
    private byte[] parameterSets;
    private byte[] adts;

    public synchronized boolean mp4InitN(String path, int trackId, int timeScale, int width, int height, byte[] sps,
                                         byte[] pps, int spsLen, int ppsLen, byte[] audioConfig, int configSize,
                                         int key, int sampleRate) {
        try {
            channel = NIOUtils.writableChannel(new File(path));
            muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420));
            int channels = (audioConfig[1] >> 3) & 0xf;
            audioFormat = new AudioFormat(sampleRate, 16, channels, true, false);
            audioTrack = null;
            this.timeScale = timeScale;
            this.sampleRate = sampleRate;
            videoFrames = 0;
            audioFrames = 0;
            parameterSets = new byte[8 + spsLen + ppsLen];
            parameterSets[3] = 1;
            System.arraycopy(sps, 0, parameterSets, 4, spsLen);
            parameterSets[7 + spsLen] = 1;
            System.arraycopy(pps, 0, parameterSets, 8 + spsLen, ppsLen);
            int objectType = (audioConfig[0] & 0xff) >> 3;
            int freqIndex = ((audioConfig[0] & 7) << 1) | ((audioConfig[1] & 0xff) >> 7);
            adts = new byte[]{(byte) 0xff, (byte) 0xf1, (byte) (((objectType - 1) << 6) | (freqIndex << 2) | (channels >> 2)),
                    (byte) ((channels & 3) << 6), 0, 0x1f, (byte) 0xfc};
            return true;
        } catch (Exception e) {
            muxer = null;
            return false;
        }
    }

    /** Adds one access unit; the first one carries the SPS and PPS given at the start. */
    public synchronized int mp4packVideoN(byte[] frame, int len, int isKeyFrame, long duration, int key) {
        if (muxer == null) {
            return -1;
        }
        int pre = videoFrames == 0 ? parameterSets.length : 0;
        ByteBuffer data = ByteBuffer.allocate(pre + len);
        if (pre > 0) {
            data.put(parameterSets);
        }
        data.put(frame, 0, len).flip();
        try {
            videoTrack.addFrame(Packet.createPacket(data, videoFrames * duration, timeScale, duration, videoFrames,
                    isKeyFrame == 1 ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            videoFrames++;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized int mp4packAudioN(byte[] aac, int len, int key) {
        if (muxer == null) {
            return -1;
        }
        if (audioTrack == null) {
            audioTrack = muxer.addCompressedAudioTrack(Codec.AAC, audioFormat);
        }
        int frameLength = adts.length + len;
        ByteBuffer data = ByteBuffer.allocate(frameLength);
        data.put(adts, 0, 3);
        data.put((byte) (adts[3] | (frameLength >> 11)));
        data.put((byte) (frameLength >> 3));
        data.put((byte) (((frameLength & 7) << 5) | 0x1f));
        data.put(adts[6]);
        data.put(aac, 0, len).flip();
        try {
            audioTrack.addFrame(Packet.createPacket(data, audioFrames * 1024, sampleRate, 1024, audioFrames,
                    Packet.FrameType.KEY, null));
            audioFrames++;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized int mp4closeN(int key) {
        if (muxer == null) {
            return -1;
        }
        try {
            muxer.finish();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            muxer = null;
            NIOUtils.closeQuietly(channel);
        }
    }
}
