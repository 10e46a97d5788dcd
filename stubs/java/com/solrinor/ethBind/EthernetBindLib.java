/* Stands in for the vendor Ethernet bind library (a native LAN search no registry serves): a search
 * datagram "search <seq>" to the ethbind.host setting (127.0.0.1 here), answers "<sid>" from each
 * camera within a second, then "bind <sid> <code>" to the chosen camera. */
package com.solrinor.ethBind;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * sendBrocastData opens the socket if needed and then blocks, storing each reply keyed by its sid
 * so that repeats overwrite. It returns after a full second with no datagram, and closes the
 * socket on other I/O errors. getDevices returns a copy of the map, and sendUdpData sends from a
 * new thread.
 */
public class EthernetBindLib {
    public static final int PORT = Integer.getInteger("ethbind.port", 18267);

    private final Map<String, DevInfoBean> devices = new LinkedHashMap<>();
    private DatagramSocket socket;

    public synchronized void start() {
        try {
            if (socket == null || socket.isClosed()) {
                socket = new DatagramSocket();
                socket.setSoTimeout(1000);
            }
        } catch (IOException e) {
            socket = null;
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    public void clearDevicesMap() {
        synchronized (devices) {
            devices.clear();
        }
    }

    public void sendBrocastData(String seq) {
        start();
        DatagramSocket s = socket;
        if (s == null) {
            return;
        }
        try {
            send(s, InetAddress.getByName(System.getProperty("ethbind.host", "127.0.0.1")), "search " + seq);
            byte[] buf = new byte[256];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String sid = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                synchronized (devices) {
                    devices.put(sid, new DevInfoBean(p.getAddress().getHostAddress(), sid));
                }
            }
        } catch (SocketTimeoutException end) {
        } catch (IOException e) {
            stop();
        }
    }

    public List<DevInfoBean> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    public void sendUdpData(final String ip, final String code, final String sid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket s = new DatagramSocket()) {
                    send(s, InetAddress.getByName(ip), "bind " + sid + " " + code);
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    private static void send(DatagramSocket s, InetAddress host, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(b, b.length, host, PORT));
    }
}
