/*
 * Stands in for the camera's side of smart link (beside CameraStub): listens on 127.0.0.1 (port from
 * -Dsmartlink.port, default 18266), reads the datagram lengths back into the text the app packs
 * (guide 515..518, 256 + count, byte + 1 each, byte sum + 1), that is "ssid \1 password \1 code flag",
 * "joins" that Wi-Fi and registers itself at the server stand-in with the code it heard.
 * Use: new SmartLinkListener(server, sid, type).start(), stop().
 */
package stub.camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.Server;

public class SmartLinkListener {
    private static final int[] GUIDE = {515, 516, 517, 518};
    private final Server server;
    private final String sid, type;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private DatagramSocket socket;
    private int guide, count = -1, sum;
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();

    public SmartLinkListener(Server server, String sid, String type) {
        this.server = server;
        this.sid = sid;
        this.type = type;
    }

    public void start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("smartlink.port", 18266)));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                while (!socket.isClosed()) {
                    try {
                        socket.receive(p);
                    } catch (IOException e) {
                        return;
                    }
                    hear(p.getLength());
                }
            }
        }, "smartlink-camera");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        socket.close();
    }

    /** What the camera heard: "wifi <ssid> <password> code <code>" per new code. */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private void hear(int length) {
        if (count < 0) {
            if (guide == GUIDE.length) {
                guide = 0;
                count = length - 256;
                sum = 0;
                text.reset();
            } else {
                guide = length == GUIDE[guide] ? guide + 1 : length == GUIDE[0] ? 1 : 0;
            }
        } else if (text.size() < count) {
            text.write(length - 1);
            sum += length - 1;
        } else {
            count = -1;
            if ((sum & 0xff) == length - 1) {
                heard(new String(text.toByteArray(), StandardCharsets.UTF_8).split("\u0001", -1));
            }
        }
    }

    private void heard(String[] fields) {
        if (fields.length != 3 || fields[2].isEmpty()) {
            return;
        }
        String code = fields[2].substring(0, fields[2].length() - 1);
        String line = "wifi " + fields[0] + " " + fields[1] + " code " + code;
        if (!log.contains(line)) {
            log.add(line);
            System.out.println("camera: " + line);
            server.registerCamera(code, sid, type, "");
        }
    }
}
