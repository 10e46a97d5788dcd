/*
 * Frames a string map as a control message and reads a JSON body back. packag writes the JSON's
 * byte length big-endian at offsets 1 and 2 and leaves bytes 3 to 7 at zero. Example: a 9-byte
 * JSON gives 17 bytes, with bytes 1 and 2 equal to 0 and 9.
 */
package com.solrinor.network;

import com.solrinor.utils.Headers;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Control messages of the camera link: tag 0x32, body length at 1, five spare bytes, then JSON.
 */
public class CommunicatParser {
    public static final int HEAD_LENGTH = 8;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] packag(Map<String, String> body) {
        byte[] json = new JSONObject(body).toString().getBytes(UTF8);
        byte[] data = new byte[HEAD_LENGTH + json.length];
        data[0] = 0x32;
        Headers.shortToBytes(data, json.length, 1);
        System.arraycopy(json, 0, data, HEAD_LENGTH, json.length);
        return data;
    }

    public static JSONObject parser(byte[] buf, int off, int len) {
        try {
            // Decodes only len bytes starting at off; text that is not a JSON object gives null.
            return new JSONObject(new String(buf, off, len, UTF8));
        } catch (Exception e) {
            return null;
        }
    }
}
