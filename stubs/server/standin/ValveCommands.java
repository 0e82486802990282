// Stands in for the device commands of the water valves (SH-07/SH-07S); the valve area fills it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

import static standin.DeviceStandIn.reply;
import static standin.DeviceStandIn.str;

/**
 * Valve commands of the device stand-in, registered by DeviceStandIn's constructor.
 * <p>
 * An SH-07 device holds main valves (sid "0".."4", comm500) and slave units (sid "5".."8", comm507),
 * by default 3 and 2. Each valve keeps {@code st} (battery + switch + online, "301"), a countdown and
 * three 16-digit timer slots (status + circle + week + start ddHHmm + stop ddHHmm; "2..." is free).
 * Names na00..na08 are stored by sub-id. A countdown runs on the wall clock: when its minutes are up
 * the valve opens (type 1) or closes (type 2).
 */
public final class ValveCommands {
    /** A free timer slot: status 2, still 16 digits. */
    public static final String FREE = "2100000000000000";

    private ValveCommands() {
    }

    /** One valve's state. */
    public static final class Valve {
        public String st = "301";
        /** "00" idle, "01" opens, "02" closes at the end. */
        public String cdType = "00";
        public long cdEnd;
        public final String[] timers = {FREE, FREE, FREE};

        /** The countdown's remaining whole minutes (rounded up), moving the switch when it is over. */
        int remaining() {
            if (cdType.equals("00")) {
                return 0;
            }
            long left = cdEnd - System.currentTimeMillis();
            if (left <= 0) {
                st = st.charAt(0) + (cdType.equals("01") ? "1" : "0") + st.substring(2);
                cdType = "00";
                return 0;
            }
            return (int) ((left + 59999) / 60000);
        }

        String cd() {
            int m = remaining();
            return cdType + String.format("%04d", m);
        }
    }

    /** The valves of a device by sub-id (created for SH-07 models). */
    @SuppressWarnings("unchecked")
    public static Map<Integer, Valve> valves(DeviceStandIn.Device dev) {
        Object v = dev.state.get("_valves");
        if (v == null) {
            Map<Integer, Valve> m = new TreeMap<>();
            dev.state.put("_valves", m);
            return m;
        }
        return (Map<Integer, Valve>) v;
    }

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        devices.onAdd(dev -> {
            if (dev.model != null && dev.model.toUpperCase().contains("SH-07")) {
                Map<Integer, Valve> m = valves(dev);
                for (int sid : new int[]{0, 1, 2, 5, 6}) {
                    m.put(sid, new Valve());
                }
            }
        });
        devices.on("comm500", (dev, cmd, req) -> list(dev, req, 0, 4));
        devices.on("comm507", (dev, cmd, req) -> list(dev, req, 5, 8));
        devices.on("comm506", (dev, cmd, req) -> {
            JsonObject r = reply(dev, req, "0");
            for (int i = 0; i <= 8; i++) {
                r.addProperty("na0" + i, dev.get("_na0" + i, ""));
            }
            return r.toString();
        });
        devices.on("comm505", (dev, cmd, req) -> {
            Valve v = valve(dev, req);
            String na = str(req, "na");
            if (v == null || na == null) {
                return reply(dev, req, "1").toString();
            }
            dev.put("_na0" + str(req, "subid").trim(), na);
            return reply(dev, req, "0").toString();
        });
        DeviceStandIn.CommandHandler one = (dev, cmd, req) -> {
            Valve v = valve(dev, req);
            String status = str(req, "status");
            if (v == null || !("0".equals(status) || "1".equals(status))) {
                return reply(dev, req, "1").toString();
            }
            v.remaining();
            v.st = v.st.charAt(0) + status + v.st.substring(2);
            return reply(dev, req, "0").toString();
        };
        devices.on("comm504", one);
        // A scene's valve action (SceneSH07Activity): PowerN {PowerState} switches sid N-1 as comm504;
        // a plain Power arrives as comm6 {sa_ctrl} and switches every valve (the core then answers).
        for (int n = 1; n <= 9; n++) {
            final String sid = String.valueOf(n - 1);
            devices.on("Power" + n, (dev, cmd, req) -> {
                if (!dev.state.containsKey("_valves")) {
                    return null;
                }
                req.addProperty("subid", sid);
                req.addProperty("status", str(req, "PowerState"));
                return one.handle(dev, cmd, req);
            });
        }
        devices.on("comm6", (dev, cmd, req) -> {
            String status = str(req, "sa_ctrl");
            if (dev.state.containsKey("_valves") && ("0".equals(status) || "1".equals(status))) {
                for (Valve v : valves(dev).values()) {
                    v.remaining();
                    v.st = v.st.charAt(0) + status + v.st.substring(2);
                }
            }
            return null;
        });
        devices.on("comm509", (dev, cmd, req) -> {
            String part = str(req, "partid");
            String status = str(req, "status");
            if (!("0".equals(part) || "1".equals(part)) || !("0".equals(status) || "1".equals(status))) {
                return reply(dev, req, "1").toString();
            }
            for (Map.Entry<Integer, Valve> e : valves(dev).entrySet()) {
                if ((e.getKey() >= 5) == "1".equals(part)) {
                    Valve v = e.getValue();
                    v.remaining();
                    v.st = v.st.charAt(0) + status + v.st.substring(2);
                }
            }
            return reply(dev, req, "0").toString();
        });
        devices.on("comm508", (dev, cmd, req) -> {
            Valve v = valve(dev, req);
            if (v == null) {
                return reply(dev, req, "1").toString();
            }
            JsonObject r = reply(dev, req, "0");
            r.addProperty("subid", str(req, "subid"));
            r.addProperty("CD", v.cd());
            r.addProperty("status", v.st.substring(1, 2));
            for (int i = 0; i < 3; i++) {
                r.addProperty("t" + i, v.timers[i]);
            }
            return r.toString();
        });
        devices.on("comm503", (dev, cmd, req) -> {
            Valve v = valve(dev, req);
            int n = slot(req);
            String t = str(req, "status") + str(req, "circle") + str(req, "week") + str(req, "starttime") + str(req, "stoptime");
            if (v == null || n < 0 || !t.matches("[01][1-5][0-9A-Fa-f]{2}[0-9]{12}")) {
                return reply(dev, req, "1").toString();
            }
            v.timers[n] = t.toUpperCase();
            return reply(dev, req, "0").toString();
        });
        devices.on("comm501", (dev, cmd, req) -> {
            Valve v = valve(dev, req);
            int n = slot(req);
            if (v == null || n < 0) {
                return reply(dev, req, "1").toString();
            }
            v.timers[n] = FREE;
            return reply(dev, req, "0").toString();
        });
        devices.on("comm502", (dev, cmd, req) -> {
            Valve v = valve(dev, req);
            String type = str(req, "type");
            String count = str(req, "count");
            if (v == null || type == null || !type.matches("[012]") || count == null || !count.matches("[0-9]{1,4}")) {
                return reply(dev, req, "1").toString();
            }
            v.remaining();
            if (type.equals("0")) {
                v.cdType = "00";
            } else {
                v.cdType = "0" + type;
                v.cdEnd = System.currentTimeMillis() + Integer.parseInt(count) * 60000L;
            }
            JsonObject r = reply(dev, req, "0");
            r.addProperty("subid", str(req, "subid"));
            return r.toString();
        });
    }

    private static String list(DeviceStandIn.Device dev, JsonObject req, int from, int to) {
        if (!dev.state.containsKey("_valves")) {
            return null;
        }
        JsonObject r = reply(dev, req, "0");
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Valve> e : valves(dev).entrySet()) {
            if (e.getKey() >= from && e.getKey() <= to) {
                Valve v = e.getValue();
                JsonObject o = new JsonObject();
                o.addProperty("sid", String.valueOf(e.getKey()));
                o.addProperty("CD", v.cd());
                o.addProperty("st", v.st);
                for (int i = 0; i < 3; i++) {
                    o.addProperty("t" + i, v.timers[i]);
                }
                list.add(o);
            }
        }
        r.add("device", list);
        r.addProperty("rainfall", "0");
        return r.toString();
    }

    private static Valve valve(DeviceStandIn.Device dev, JsonObject req) {
        String sid = str(req, "subid");
        if (sid == null || !dev.state.containsKey("_valves") || !sid.trim().matches("[0-9]+")) {
            return null;
        }
        return valves(dev).get(Integer.parseInt(sid.trim()));
    }

    /** The timer slot "00".."02" (or "0".."2"), or -1. */
    private static int slot(JsonObject req) {
        String n = str(req, "number");
        return n != null && n.matches("0?[0-2]") ? Integer.parseInt(n) : -1;
    }
}
