package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;

import com.solrinor.smartLink.MySmartLinkUDPSend;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Smart link sends its text as datagram lengths: guide, 256 + byte count, byte + 1 each, sum + 1. */
public class SmartLinkPackingTest {

    @Test
    public void textGoesOutAsDatagramLengthsFrameAfterFrame() throws Exception {
        String info = "Caf\u00e9 5\u0001pass word\u0001k3a9qz1";
        byte[] bytes = info.getBytes(StandardCharsets.UTF_8);
        List<Integer> heard = new ArrayList<>();
        try (DatagramSocket camera = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), MySmartLinkUDPSend.PORT))) {
            camera.setSoTimeout(5000);
            MySmartLinkUDPSend link = new MySmartLinkUDPSend(info);
            link.startSmartLink();
            try {
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                while (heard.size() < 3 * (bytes.length + 6)) {
                    camera.receive(p);
                    heard.add(p.getLength());
                }
            } finally {
                link.stopSmartLink();
            }
        }
        int start = heard.indexOf(515);
        List<Integer> frame = heard.subList(start, start + bytes.length + 6);
        List<Integer> expected = new ArrayList<>();
        expected.add(515);
        expected.add(516);
        expected.add(517);
        expected.add(518);
        expected.add(256 + bytes.length);
        int sum = 0;
        for (byte b : bytes) {
            expected.add((b & 0xff) + 1);
            sum += b & 0xff;
        }
        expected.add((sum & 0xff) + 1);
        assertEquals(expected, frame);
        assertEquals(Integer.valueOf(515), heard.get(start + frame.size()));
    }
}
