// Stands in for the smart devices on the LAN: answers their UDP JSON commands (port 10002) from per-device state in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One UDP socket for all held devices. A request is plain JSON (the app's {@code dataJson}); the device
 * named by its {@code deviceid} (or, for {@code comm0} without one, the first device still waiting
 * for provisioning) answers once, unicast to the sender. The access server hands its decrypted
 * commands to {@link #handle} of the same instance.
 * <p>
 * Extension: each area registers {@link CommandHandler}s with {@link #on} and per-model defaults with
 * {@link #onAdd} in its own file ({@link SwitchCommands}, {@link LightCommands}, {@link AnHomeCommands},
 * {@link ValveCommands}). The most recently registered handler of a command is asked first; returning
 * null passes the command to the next one (the core ones are asked last).
 */
public class DeviceStandIn {

    /** Answers one command for one device: the reply JSON text, {@link #SILENT} for no reply, or null for "not mine". */
    public interface CommandHandler {
        String handle(Device dev, String cmd, JsonObject req);
    }

    /** Sets a new device's defaults (per model), called by {@link #add}. */
    public interface DeviceInit {
        void init(Device dev);
    }

    /** Reply of a handler that wants the device to stay silent (no datagram, empty access-server answer). */
    public static final String SILENT = "";

    /** A held device. Its state map is free for every area; keys starting with "_" are private (not reported at login). */
    public static final class Device {
        public final String id;
        public volatile String password;
        public volatile String model;
        /** false: the device answers nothing (unplugged). */
        public volatile boolean online = true;
        /** true: just provisioned and not yet bound, answers a {@code comm0} that names no device. */
        public volatile boolean fresh;
        /** Per-device state: String/Number/Boolean values are reported by {@code comm1}; anything else (lists, JsonObjects) is free. */
        public final Map<String, Object> state = new ConcurrentHashMap<>();
        /** Every command this device received, oldest first. */
        public final List<Received> received = new CopyOnWriteArrayList<>();

        Device(String id, String password, String model) {
            this.id = id;
            this.password = password;
            this.model = model;
        }

        public String get(String key) {
            Object v = state.get(key);
            return v == null ? null : String.valueOf(v);
        }

        public String get(String key, String def) {
            String v = get(key);
            return v == null ? def : v;
        }

        public void put(String key, Object value) {
            if (value == null) {
                state.remove(key);
            } else {
                state.put(key, value);
            }
        }

        /** Commands received, in order ("comm1", "comm6", ...). */
        public List<String> commands() {
            List<String> out = new ArrayList<>();
            for (Received r : received) {
                out.add(r.command);
            }
            return out;
        }

        /** The last request with this command, or null. */
        public JsonObject last(String command) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (command.equals(received.get(i).command)) {
                    return received.get(i).request;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return id + "(" + model + ", " + state + ")";
        }
    }

    /** One command as the device received it. */
    public static final class Received {
        /** "udp" or "access". */
        public final String channel;
        public final String command;
        public final JsonObject request;
        /** The reply sent back, or null when silent. */
        public final String reply;
        public final long time = System.currentTimeMillis();

        Received(String channel, String command, JsonObject request, String reply) {
            this.channel = channel;
            this.command = command;
            this.request = request;
            this.reply = reply;
        }

        @Override
        public String toString() {
            return channel + " " + request + " -> " + reply;
        }
    }

    private static final Gson GSON = new Gson();

    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, List<CommandHandler>> handlers = new ConcurrentHashMap<>();
    private final List<DeviceInit> inits = new CopyOnWriteArrayList<>();
    private DatagramSocket socket;
    private Thread thread;

    public DeviceStandIn() {
        registerCore();
        ShellCommands.register(this);
        SwitchCommands.register(this);
        LightCommands.register(this);
        AnHomeCommands.register(this);
        ValveCommands.register(this);
    }

    // ---------------------------------------------------------------- registry

    /** Adds a handler for a command; it is asked before the ones registered earlier. */
    public void on(String command, CommandHandler handler) {
        handlers.computeIfAbsent(command, k -> new CopyOnWriteArrayList<>()).add(0, handler);
    }

    /** Adds a per-model default setter, run for every device added from now on. */
    public void onAdd(DeviceInit init) {
        inits.add(init);
    }

    /** Holds a device (id = MAC, 12 hex; lookups ignore case). Replaces one with the same id. */
    public Device add(String id, String password, String model) {
        Device dev = new Device(id, password, model);
        dev.put("sa_ctrl", "0");  // off / disarmed until told otherwise; areas may change or remove it
        for (DeviceInit init : inits) {
            init.init(dev);
        }
        devices.put(key(id), dev);
        return dev;
    }

    /** Holds a device that waits for provisioning: it answers the app's {@code comm0} after Esptouch. */
    public Device addFresh(String id, String password, String model) {
        Device dev = add(id, password, model);
        dev.fresh = true;
        return dev;
    }

    public Device device(String id) {
        return id == null ? null : devices.get(key(id));
    }

    public Device remove(String id) {
        return devices.remove(key(id));
    }

    public Collection<Device> devices() {
        return devices.values();
    }

    private static String key(String id) {
        return id.trim().toUpperCase();
    }

    // ---------------------------------------------------------------- UDP

    /** Binds the UDP socket (port 0 = free) and starts answering. */
    public synchronized void start(String bindAddress, int port) throws SocketException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(bindAddress, port));
        socket = s;
        thread = new Thread(this::serve, "device-stand-in-" + s.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    private void serve() {
        byte[] buf = new byte[8192];
        DatagramSocket s = socket;
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8).trim();
                byte[] reply = handle("udp", null, text);
                if (reply != null) {
                    s.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!s.isClosed()) {
                    StandIns.log("[device] " + e);
                }
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    /**
     * Lets the addressed device answer one command. {@code mac} (access server) picks the device, else
     * the request's {@code deviceid}. Returns the reply bytes, or null when nobody answers.
     */
    public byte[] handle(String channel, String mac, String json) {
        JsonObject req;
        try {
            req = GSON.fromJson(json, JsonObject.class);
        } catch (RuntimeException e) {
            StandIns.log("[device] " + channel + " not JSON: " + json);
            return null;
        }
        if (req == null) {
            return null;
        }
        String cmd = str(req, "command");
        String id = mac != null && !mac.isEmpty() ? mac : str(req, "deviceid");
        Device dev = device(id);
        if (dev == null && (id == null || id.isEmpty()) && "comm0".equals(cmd)) {
            for (Device d : devices.values()) {
                if (d.fresh) {
                    dev = d;
                    break;
                }
            }
        }
        if (dev == null || !dev.online) {
            return null;
        }
        String reply;
        synchronized (dev) {
            reply = dispatch(dev, cmd, req);
            dev.received.add(new Received(channel, cmd, req, reply));
        }
        StandIns.log("[device] " + dev.id + " " + channel + " " + json + " -> " + reply);
        return reply == null ? null : encode(reply);
    }

    private String dispatch(Device dev, String cmd, JsonObject req) {
        for (CommandHandler h : handlers.getOrDefault(cmd == null ? "" : cmd, new ArrayList<>())) {
            String r = h.handle(dev, cmd, req);
            if (r != null) {
                return r.isEmpty() ? null : r;
            }
        }
        StandIns.log("[device] " + dev.id + " (" + dev.model + ") has no handler for " + cmd);
        return reply(dev, req, "1").toString();
    }

    // ---------------------------------------------------------------- core commands

    private void registerCore() {
        // comm0: LAN search / the query after Wi-Fi provisioning (SmartConfigAty, WifiConfigUdpHelper).
        on("comm0", (dev, cmd, req) -> {
            JsonObject r = reply(dev, req, "0");
            r.addProperty("userid", "");
            r.addProperty("sa_ip", dev.get("_ip", "127.0.0.1"));
            return r.toString();
        });
        // comm1: device login (LoginDeviceReqBean): password check, then the device's reportable state.
        on("comm1", (dev, cmd, req) -> login(dev, req).toString());
        // comm6: on/off (SetDeviceStatusReqBean "1"/"0") or arm/disarm/bypass (SetAnHomeStateReqBean "1"/"0"/"2").
        on("comm6", (dev, cmd, req) -> {
            String value = str(req, "sa_ctrl");
            if (value == null || value.isEmpty()) {
                return reply(dev, req, "1").toString();
            }
            dev.put("sa_ctrl", value);
            JsonObject r = reply(dev, req, "0");
            r.addProperty("sa_ctrl", value);
            return r.toString();
        });
    }

    /**
     * A login reply (usable for comm1, comm32, comm100, comm401 ...): result "-1" on a wrong
     * {@code password}, else "0" plus every String/Number/Boolean state entry not starting with "_".
     */
    public static JsonObject login(Device dev, JsonObject req) {
        String pwd = str(req, "password");
        if (dev.password != null && !dev.password.equals(pwd)) {
            return reply(dev, req, "-1");
        }
        JsonObject r = reply(dev, req, "0");
        for (Map.Entry<String, Object> e : new TreeMap<>(dev.state).entrySet()) {
            Object v = e.getValue();
            if (!e.getKey().startsWith("_") && !r.has(e.getKey())) {
                if (v instanceof String) {
                    r.addProperty(e.getKey(), (String) v);
                } else if (v instanceof Number) {
                    r.addProperty(e.getKey(), (Number) v);
                } else if (v instanceof Boolean) {
                    r.addProperty(e.getKey(), (Boolean) v);
                } else if (v instanceof JsonPrimitive) {
                    r.add(e.getKey(), (JsonPrimitive) v);
                }
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers for handlers

    /** The common reply keys: result, command (echoed), deviceid, modelid (the device's), userid and phoneid (echoed). */
    public static JsonObject reply(Device dev, JsonObject req, String result) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        String cmd = str(req, "command");
        if (cmd != null) {
            r.addProperty("command", cmd);
        }
        r.addProperty("deviceid", dev.id);
        r.addProperty("modelid", dev.model);
        r.addProperty("userid", str(req, "userid") == null ? "" : str(req, "userid"));
        if (str(req, "phoneid") != null) {
            r.addProperty("phoneid", str(req, "phoneid"));
        }
        return r;
    }

    /** A string member (numbers and booleans as text), or null when missing, null or not a primitive. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /**
     * Text standing for raw bytes inside a reply (for replies that carry non-UTF-8 bytes, such as
     * AnHome names as UTF-16BE): bytes below 0x80 stay ASCII, others become U+DC80..U+DCFF, which
     * {@link #encode} writes back as the single byte.
     */
    public static String rawBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(b >= 0 ? (char) b : (char) (0xDC00 + (b & 0xFF)));
        }
        return sb.toString();
    }

    /** UTF-8, except lone U+DC80..U+DCFF, which stand for one raw byte each (see {@link #rawBytes}). */
    public static byte[] encode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0xDC80 && c <= 0xDCFF && (i == 0 || !Character.isHighSurrogate(text.charAt(i - 1)))) {
                byte[] head = run.toString().getBytes(StandardCharsets.UTF_8);
                out.write(head, 0, head.length);
                run.setLength(0);
                out.write(c - 0xDC00);
            } else {
                run.append(c);
            }
        }
        byte[] tail = run.toString().getBytes(StandardCharsets.UTF_8);
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }
}
