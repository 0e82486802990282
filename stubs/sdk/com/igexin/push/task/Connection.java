// Stand-in for the Getui push SDK's connection to its push server (the SDK is not served by any registry).
package com.igexin.push.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push connection, kept in memory: it records every message sent over it in order.
 */
public class Connection {

    /** One message: its code and its body. */
    public static class Message {
        public final int code;
        public final byte[] body;
        public final boolean encrypted;

        Message(int code, byte[] body, boolean encrypted) {
            this.code = code;
            this.body = body;
            this.encrypted = encrypted;
        }
    }

    private final List<Message> sent = new ArrayList<>();

    public synchronized void send(int code, byte[] body, boolean encrypted) {
        sent.add(new Message(code, body, encrypted));
    }

    public synchronized List<Message> sent() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }
}
