package com.solrinor.utils;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;

/**
 * Finds how the phone's network maps its UDP ports, by asking the two detection hosts that
 * current.do names which address they see (each answers with "ip:port"): 0 no answer,
 * 1 the same mapping for both (cone NAT), 2 a new mapping per host (symmetric NAT).
 */
public class CheckNatType {
    public static String firstIP;
    public static int firstTcpPort;
    public static int firstUdpPort;
    public static String secondIP;
    public static int secondUdpPort;
    private static DatagramSocket socket;

    public static int checkNatType(Context context) {
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(2000);
            String first = ask(firstIP, firstUdpPort);
            String second = ask(secondIP, secondUdpPort);
            return first.equals(second) ? 1 : 2;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String ask(String ip, int port) throws Exception {
        byte[] probe = "nat".getBytes("UTF-8");
        socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(ip), port));
        DatagramPacket reply = new DatagramPacket(new byte[256], 256);
        socket.receive(reply);
        return new String(reply.getData(), 0, reply.getLength(), "UTF-8").trim();
    }

    /** 1 when the first detection host takes a TCP connection, else 0. */
    public static int checkTcp() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(firstIP, firstTcpPort), 2000);
            return 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeRec() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** The phone's own IPv4 address on its local network, or 127.0.0.1 when it has none. */
    public static String getLocalIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && a.isSiteLocalAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }
}
