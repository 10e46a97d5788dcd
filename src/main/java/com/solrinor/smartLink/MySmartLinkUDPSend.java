package com.solrinor.smartLink;

import com.solrinor.utils.TLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Smart link: the camera cannot read the encrypted Wi-Fi frames, only their lengths, so the text
 * goes out as the lengths of UDP datagrams, frame after frame until stopped. A frame is the guide
 * lengths 515 to 518, then 256 + the number of bytes, one datagram of length b + 1 per byte b, and
 * the low byte of the byte sum + 1. The address comes from the smartlink.host setting.
 */
public class MySmartLinkUDPSend {
    public static final int[] GUIDE = {515, 516, 517, 518};
    public static final int PORT = Integer.getInteger("smartlink.port", 18266);

    private final byte[] data;
    private volatile boolean running;
    private Thread sender;

    public MySmartLinkUDPSend(String info) {
        data = info.getBytes(StandardCharsets.UTF_8);
    }

    public static int[] pack(byte[] data) {
        int[] lengths = new int[GUIDE.length + data.length + 2];
        System.arraycopy(GUIDE, 0, lengths, 0, GUIDE.length);
        lengths[GUIDE.length] = 256 + data.length;
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            lengths[GUIDE.length + 1 + i] = (data[i] & 0xff) + 1;
            sum += data[i] & 0xff;
        }
        lengths[lengths.length - 1] = (sum & 0xff) + 1;
        return lengths;
    }

    public synchronized void startSmartLink() {
        if (running) {
            return;
        }
        running = true;
        final int[] frame = pack(data);
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    InetAddress host = InetAddress.getByName(System.getProperty("smartlink.host", "127.0.0.1"));
                    while (running) {
                        for (int length : frame) {
                            socket.send(new DatagramPacket(new byte[length], length, host, PORT));
                            Thread.sleep(2);
                        }
                        Thread.sleep(100);
                    }
                } catch (InterruptedException ignored) {
                } catch (Exception e) {
                    TLog.i("smart link: " + e);
                }
            }
        }, "smartlink");
        sender.start();
    }

    public synchronized void stopSmartLink() {
        running = false;
        if (sender != null) {
            sender.interrupt();
        }
    }
}
