// Stand-in for the Getui push SDK's message encryption (the SDK is not served by any registry).
package com.igexin.push.util;

/**
 * Scrambles message bodies with a fixed key; applying it twice gives the bytes back.
 */
public class EncryptUtils {
    private static final byte[] KEY = {0x5a, 0x13, 0x7c, 0x21};

    public static byte[] getBytesEncrypted(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
