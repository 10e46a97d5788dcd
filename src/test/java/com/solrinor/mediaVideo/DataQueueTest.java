/*
 * Feeds DataQueue hand-built packets and reads frames back. put writes each packet's header and
 * body, then calls putData while holding the queue's lock and requires it to accept the packet.
 * next calls getVideoFrame(true) under the same lock. All three tests follow that pattern, and
 * only the first also checks buffering through checkAvailableFrame.
 */
package com.solrinor.mediaVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrinor.utils.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Frame reassembly, ordering, buffering and the gap rule of DataQueue. */
@RunWith(RobolectricTestRunner.class)
public class DataQueueTest {
    private final MediaStand media = MediaStand.make();
    private final DataQueue queue = new DataQueue();

    private void put(int frame, boolean iFrame, int index, int count, byte... body) {
        byte[] p = new byte[25 + body.length];
        p[0] = 0x46;
        Headers.shortToBytes(p, body.length, 1);
        p[3] = (byte) (iFrame ? 0 : 1);
        Headers.intToBytes(p, frame, 4);
        Headers.intToBytes(p, 100, 8);
        Headers.shortToBytes(p, count, 16);
        Headers.shortToBytes(p, index, 19);
        System.arraycopy(body, 0, p, 25, body.length);
        // putData and getVideoFrame run inside queue.getLock(), the same lock CameraLinkTest holds
        // around its reads.
        synchronized (queue.getLock()) {
            assertTrue(queue.putData(p, media));
        }
    }

    private VideoFrame next() {
        synchronized (queue.getLock()) {
            return queue.getVideoFrame(true);
        }
    }

    @Test
    public void framesAreJoinedInOrderAfterTheBufferFills() {
        // Robolectric's shadow reports an active, connected Wi-Fi network for media's context; the
        // buffering asserted below is tied to this state.
        ConnectivityManager cm = (ConnectivityManager) media.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(queue.checkAvailableFrame(media)); // empty on Wi-Fi: starts buffering
        // Frame 1's three parts arrive as index 2, then 0, then 1, with frames 3 and 2 arriving in
        // between, so the queue must rebuild parts by index and frames by number.
        put(1, true, 2, 3, (byte) 5, (byte) 6);
        put(1, true, 0, 3, (byte) 1, (byte) 2);
        put(3, false, 0, 1, (byte) 30);
        put(1, true, 1, 3, (byte) 3, (byte) 4);
        put(2, false, 0, 1, (byte) 20);
        for (int f = 4; f <= 8; f++) {
            put(f, false, 0, 1, (byte) f);
        }
        // Frames 1 to 8 are whole, yet the check still fails; adding frame 9 makes it pass, so on
        // this network the buffer releases at nine frames.
        assertFalse(queue.checkAvailableFrame(media)); // 8 frames: still buffering
        put(9, false, 0, 1, (byte) 9);
        assertTrue(queue.checkAvailableFrame(media));

        VideoFrame first = next();
        assertEquals(1, first.getFrameIndex());
        assertTrue(first.getbIFrame());
        // The three parts are joined in index order: {1,2}, {3,4}, {5,6}.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, first.getData());
        for (int f = 2; f <= 9; f++) {
            assertEquals(f, next().getFrameIndex());
        }
    }

    @Test
    public void afterALostFramePFramesAreDroppedUntilTheNextIFrame() {
        put(1, true, 0, 1, (byte) 1);
        assertEquals(1, next().getFrameIndex());
        put(3, false, 0, 1, (byte) 3); // frame 2 never comes
        put(4, false, 0, 1, (byte) 4);
        put(5, true, 0, 1, (byte) 5);
        put(6, false, 0, 1, (byte) 6);

        assertNull(next());
        VideoFrame resumed = next();
        assertEquals(5, resumed.getFrameIndex());
        assertTrue(resumed.getbIFrame());
        assertEquals(6, next().getFrameIndex());
    }

    @Test
    public void anIncompleteHeadFrameIsSkippedOnceALaterIFrameIsWhole() {
        put(1, true, 0, 2, (byte) 1); // its second packet is lost
        put(2, false, 0, 1, (byte) 2);
        put(3, true, 0, 1, (byte) 3);
        assertTrue(queue.checkAvailableFrame(media));
        assertEquals(3, next().getFrameIndex());
    }
}
