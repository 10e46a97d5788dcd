/*
 * Starts CameraStub on a free port and connects a Communicat to it over TCP. A handler on its own
 * thread copies each link message into a blocking queue. Tests either wait on that queue for the
 * stream description, poll the stub's log for what it received, or poll dataQueue for whole
 * frames. Teardown closes the link, then the stub, then the handler thread.
 */
package com.solrinor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import com.bubble2.cam.R;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.mediaAudio.AudioQueue;
import com.solrinor.mediaVideo.DataQueue;
import com.solrinor.mediaVideo.MediaStand;
import com.solrinor.mediaVideo.VideoFrame;
import com.solrinor.mediaVideo.VideoLib;
import com.solrinor.utils.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.camera.CameraStub;

/** Communicat's TCP link against the camera stand-in: framing both ways, and a decodable stream. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    private final CameraStub camera = new CameraStub();
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
    private final MediaStand media = MediaStand.make();
    private final DataQueue dataQueue = new DataQueue();
    private Communicat communicat;
    private HandlerThread thread;

    @Before
    public void connect() throws Exception {
        VideoWallBean bean = new VideoWallBean();
        bean.Aim_ip = "127.0.0.1";
        // start(0) lets the system choose a port and returns the port bound, which becomes the
        // target port.
        bean.Aim_port = camera.start(0);
        bean.USE_TCP_UDP = true;
        thread = new HandlerThread("link");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message once handleMessage returns, so a copy is queued
                // instead of the original.
                messages.add(Message.obtain(msg));
            }
        };
        communicat = new Communicat(media, bean, dataQueue, new AudioQueue());
        // Every test depends on init succeeding; the handler passed here receives the link's
        // messages.
        assertTrue(communicat.init(handler, 2500));
    }

    @After
    public void close() {
        communicat.close();
        camera.stop();
        thread.quit();
    }

    /**
     * Skips any other message until Init_Media_vedio arrives and returns its Bundle. Each wait
     * lasts up to 10 seconds, and the test fails with "no connect answer" if nothing comes.
     */
    private Bundle streamInfo() throws InterruptedException {
        Message m;
        do {
            m = messages.poll(10, TimeUnit.SECONDS);
            assertNotNull("no connect answer", m);
        } while (m.what != ControlUDPSocket.Init_Media_vedio);
        return m.getData();
    }

    /**
     * Polls the stub's log up to 100 times at 50 ms intervals, about 5 seconds in all, for a line
     * starting with the prefix.
     */
    private boolean logged(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : camera.getLog()) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void messagesCrossTheLinkBothWays() throws Exception {
        Bundle info = streamInfo();
        assertEquals(CameraStub.WIDTH, info.getInt("width"));
        assertEquals(CameraStub.TIME_GAP, info.getInt("timeGap"));
        assertEquals(8000, info.getInt("audioSample"));
        assertEquals("v3.0", info.getString("protocol"));
        assertTrue(logged("startup"));

        Map<String, String> cmd = new HashMap<String, String>();
        cmd.put("type", "control");
        cmd.put("cmd", "turnLefting");
        // CommunicatParser.packag turns the command map into the bytes that are sent.
        communicat.send(CommunicatParser.packag(cmd));
        assertTrue(logged("control turnLefting"));

        // An 11-byte header followed by a 200-byte zero body: byte 0 is 90, the length 200 sits at
        // offset 1, and zeros sit at offsets 3 and 7. The expected log line carries byte 0 and the
        // length.
        byte[] talk = new byte[11 + 200];
        talk[0] = 90;
        Headers.shortToBytes(talk, 200, 1);
        Headers.intToBytes(talk, 0, 3);
        Headers.intToBytes(talk, 0, 7);
        communicat.send(talk);
        assertTrue(logged("talk 90 200"));
    }

    @Test
    public void theStreamDecodesToAPicture() throws Exception {
        Bundle info = streamInfo();
        int w = info.getInt("width"), h = info.getInt("height");
        VideoLib lib = new VideoLib();
        lib.InitDecoder(w, h);
        // The Base64 SPS from the Bundle gets a 00 00 00 01 start code before it is decoded,
        // because nal[3] is the only byte set in the prefix.
        byte[] sps = Base64.decode(info.getString("sps"), Base64.NO_WRAP);
        byte[] nal = new byte[4 + sps.length];
        nal[3] = 1;
        System.arraycopy(sps, 0, nal, 4, sps.length);
        // The buffer holds two bytes per pixel; the pixel reads below treat them as little-endian
        // 16-bit values.
        byte[] rgb = new byte[w * h * 2];
        assertEquals(0, lib.DecoderNal(nal, nal.length, rgb)); // parameters only, no picture yet

        VideoFrame frame = null;
        // Tries up to 100 times at 100 ms intervals, about 10 seconds. The size check, the
        // availability check and the read all happen inside one hold of the queue's lock.
        for (int i = 0; i < 100 && frame == null; i++) {
            synchronized (dataQueue.getLock()) {
                if (dataQueue.getSize() > 0 && dataQueue.checkAvailableFrame(media)) {
                    frame = dataQueue.getVideoFrame(true);
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("no whole frame arrived", frame);
        assertTrue(frame.getbIFrame());
        // A decoded picture fills the whole w*h*2 buffer.
        assertEquals(w * h * 2, lib.DecoderNal(frame.getData(), frame.getData().length, rgb));
        // Compares the first and last pixels; if they were equal the picture might be a single
        // flat colour.
        int top = (rgb[0] & 0xff) | (rgb[1] & 0xff) << 8;
        int bottom = (rgb[rgb.length - 2] & 0xff) | (rgb[rgb.length - 1] & 0xff) << 8;
        assertTrue("a flat picture", top != bottom);
    }

    /** Closing the link from this side ends its reader quietly: no link timeout is reported. */
    @Test
    public void closingTheLinkReportsNoTimeout() throws Exception {
        streamInfo();
        // close is called again in the @After method.
        communicat.close();
        // Drains messages until a full second passes with none arriving.
        for (Message m; (m = messages.poll(1, TimeUnit.SECONDS)) != null; ) {
            assertNotEquals(R.id.link_timeout, m.what);
        }
    }
}
