// Stands in for Espressif's Esptouch SDK (Wi-Fi provisioning), which no registry serves. Instead of
// coding the Wi-Fi details into broadcast packet lengths, it sends them as one plain JSON datagram
// ({"command":"comm0","ssid","bssid","password"}) to the app's LAN setting (sp_file/lan_address,
// the limited broadcast address by default), port 10002, and reports every device that answers.
package com.espressif.iot.esptouch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    private static final int PORT = 10002;
    /** How long devices are waited for, and how often the details are sent again. */
    private static final int TIMEOUT_MS = 20000;
    private static final int RESEND_MS = 1000;

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private final String target;
    private volatile IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.target = context.getSharedPreferences("sp_file", Context.MODE_PRIVATE)
                .getString("lan_address", "255.255.255.255");
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        listener = esptouchListener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            s.setBroadcast(true);
            s.setSoTimeout(RESEND_MS);
            byte[] data = request().getBytes(StandardCharsets.UTF_8);
            while (!interrupted && System.currentTimeMillis() < end
                    && (expectTaskResultCount <= 0 || results.size() < expectTaskResultCount)) {
                s.send(new DatagramPacket(data, data.length, InetAddress.getByName(target), PORT));
                byte[] buf = new byte[4096];
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String bssid = deviceId(new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8));
                if (bssid != null && !seen.contains(bssid)) {
                    seen.add(bssid);
                    Result r = new Result(true, false, bssid, p.getAddress());
                    results.add(r);
                    if (listener != null) {
                        listener.onEsptouchResultAdded(r);
                    }
                }
            }
        } catch (IOException e) {
            // a closed socket after interrupt(), or no network: reported below
        }
        if (results.isEmpty()) {
            results.add(new Result(false, interrupted, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    private String request() {
        try {
            return new JSONObject().put("command", "comm0").put("ssid", apSsid)
                    .put("bssid", apBssid == null ? "" : apBssid).put("password", apPassword).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answering device's id, or null when the answer is no successful device reply. */
    private static String deviceId(String reply) {
        try {
            JSONObject o = new JSONObject(reply.trim());
            return "0".equals(o.optString("result")) && o.optString("deviceid").length() > 0
                    ? o.optString("deviceid").toLowerCase() : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static final class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
