/*
 * Replaces AudioTrack's native setup and 16-bit write for the tests that list this class in their
 * @Config shadows. Setting failNextOpen makes only the next setup fail. Every 16-bit write is
 * reported as fully written, and the first eight are copied into writes for the test to inspect.
 * Both statics outlive a test, so reset runs before a test relies on them.
 */
package com.solrinor.activity.camera;

import android.media.AudioTrack;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Robolectric's AudioTrack drops 16-bit writes: this one keeps the first few in order, and can
 * fail to open the next track, as a busy audio device does. */
@Implements(AudioTrack.class)
public class HeardTrack extends ShadowAudioTrack {
    /**
     * Holds copies rather than the caller's buffers, so reuse of a buffer cannot change what the
     * test sees.
     */
    static final List<short[]> writes = new CopyOnWriteArrayList<short[]>();
    static volatile boolean failNextOpen;

    static void reset() {
        writes.clear();
        failNextOpen = false;
    }

    @Implementation
    protected int native_setup(Object attributes, Object format, int[] rate, int channelMask, int channelIndexMask,
            int audioFormat, int bufferSize, int mode, int[] session, Parcel attribution, long nativeTrack,
            boolean offload, int encapsulationMode, Object tunerConfiguration, String opPackageName) {
        if (failNextOpen) {
            failNextOpen = false;
            // Returned instead of opening a track. The flag is cleared first, so only one open
            // fails.
            return -20;
        }
        return super.native_setup(attributes, format, rate, channelMask, channelIndexMask, audioFormat, bufferSize,
                mode, session, attribution, nativeTrack, offload, encapsulationMode, tunerConfiguration, opPackageName);
    }

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        if (writes.size() < 8) {
            writes.add(Arrays.copyOfRange(data, offset, offset + size));
        }
        // Reports every requested short as written, even once the cap is reached.
        return size;
    }
}
