// Stands in for the device commands of the app's shell screens: Wi-Fi provisioning details (comm0 from the Esptouch stand-in), the device's Wi-Fi (comm1003/1000/1001) and its connection server (comm3).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/** Shell commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class ShellCommands {
    /** The server keys of comm3, kept in the state as "_" + key. */
    static final List<String> SERVER_KEYS = Arrays.asList("sa_selfcheck", "sa_hostid", "sa_apn", "sa_apnuser",
            "sa_apnpwd", "sa_hostip", "sa_cmsip", "sa_cmsport", "sa_gate", "sa_sub");

    private ShellCommands() {
    }

    static void register(DeviceStandIn devices) {
        devices.onAdd(dev -> {
            // The networks the device sees (ssid, rssi), and the server it reports to.
            JsonArray around = new JsonArray();
            around.add(network("HomeNet", "-45"));
            around.add(network("Office-2G", "-67"));
            around.add(network("Guest", "-80"));
            dev.put("_wifis", around);
            dev.put("_ssid", "HomeNet");
            dev.put("_sa_selfcheck", "60");
            dev.put("_sa_hostid", dev.id);
            dev.put("_sa_cmsip", "203.0.113.20");
            dev.put("_sa_cmsport", "5894");
        });
        // comm0 with Wi-Fi details (the Esptouch stand-in): the device joins that network; the core answers.
        devices.on("comm0", (dev, cmd, req) -> {
            String ssid = DeviceStandIn.str(req, "ssid");
            if (ssid != null) {
                dev.put("_ssid", ssid);
                dev.put("_wifi_pwd", DeviceStandIn.str(req, "password"));
            }
            return null;
        });
        // comm1003: the network the device is on.
        devices.on("comm1003", (dev, cmd, req) -> {
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("ssid", dev.get("_ssid", ""));
            r.addProperty("password", dev.get("_wifi_pwd", ""));
            return r.toString();
        });
        // comm1000: the networks around; "data" last, so the text ends in "}]}" as the UDP scan expects.
        devices.on("comm1000", (dev, cmd, req) -> {
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            Object around = dev.state.get("_wifis");
            r.add("data", around instanceof JsonArray ? ((JsonArray) around).deepCopy() : new JsonArray());
            return r.toString();
        });
        // comm1001: join another network (a name is required).
        devices.on("comm1001", (dev, cmd, req) -> {
            String ssid = DeviceStandIn.str(req, "ssid");
            if (ssid == null || ssid.isEmpty()) {
                return DeviceStandIn.reply(dev, req, "1").toString();
            }
            dev.put("_ssid", ssid);
            dev.put("_wifi_pwd", DeviceStandIn.str(req, "password"));
            return DeviceStandIn.reply(dev, req, "0").toString();
        });
        // comm3: without server keys a query, with them a setting (IP and port required).
        devices.on("comm3", (dev, cmd, req) -> {
            boolean set = false;
            for (String key : SERVER_KEYS) {
                set |= req.has(key);
            }
            if (set) {
                if (isEmpty(DeviceStandIn.str(req, "sa_cmsip")) || isEmpty(DeviceStandIn.str(req, "sa_cmsport"))) {
                    return DeviceStandIn.reply(dev, req, "1").toString();
                }
                for (String key : SERVER_KEYS) {
                    if (DeviceStandIn.str(req, key) != null) {
                        dev.put("_" + key, DeviceStandIn.str(req, key));
                    }
                }
                return DeviceStandIn.reply(dev, req, "0").toString();
            }
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            for (String key : SERVER_KEYS) {
                if (dev.get("_" + key) != null) {
                    r.addProperty(key, dev.get("_" + key));
                }
            }
            return r.toString();
        });
    }

    private static JsonObject network(String ssid, String rssi) {
        JsonObject o = new JsonObject();
        o.addProperty("ssid", ssid);
        o.addProperty("rssi", rssi);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
