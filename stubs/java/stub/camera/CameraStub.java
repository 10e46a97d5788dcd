/*
 * Runs an accept thread that gives each connection its own Session. The session's reader loop
 * skips unknown tag bytes one at a time, dispatches control JSON and logs talk packets, while
 * "startup" starts a separate thread that sends one frame and its share of audio every TIME_GAP
 * ms. The reader and streaming threads share the session's volatile flags, and send() is
 * synchronized because both threads write to the socket. "connect" must come before "startup",
 * since it creates the encoder and encodes the first frame; that frame is sent first, so the
 * stream opens with the SPS/PPS it reported.
 */
package stub.camera;

import com.alibaba.fastjson.JSONObject;
import com.solrinor.capture.audio.ConversionLib;
import com.solrinor.mediaAudio.AudioDecoder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the camera (or its relay) at the far end of network/Communicat's TCP media link,
 * on 127.0.0.1. Every message is a tag byte and a fixed header whose bytes 1-2 hold the body
 * length (big-endian), then the body: 0x32 control (8-byte header, JSON), 0x46 video (25-byte
 * header: [3] bit 0 set for a P-frame, [4] frame index, [8] timestamp ms, [12] frame length,
 * [16] packet count, [19] packet index; body at most 1400 bytes of the H.264 access unit),
 * 0x5a Speex / 0x5b AAC audio (11-byte header: [3] sequence, [7] timestamp ms).
 * It answers "connect" with the SPS/PPS and size of the stream it encodes (jcodec's H264Encoder,
 * from generated pictures: a clock-driven bar over a colour that changes each second, moved by
 * pan/tilt), streams after "startup", sends audio while the last audio command is "running", and
 * logs every command and talk packet it gets (getLog()). With "video-playback" 1 or 2 it plays a
 * one-hour recording of the requested hour ("request-date", yyyyMMddHH...), obeying
 * playback-pause, playback-play and jump/point (seconds from the start).
 * Use: java stub.camera.CameraStub (port from -Dcamera.port, default 10088), or start(port)/stop().
 */
public class CameraStub {
    public static final int WIDTH = 320, HEIGHT = 240, TIME_GAP = 100, PLAYBACK_GAP = 3600, FPS = 1000 / TIME_GAP;
    private static final int MAX_BODY = 1400, STEP = 8;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket server;
    /** The link protocol named in the connect reply; the app moves a camera before 3.0 by turnLeft etc. at its shake interval. */
    public volatile String protocol = "v3.0";

    public static void main(String[] args) throws IOException {
        new CameraStub().start(Integer.parseInt(System.getProperty("camera.port", "10088")));
    }

    /** Listens on 127.0.0.1:port (0 picks a free port); returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        clients.add(s);
                        new Thread(new Session(s), "camera-session").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "camera-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                close(s);
            }
        }
    }

    /** What the camera was asked: "connect {...}", "startup", "control <cmd> {...}", "talk <tag> <len>". */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private void log(String line) {
        log.add(line);
        System.out.println("camera: " + line);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private class Session implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private volatile boolean streaming, audioOn, paused, forceKey;
        private volatile int bitRate = 480000, panX, panY;
        private volatile long position;
        private boolean playback;
        private long startMillis;
        private H264Encoder encoder;
        private final Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
        private ByteBuffer firstFrame;
        private int frameIndex, audioSeq;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[24];
                while (true) {
                    int tag = in.read();
                    if (tag < 0) {
                        break;
                    }
                    int headLen = tag == 0x32 ? 7 : (tag == 0x5a || tag == 0x5b) ? 10 : -1;
                    if (headLen < 0) {
                        continue;
                    }
                    in.readFully(head, 0, headLen);
                    int len = ((head[0] & 0xff) << 8) | (head[1] & 0xff);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    if (tag == 0x32) {
                        onControl(JSONObject.parseObject(new String(body, "UTF-8")));
                    } else {
                        log("talk " + tag + " " + len);
                    }
                }
            } catch (Exception e) {
                log("link closed: " + e);
            } finally {
                streaming = false;
                close(socket);
                clients.remove(socket);
            }
        }

        private void onControl(JSONObject msg) throws IOException {
            String type = msg.getString("type");
            if ("connect".equals(type)) {
                log("connect " + msg);
                onConnect(msg);
            } else if ("startup".equals(type)) {
                log("startup");
                if (!streaming) {
                    streaming = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            stream();
                        }
                    }, "camera-stream").start();
                }
            } else if ("control".equals(type)) {
                String cmd = msg.getString("cmd");
                log("control " + cmd + " " + msg);
                onCommand(cmd, msg);
            }
        }

        private void onConnect(JSONObject msg) throws IOException {
            String mode = msg.getString("video-playback");
            playback = "1".equals(mode) || "2".equals(mode);
            startMillis = System.currentTimeMillis();
            encoder = newEncoder();
            firstFrame = encode();
            ByteBuffer sps = null, pps = null;
            for (ByteBuffer nal : H264Utils.splitFrame(firstFrame.duplicate())) {
                int nalType = nal.get(nal.position()) & 0x1f;
                sps = nalType == 7 ? nal : sps;
                pps = nalType == 8 ? nal : pps;
            }
            JSONObject reply = new JSONObject(true);
            reply.put("type", "connect");
            reply.put("sps", base64(sps));
            reply.put("pps", base64(pps));
            reply.put("width", WIDTH);
            reply.put("height", HEIGHT);
            reply.put("timeGap", TIME_GAP);
            reply.put("audioType", playback ? "aac" : "speex");
            reply.put("audioSample", 8000);
            reply.put("audioChannel", 2);
            reply.put("protocol", protocol);
            reply.put("bitRate", bitRate);
            reply.put("video-playback", playback ? 1 : 0);
            reply.put("playbackGap", playback ? PLAYBACK_GAP : 0);
            reply.put("playback-initTime", playback ? recordingStart(msg.getString("request-date")) : "");
            sendControl(reply);
        }

        private void onCommand(String cmd, JSONObject msg) throws IOException {
            if ("running".equals(cmd) || "pause".equals(cmd)) {
                audioOn = "running".equals(cmd);
                if (msg.containsKey("control_number")) {
                    JSONObject state = new JSONObject(true);
                    state.put("type", "control");
                    state.put("cmd", "deviceState");
                    state.put("bitRate", bitRate);
                    sendControl(state);
                }
            } else if ("resetBitRate".equals(cmd)) {
                bitRate = msg.getIntValue("bitRate");
                forceKey = true;
            } else if ("playback-pause".equals(cmd)) {
                paused = true;
            } else if ("playback-play".equals(cmd)) {
                paused = false;
            } else if ("jump".equals(cmd)) {
                position = msg.getLongValue("point") * 1000;
                forceKey = true;
            } else if ("close".equals(cmd)) {
                streaming = false;
                close(socket);
            } else if (cmd.startsWith("turn")) {
                String d = cmd.substring(4).replace("ing", "");
                panX += "Left".equals(d) ? -STEP : "Right".equals(d) ? STEP : 0;
                panY += "Up".equals(d) ? -STEP : "Down".equals(d) ? STEP : 0;
            }
        }

        private String recordingStart(String requestDate) {
            String digits = requestDate == null ? "" : requestDate.replaceAll("\\D", "");
            if (digits.length() >= 10) {
                return digits.substring(0, 10) + "0000";
            }
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(c.getTime());
        }

        private H264Encoder newEncoder() {
            H264Encoder e = new H264Encoder(new H264FixedRateControl(Math.max(4, bitRate / (FPS * (WIDTH / 16) * (HEIGHT / 16)))));
            e.setKeyInterval(FPS);
            e.setMotionSearchRange(0);
            return e;
        }

        private void stream() {
            long audioClock = 0;
            try {
                while (streaming) {
                    long t0 = System.currentTimeMillis();
                    if (!paused && (!playback || position < PLAYBACK_GAP * 1000L)) {
                        sendFrame(firstFrame != null ? firstFrame : encode());
                        firstFrame = null;
                        if (playback) {
                            position += TIME_GAP;
                        }
                    }
                    long clock = playback ? position : t0 - startMillis;
                    if (!audioOn || paused || Math.abs(clock - audioClock) > 1000) {
                        audioClock = clock;
                    }
                    while (audioClock < clock) {
                        sendAudio((int) audioClock);
                        audioClock += playback ? 128 : 100;
                    }
                    long sleep = TIME_GAP - (System.currentTimeMillis() - t0);
                    if (sleep > 0) {
                        Thread.sleep(sleep);
                    }
                }
            } catch (Exception e) {
                streaming = false;
            }
        }

        private ByteBuffer encode() {
            if (forceKey) {
                forceKey = false;
                encoder = newEncoder();
            }
            long clock = playback ? position : System.currentTimeMillis() - startMillis;
            drawPicture(clock);
            ByteBuffer buf = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
            return encoder.encodeFrame(picture, buf).getData();
        }

        /** A colour that changes every second and a white bar that crosses the picture every 4 s. */
        private void drawPicture(long clock) {
            byte[][] p = picture.getData();
            int second = (int) (clock / 1000);
            int bar = (int) (clock % 4000 * WIDTH / 4000);
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    int sx = Math.floorMod(x + panX, WIDTH);
                    int sy = Math.floorMod(y + panY, HEIGHT);
                    boolean onBar = Math.abs(sx - bar) < 12 || (sy / 40 == second % 6 && sx < 40);
                    p[0][y * WIDTH + x] = (byte) ((onBar ? 235 : 60 + (sy * 100 / HEIGHT)) - 128);
                }
            }
            for (int i = 0; i < p[1].length; i++) {
                p[1][i] = (byte) ((second * 37) % 200 - 100);
                p[2][i] = (byte) ((second * 71) % 200 - 100);
            }
        }

        private void sendFrame(ByteBuffer au) throws IOException {
            frameIndex++;
            byte[] data = new byte[au.remaining()];
            au.duplicate().get(data);
            boolean key = isKeyFrame(au);
            int count = (data.length + MAX_BODY - 1) / MAX_BODY;
            int ts = playback ? (int) position : TIME_GAP;
            for (int i = 0; i < count; i++) {
                int len = Math.min(MAX_BODY, data.length - i * MAX_BODY);
                ByteBuffer packet = ByteBuffer.allocate(25 + len);
                packet.put((byte) 0x46).putShort((short) len).put((byte) (key ? 0 : 1)).putInt(frameIndex).putInt(ts)
                        .putInt(data.length).putShort((short) count).put((byte) 0).putShort((short) i).putInt(0)
                        .put(data, i * MAX_BODY, len);
                send(packet.array());
            }
        }

        private boolean isKeyFrame(ByteBuffer au) {
            for (ByteBuffer nal : H264Utils.splitFrame(au.duplicate())) {
                if ((nal.get(nal.position()) & 0x1f) == 5) {
                    return true;
                }
            }
            return false;
        }

        private final AudioDecoder speex = new AudioDecoder();
        private final ConversionLib aac = new ConversionLib();
        private double phase;

        /** 100 ms of a 440 Hz tone as five Speex frames (live), or one AAC frame of 128 ms (playback). */
        private void sendAudio(int ts) throws IOException {
            byte[] body;
            int tag;
            if (playback) {
                aac.AACEncoderOpen1(8000, 1, new long[2]);
                byte[] frame = new byte[1024];
                int len = aac.AACEncoderstart(new byte[2048], 2048, frame);
                body = Arrays.copyOf(frame, len);
                tag = 0x5b;
            } else {
                body = new byte[100];
                for (int f = 0; f < 5; f++) {
                    short[] pcm = new short[160];
                    for (int i = 0; i < pcm.length; i++) {
                        pcm[i] = (short) (8000 * Math.sin(phase));
                        phase += 2 * Math.PI * 440 / 8000;
                    }
                    System.arraycopy(speex.encoder(pcm), 0, body, f * 20, 20);
                }
                tag = 0x5a;
            }
            ByteBuffer packet = ByteBuffer.allocate(11 + body.length);
            packet.put((byte) tag).putShort((short) body.length).putInt(audioSeq++).putInt(ts).put(body);
            send(packet.array());
        }

        private void sendControl(JSONObject msg) throws IOException {
            byte[] json = msg.toJSONString().getBytes("UTF-8");
            ByteBuffer packet = ByteBuffer.allocate(8 + json.length);
            packet.put((byte) 0x32).putShort((short) json.length).put(new byte[5]).put(json);
            send(packet.array());
        }

        private synchronized void send(byte[] data) throws IOException {
            out.write(data);
            out.flush();
        }

        private String base64(ByteBuffer nal) {
            byte[] b = new byte[nal.remaining()];
            nal.duplicate().get(b);
            return Base64.getEncoder().encodeToString(b);
        }
    }
}
