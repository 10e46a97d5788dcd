package com.solrinor.network.udt;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;

/**
 * Stands in for the native UDT library's server socket (libudt), plainly: a byte stream over one
 * UDP socket, without UDT's retransmission. The peer is the first address that sends to it after
 * accept(); the NAT punching packets go out of the same socket.
 */
public class UDTServerSocket {
    final DatagramSocket socket;
    private SocketAddress peer;
    private byte[] pending = new byte[0];
    private int pendingOff;

    public UDTServerSocket(Object communicat) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
    }

    public void listen() {
        pending = new byte[0];
        pendingOff = 0;
    }

    public void accept() throws IOException {
        DatagramPacket p = receive();
        peer = p.getSocketAddress();
        pending = Arrays.copyOf(p.getData(), p.getLength());
        pendingOff = 0;
    }

    private DatagramPacket receive() throws IOException {
        DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
        socket.receive(p);
        return p;
    }

    /** Blocks until len bytes have come from the peer (or the timeout). */
    public void read(byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            if (pendingOff == pending.length) {
                DatagramPacket p = receive();
                if (!p.getSocketAddress().equals(peer)) {
                    continue;
                }
                pending = Arrays.copyOf(p.getData(), p.getLength());
                pendingOff = 0;
            }
            int n = Math.min(len, pending.length - pendingOff);
            System.arraycopy(pending, pendingOff, buf, off, n);
            pendingOff += n;
            off += n;
            len -= n;
        }
    }

    public void write(byte[] data) throws IOException {
        if (peer == null) {
            throw new IOException("no peer");
        }
        socket.send(new DatagramPacket(data, data.length, peer));
    }

    public void setSoTimeout(int timeout) throws IOException {
        socket.setSoTimeout(timeout);
    }

    void close() {
        socket.close();
    }
}
