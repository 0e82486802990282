// Stand-in for the Getui push SDK's pass-through message (the SDK is not served by any registry).
package com.igexin.sdk.message;

/**
 * A pass-through message: the payload bytes the sender pushed.
 */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
