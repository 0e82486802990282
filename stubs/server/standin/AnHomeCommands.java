// Stands in for the device commands of the AnHome alarm hosts (T-series); the anhome area fills it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * AnHome commands of the device stand-in, registered by DeviceStandIn's constructor. Every host keeps
 * its arm state ({@code sa_ctrl} 1 disarmed, 2 armed, 3 stay), its parts (private {@code _parts}: remotes
 * type 0, zones 1-19, bells 20, locks 21), system settings ({@code _sys}), monitoring-centre settings
 * ({@code _cms}), 6 phone and 2 SMS numbers ({@code _tele}, {@code _sms}) and its password
 * ({@link DeviceStandIn.Device#password}); the T-18 hosts also a light ({@code sa_switch, l_color, leave,
 * work_mode, temperature}). Part names go out as the app decodes them: models "T-..." and "T18-01..." as
 * hex of UTF-16BE followed by the closing quote and a line break, the others as raw UTF-16BE bytes.
 */
public final class AnHomeCommands {
    /** Parts per comm8 page (a page must fit one 4096-byte datagram). */
    public static final int PAGE_SIZE = 5;

    private static final Map<DeviceStandIn, ApiServer> CLOUD = new WeakHashMap<>();

    private AnHomeCommands() {
    }

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        devices.onAdd(dev -> {
            if (isHost(dev)) {
                defaults(dev);
            }
        });
        devices.on("comm6", (dev, cmd, req) -> isHost(dev) ? arm(devices, dev, req) : null);
        devices.on("comm18", (dev, cmd, req) -> isHost(dev) ? openDoor(dev, req) : null);
        devices.on("comm8", (dev, cmd, req) -> isHost(dev) ? partsPage(dev, req) : null);
        devices.on("comm9", (dev, cmd, req) -> isHost(dev) ? setPart(dev, req, "sa_remote", "remote") : null);
        devices.on("comm12", (dev, cmd, req) -> isHost(dev) ? setPart(dev, req, "sa_zone", "zone") : null);
        devices.on("comm15", (dev, cmd, req) -> isHost(dev) ? setPart(dev, req, "sa_bell", "bell") : null);
        devices.on("comm19", (dev, cmd, req) -> isHost(dev) ? setPart(dev, req, "sa_lock", "lock") : null);
        devices.on("comm11", (dev, cmd, req) -> isHost(dev) ? deletePart(dev, req, "sa_remote", "remote") : null);
        devices.on("comm14", (dev, cmd, req) -> isHost(dev) ? deletePart(dev, req, "sa_zone", "zone") : null);
        devices.on("comm17", (dev, cmd, req) -> isHost(dev) ? deletePart(dev, req, "sa_bell", "bell") : null);
        devices.on("comm21", (dev, cmd, req) -> isHost(dev) ? deletePart(dev, req, "sa_lock", "lock") : null);
        devices.on("comm2", (dev, cmd, req) -> isHost(dev) ? settings(dev, req, "_sys") : null);
        devices.on("comm3", (dev, cmd, req) -> isHost(dev) ? settings(dev, req, "_cms") : null);
        devices.on("comm4", (dev, cmd, req) -> isHost(dev) ? numbers(dev, req) : null);
        devices.on("comm5", (dev, cmd, req) -> isHost(dev) ? password(dev, req) : null);
        devices.on("comm32", (dev, cmd, req) -> isHost(dev) ? DeviceStandIn.login(dev, req).toString() : null);
        devices.on("comm31", (dev, cmd, req) -> hasLight(dev) ? light(dev, req, "sa_switch") : null);
        devices.on("comm302", (dev, cmd, req) -> hasLight(dev) ? light(dev, req, "leave", "work_mode", "l_color") : null);
        devices.on("comm1050", (dev, cmd, req) -> hasLight(dev) ? light(dev, req, "leave", "temperature") : null);
    }

    /** Makes the API server log every arm / disarm / stay change of these devices' hosts. */
    static void reportTo(DeviceStandIn devices, ApiServer api) {
        synchronized (CLOUD) {
            CLOUD.put(devices, api);
        }
    }

    /** An alarm host: its model starts with "T" (as the API server's big type "anhome"). */
    public static boolean isHost(DeviceStandIn.Device dev) {
        return dev.model != null && dev.model.toUpperCase().startsWith("T");
    }

    private static boolean hasLight(DeviceStandIn.Device dev) {
        return isHost(dev) && hexNames(dev);
    }

    /** Models whose replies carry part names as hex text (the app's parseResultNew). */
    public static boolean hexNames(DeviceStandIn.Device dev) {
        return dev.model.startsWith("T18-01") || dev.model.startsWith("T-");
    }

    // ---------------------------------------------------------------- state

    private static void defaults(DeviceStandIn.Device dev) {
        dev.put("sa_ctrl", "1");
        List<JsonObject> parts = new ArrayList<>();
        parts.add(part("000001", "0", "1", "1", "Key fob"));
        parts.add(part("000002", "1", "1", "1", "Hall"));
        parts.add(part("000003", "2", "2", "1", "Front door"));
        parts.add(part("000004", "3", "3", "1", "Kitchen"));
        parts.add(part("000005", "20", "1", "1", "Doorbell"));
        parts.add(part("000006", "21", "1", "1", "Gate"));
        parts.add(part("000007", "1", "1", "0", ""));
        dev.put("_parts", parts);
        JsonObject sys = new JsonObject();
        sys.addProperty("sa_delayentry", "30");
        sys.addProperty("sa_delayexit", "60");
        sys.addProperty("sa_version", "V2.1." + dev.model);
        sys.addProperty("sa_armdisarmsmsinfor", "1");
        sys.addProperty("sa_acsmsinfor", "0");
        sys.addProperty("sa_sinretime", "3");
        sys.addProperty("sa_rtimes", "5");
        sys.addProperty("sa_autoarm", "22:30");
        sys.addProperty("sa_autodisarm", "6:0");
        sys.addProperty("sa_language", "0");
        sys.addProperty("sa_redialtime", "3");
        sys.addProperty("sa_rctone", "1");
        sys.addProperty("sa_autoarmdisarmctrl", "0");
        dev.put("_sys", sys);
        JsonObject cms = new JsonObject();
        cms.addProperty("sa_selfcheck", "24");
        cms.addProperty("sa_hostid", "0001");
        cms.addProperty("sa_cmsip", "192.0.2.10");
        cms.addProperty("sa_cmsport", "7974");
        dev.put("_cms", cms);
        JsonArray tele = new JsonArray();
        tele.add(tel("5550101"));
        for (int i = 1; i < 6; i++) {
            tele.add(tel(""));
        }
        dev.put("_tele", tele);
        JsonArray sms = new JsonArray();
        sms.add(tel("5550101"));
        sms.add(tel(""));
        dev.put("_sms", sms);
        if (hexNames(dev)) {
            dev.put("sa_switch", 1);
            dev.put("l_color", "FF6D00");
            dev.put("leave", 80);
            dev.put("work_mode", 0);
            dev.put("temperature", 4500);
        }
    }

    /** A part as the host keeps it; the name is plain text here and encoded when sent. */
    public static JsonObject part(String pid, String type, String mode, String ctrl, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("pid", pid);
        p.addProperty("type", type);
        p.addProperty("mode", mode);
        p.addProperty("ctrl", ctrl);
        p.addProperty("name", name);
        return p;
    }

    /** The host's parts, in order (the live list). */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> parts(DeviceStandIn.Device dev) {
        return (List<JsonObject>) dev.state.get("_parts");
    }

    private static JsonObject tel(String number) {
        JsonObject t = new JsonObject();
        t.addProperty("tel", number);
        return t;
    }

    // ---------------------------------------------------------------- commands

    private static String arm(DeviceStandIn devices, DeviceStandIn.Device dev, JsonObject req) {
        String value = DeviceStandIn.str(req, "sa_ctrl");
        if (!"1".equals(value) && !"2".equals(value) && !"3".equals(value)) {
            return DeviceStandIn.reply(dev, req, "1").toString();
        }
        if (!value.equals(dev.get("sa_ctrl"))) {
            dev.put("sa_ctrl", value);
            ApiServer api;
            synchronized (CLOUD) {
                api = CLOUD.get(devices);
            }
            if (api != null) {
                api.addAlarmLog(dev.id, logRow(dev, value));
            }
        }
        JsonObject r = DeviceStandIn.reply(dev, req, "0");
        r.addProperty("sa_ctrl", value);
        return r.toString();
    }

    /** The alarm log row of a change to arm state 1 / 2 / 3 (Contact ID: 1401 disarm, 3401 arm, 3441 stay). */
    private static JsonObject logRow(DeviceStandIn.Device dev, String state) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject row = new JsonObject();
        row.addProperty("EventCode", "1".equals(state) ? "1401" : "2".equals(state) ? "3401" : "3441");
        row.addProperty("AlarmTime", utc.format(new Date()));
        row.addProperty("Content", "1".equals(state) ? "Disarmed" : "2".equals(state) ? "Armed" : "Stay armed");
        row.addProperty("DeviceParts", "");
        row.addProperty("DeviceCode", dev.id);
        row.addProperty("FQ", "01");
        row.addProperty("PartsAlias", "");
        return row;
    }

    private static String openDoor(DeviceStandIn.Device dev, JsonObject req) {
        dev.put("_door_opened", Integer.parseInt(dev.get("_door_opened", "0")) + 1);
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    /** comm8: one page of parts (1-based "page"), count = all parts the host holds. */
    private static String partsPage(DeviceStandIn.Device dev, JsonObject req) {
        List<JsonObject> parts = parts(dev);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(DeviceStandIn.str(req, "page")));
        } catch (RuntimeException e) {
            return DeviceStandIn.reply(dev, req, "1").toString();
        }
        String head = DeviceStandIn.reply(dev, req, "0").toString();
        StringBuilder sb = new StringBuilder(head.substring(0, head.length() - 1));
        sb.append(",\"sa_parts\":{\"count\":\"").append(parts.size()).append("\",\"page\":\"").append(page)
                .append("\",\"data\":[");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(parts.size(), page * PAGE_SIZE); i++) {
            JsonObject p = parts.get(i);
            if (i > (page - 1) * PAGE_SIZE) {
                sb.append(',');
            }
            sb.append("{\"pid\":").append(p.get("pid")).append(",\"type\":").append(p.get("type"))
                    .append(",\"mode\":").append(p.get("mode")).append(",\"ctrl\":").append(p.get("ctrl"))
                    .append(",\"name\":\"").append(encodeName(dev, p.get("name").getAsString())).append('"')
                    .append(hexNames(dev) ? "\n}" : "}");
        }
        return sb.append("]}}").toString();
    }

    /** A name as this host sends it inside comm8 (see the class comment). */
    public static String encodeName(DeviceStandIn.Device dev, String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_16BE);
        if (!hexNames(dev)) {
            return DeviceStandIn.rawBytes(bytes);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** A set command's name: hex of UTF-16BE (as the app encodes it), or the text itself when not hex. */
    public static String decodeName(String sent) {
        if (sent == null || sent.isEmpty() || sent.length() % 4 != 0 || !sent.matches("[0-9a-fA-F]+")) {
            return sent;
        }
        byte[] bytes = new byte[sent.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(sent.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_16BE);
    }

    private static JsonObject find(DeviceStandIn.Device dev, JsonObject req, String key, String prefix) {
        JsonElement e = req.get(key);
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        String id = DeviceStandIn.str(e.getAsJsonObject(), prefix + "id");
        for (JsonObject p : parts(dev)) {
            if (p.get("pid").getAsString().equalsIgnoreCase(String.valueOf(id))) {
                return p;
            }
        }
        return null;
    }

    /** comm9/12/15/19: updates the part's ctrl, mode, type and name from the ones sent. */
    private static String setPart(DeviceStandIn.Device dev, JsonObject req, String key, String prefix) {
        JsonObject p = find(dev, req, key, prefix);
        if (p == null) {
            return DeviceStandIn.reply(dev, req, "1").toString();
        }
        JsonObject sent = req.getAsJsonObject(key);
        for (String field : new String[]{"ctrl", "mode", "type"}) {
            String v = DeviceStandIn.str(sent, prefix + field);
            if (v != null) {
                p.addProperty(field, v);
            }
        }
        String name = DeviceStandIn.str(sent, prefix + "name");
        if (name != null) {
            p.addProperty("name", decodeName(name));
        }
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    private static String deletePart(DeviceStandIn.Device dev, JsonObject req, String key, String prefix) {
        JsonObject p = find(dev, req, key, prefix);
        if (p == null) {
            // the app sends it over UDP and through the access server: the second one finds it gone
            boolean again = req.get(key) != null && req.get(key).toString().equals(dev.get("_deleted"));
            return DeviceStandIn.reply(dev, req, again ? "0" : "1").toString();
        }
        parts(dev).remove(p);
        dev.put("_deleted", req.get(key).toString());
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    /** comm2 / comm3: a request with sa_* keys sets those, one without reads them all. */
    private static String settings(DeviceStandIn.Device dev, JsonObject req, String stateKey) {
        JsonObject stored = (JsonObject) dev.state.get(stateKey);
        boolean set = false;
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (e.getKey().startsWith("sa_") && !"sa_version".equals(e.getKey()) && e.getValue().isJsonPrimitive()) {
                stored.add(e.getKey(), e.getValue());
                set = true;
            }
        }
        JsonObject r = DeviceStandIn.reply(dev, req, "0");
        if (!set) {
            for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return r.toString();
    }

    /** comm4: sets the 6 phone and 2 SMS numbers when sent, else reads them. */
    private static String numbers(DeviceStandIn.Device dev, JsonObject req) {
        JsonElement tele = req.get("sa_tele");
        JsonElement sms = req.get("sa_sms");
        if (tele != null || sms != null) {
            if ((tele != null && !tele.isJsonArray()) || (sms != null && !sms.isJsonArray())
                    || (tele != null && tele.getAsJsonArray().size() > 6) || (sms != null && sms.getAsJsonArray().size() > 2)) {
                return DeviceStandIn.reply(dev, req, "1").toString();
            }
            if (tele != null) {
                dev.put("_tele", tele.getAsJsonArray().deepCopy());
            }
            if (sms != null) {
                dev.put("_sms", sms.getAsJsonArray().deepCopy());
            }
            return DeviceStandIn.reply(dev, req, "0").toString();
        }
        JsonObject r = DeviceStandIn.reply(dev, req, "0");
        r.add("sa_tele", ((JsonArray) dev.state.get("_tele")).deepCopy());
        r.add("sa_sms", ((JsonArray) dev.state.get("_sms")).deepCopy());
        return r.toString();
    }

    /**
     * comm5: reads the password, or changes it when "old" matches (4 characters). The same change
     * again (the app sends it over UDP and through the access server) is answered "0" too.
     */
    private static String password(DeviceStandIn.Device dev, JsonObject req) {
        String old = DeviceStandIn.str(req, "old");
        String pwd = DeviceStandIn.str(req, "password");
        if (old == null && pwd == null) {
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("password", dev.password);
            return r.toString();
        }
        if (old != null && old.equals(dev.get("_oldpwd", null)) && dev.password.equals(pwd)) {
            return DeviceStandIn.reply(dev, req, "0").toString();
        }
        if (old == null || !old.equals(dev.password) || pwd == null || pwd.length() != 4) {
            return DeviceStandIn.reply(dev, req, "-1").toString();
        }
        dev.put("_oldpwd", old);
        dev.password = pwd;
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    /** comm31 / comm302 / comm1050: stores the light fields sent. */
    private static String light(DeviceStandIn.Device dev, JsonObject req, String... keys) {
        for (String key : keys) {
            String v = DeviceStandIn.str(req, key);
            if (v != null) {
                dev.put(key, v.matches("-?\\d+") && !"l_color".equals(key) ? (Object) Integer.valueOf(v) : v);
            }
        }
        return DeviceStandIn.reply(dev, req, "0").toString();
    }
}
