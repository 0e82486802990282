// Stand-in for the Getui push SDK's core service (the SDK is not served by any registry).
package com.igexin.push.core.task;

import com.igexin.push.task.Connection;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.EncryptUtils;

import java.nio.charset.StandardCharsets;

/**
 * Runs the push tasks over one connection kept in memory. start runs StartupTask, which sends
 * the startup data and the client version and then calls startup; startup sends the client id
 * with SendCidTask and puts the client online.
 */
public class PushService {
    private static final PushService INSTANCE = new PushService();

    private Connection connection;
    private String clientId;
    private boolean online;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String clientId) {
        if (connection != null) {
            return;
        }
        this.clientId = clientId;
        connection = new Connection();
        run(new StartupTask(this));
    }

    void startup() {
        run(new SendCidTask(this, clientId));
        online = true;
    }

    public boolean isOnline() {
        return online;
    }

    /** The connection's messages so far, or null before start. */
    public Connection connection() {
        return connection;
    }

    void sendMessage(Connection conn, int code, byte[] data) {
        conn.send(code, data, false);
    }

    void sendEncryptedMessage(Connection conn, int code, byte[] data) {
        conn.send(code, data, true);
    }

    byte[] encryptString(String text) {
        return EncryptUtils.getBytesEncrypted(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    private void run(PushTask task) {
        task.attach(connection);
        task.execute();
    }
}
