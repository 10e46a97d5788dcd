package com.solrinor.network.udt;

/**
 * Stands in for the native UDT library's packet (libudt): a datagram and where it goes.
 */
public class MyUDTPacket {
    final byte[] data;
    final String ip;
    final int port;

    public MyUDTPacket(byte[] data, String ip, int port) {
        this.data = data;
        this.ip = ip;
        this.port = port;
    }
}
