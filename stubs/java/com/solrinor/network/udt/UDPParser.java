package com.solrinor.network.udt;

import com.solrinor.network.CommunicatParser;

import java.util.Map;

/**
 * Stands in for the native UDT library's message packer (libudt): the JSON message layout of
 * CommunicatParser with the given type as its tag byte.
 */
public class UDPParser {

    public static byte[] packag(Map<String, String> body, int type) {
        byte[] data = CommunicatParser.packag(body);
        data[0] = (byte) type;
        return data;
    }
}
