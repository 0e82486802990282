// Stands in for the device commands of the lights (SH-05, SH-10 dimmer, HG-01/02/03), the HC-L lamp and the humidifier; the light area fills it.
package standin;

import com.google.gson.JsonObject;

import static standin.DeviceStandIn.reply;
import static standin.DeviceStandIn.str;

/** Light, lamp and humidifier commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class LightCommands {
    private LightCommands() {
    }

    /** Timer slots of a light: state keys "_timer0" .. "_timer9", each a 36-character timer string or absent. */
    static final int TIMERS = 10;

    /** Registers this area's handlers (devices.on("commN", ...)) and per-model defaults (devices.onAdd(...)). */
    static void register(DeviceStandIn devices) {
        devices.onAdd(dev -> {
            if (isLight(dev.model)) {
                dev.put("leave", "80");
                dev.put("work_mode", "0");
                dev.put("l_color", "FF6D00");
                if (model(dev).startsWith("HG-0")) {
                    dev.put("temperature", "4500");
                }
                dev.put("_zone", "19");
            } else if (isLamp(dev.model)) {
                dev.put("switch", "80");
                dev.put("leave", "60");
                dev.put("night_l", "0");
            } else if (isHumidifier(dev.model)) {
                dev.put("l_color", "ff8000");
                dev.put("leave", "80");
                dev.put("countdown", "0");
                dev.put("h_rank", "1");
                dev.put("l_mode", "1");
            }
        });

        // comm302: colour and brightness (SH-05/HG) or the dimmer level (SH-10, leave only). The light is on afterwards;
        // a colour leaves colour-temperature mode (no temperature is reported until comm1050 sets one).
        devices.on("comm302", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            String leave = str(req, "leave");
            if (!level(leave)) {
                return reply(dev, req, "1").toString();
            }
            dev.put("leave", leave);
            if (str(req, "l_color") != null) {
                dev.put("temperature", null);
            }
            copy(dev, req, "l_color");
            copy(dev, req, "work_mode");
            dev.put("sa_ctrl", "1");
            return reply(dev, req, "0").toString();
        });
        // comm303: scene mode "1".."3".
        devices.on("comm303", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            String mode = str(req, "work_mode");
            if (mode == null || !mode.matches("[0-3]")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("work_mode", mode);
            JsonObject r = reply(dev, req, "0");
            r.addProperty("work_mode", mode);
            return r.toString();
        });
        // comm1050: colour temperature (3000-6000 K) with its brightness.
        devices.on("comm1050", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            String tem = str(req, "temperature");
            if (tem == null || !tem.matches("\\d{4}") || !level(str(req, "leave"))) {
                return reply(dev, req, "1").toString();
            }
            dev.put("temperature", tem);
            dev.put("leave", str(req, "leave"));
            return reply(dev, req, "0").toString();
        });
        // comm304: the light's timers; unset slots are left out.
        devices.on("comm304", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            JsonObject r = reply(dev, req, "0");
            for (int i = 0; i < TIMERS; i++) {
                if (dev.get("_timer" + i) != null) {
                    r.addProperty("timer" + i, dev.get("_timer" + i));
                }
            }
            return r.toString();
        });
        // comm1009: add, alter, enable or disable timer "number".
        devices.on("comm1009", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            String number = str(req, "number");
            String timer = encodeTimer(req);
            if (number == null || !number.matches("[0-9]") || timer == null) {
                return reply(dev, req, "1").toString();
            }
            dev.put("_timer" + number, timer);
            return reply(dev, req, "0").toString();
        });
        // comm1011: delete timer "number".
        devices.on("comm1011", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            String number = str(req, "number");
            if (number == null || !number.matches("[0-9]")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("_timer" + number, null);
            return reply(dev, req, "0").toString();
        });
        // comm1012 / comm1013 (countdown) are the switches' (SwitchCommands), for the lights too.
        // comm1006 / comm1007: the time zone (UTC offset in hours + 11) the timers run in.
        devices.on("comm1006", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            JsonObject r = reply(dev, req, "0");
            r.addProperty("zone", dev.get("_zone", "11"));
            return r.toString();
        });
        devices.on("comm1007", (dev, cmd, req) -> {
            if (!isLight(dev.model)) {
                return null;
            }
            String zone = str(req, "zone");
            if (zone == null || !zone.matches("\\d{1,2}")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("_zone", zone);
            return reply(dev, req, "0").toString();
        });

        // comm400: the lamp's warm/cold channels ("switch": 80 warm, 40 cold, C0 both, 00 off) and brightness.
        devices.on("comm400", (dev, cmd, req) -> {
            if (!isLamp(dev.model)) {
                return null;
            }
            String sw = str(req, "switch");
            if (sw == null || !sw.matches("(?i)00|40|80|C0") || !level(str(req, "leave"))) {
                return reply(dev, req, "1").toString();
            }
            dev.put("switch", sw.toUpperCase());
            dev.put("leave", str(req, "leave"));
            return reply(dev, req, "0").toString();
        });
        // comm410: the lamp's night light "1"/"0".
        devices.on("comm410", (dev, cmd, req) -> {
            if (!isLamp(dev.model)) {
                return null;
            }
            String night = str(req, "night_l");
            if (!"1".equals(night) && !"0".equals(night)) {
                return reply(dev, req, "1").toString();
            }
            dev.put("night_l", night);
            return reply(dev, req, "0").toString();
        });

        // comm100: humidifier login; the countdown is reported as the hex seconds still to run.
        devices.on("comm100", (dev, cmd, req) -> {
            if (!isHumidifier(dev.model)) {
                return null;
            }
            String end = dev.get("_countdown_end");
            if (end != null) {
                long left = Math.max(0, (Long.parseLong(end) - System.currentTimeMillis()) / 1000);
                dev.put("countdown", Long.toHexString(left));
            }
            return DeviceStandIn.login(dev, req).toString();
        });
        // comm103: mist level "0" off, "1" low, "2" high.
        devices.on("comm103", (dev, cmd, req) -> {
            if (!isHumidifier(dev.model)) {
                return null;
            }
            String rank = str(req, "h_rank");
            if (rank == null || !rank.matches("[0-2]")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("h_rank", rank);
            return reply(dev, req, "0").toString();
        });
        // comm102: countdown of 1, 3 or 6 hours.
        devices.on("comm102", (dev, cmd, req) -> {
            if (!isHumidifier(dev.model)) {
                return null;
            }
            String hours = str(req, "countdown");
            if (hours == null || !hours.matches("[136]")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("_countdown_end", System.currentTimeMillis() + Integer.parseInt(hours) * 3600_000L);
            dev.put("countdown", Integer.toHexString(Integer.parseInt(hours) * 3600));
            return reply(dev, req, "0").toString();
        });
        // comm104: light mode "1".."3".
        devices.on("comm104", (dev, cmd, req) -> {
            if (!isHumidifier(dev.model)) {
                return null;
            }
            String mode = str(req, "l_mode");
            if (mode == null || !mode.matches("[1-3]")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("l_mode", mode);
            return reply(dev, req, "0").toString();
        });
        // comm101: a light colour with its brightness; this is the salt-lamp mode "4".
        devices.on("comm101", (dev, cmd, req) -> {
            if (!isHumidifier(dev.model)) {
                return null;
            }
            String color = str(req, "l_color");
            if (color == null || !color.matches("[0-9a-fA-F]{6}")) {
                return reply(dev, req, "1").toString();
            }
            dev.put("l_color", color);
            copy(dev, req, "leave");
            dev.put("l_mode", "4");
            return reply(dev, req, "0").toString();
        });
    }

    /**
     * The 36-character timer string of a comm1009 request, as the app's LightUtil.parseTimer reads it:
     * status, circle (2 decimal digits), week mask (2 hex), start and stop yyMMddHHmm (each pair as 2
     * hex digits), mode (2 hex, or "57" for colour temperature), colour (RRGGBB, or "00" + 4 decimal
     * digits of the temperature), type (2 digits). Null when a field is malformed.
     */
    static String encodeTimer(JsonObject req) {
        try {
            String week = nz(str(req, "week")).replaceFirst("^0[xX]", "").toUpperCase();
            String start = hexPairs(str(req, "starttime"));
            String stop = hexPairs(str(req, "stoptime"));
            String mode = nz(str(req, "work_mode"));
            String color = nz(str(req, "l_color"));
            if (!week.matches("[0-9A-F]{1,2}") || start == null || stop == null) {
                return null;
            }
            String modeHex;
            if ("57".equals(mode)) {
                modeHex = "57";
                color = String.format("%06d", Integer.parseInt(color));
            } else {
                modeHex = String.format("%02X", mode.isEmpty() ? 0 : Integer.parseInt(mode));
                color = color.isEmpty() ? "000000" : color.toUpperCase();
            }
            if (!color.matches("[0-9A-F]{6}")) {
                return null;
            }
            return String.format("%02d%02d", Integer.parseInt(str(req, "status")), Integer.parseInt(str(req, "circle")))
                    + (week.length() == 1 ? "0" + week : week) + start + stop + modeHex + color
                    + String.format("%02d", Integer.parseInt(nz(str(req, "type")).isEmpty() ? "0" : str(req, "type")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "2401150730" -> "18010F071E": each decimal pair as two hex digits; null unless 10 digits. */
    private static String hexPairs(String decimal) {
        if (decimal == null || !decimal.matches("\\d{10}")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i += 2) {
            sb.append(String.format("%02X", Integer.parseInt(decimal.substring(i, i + 2))));
        }
        return sb.toString();
    }

    private static boolean level(String leave) {
        return leave != null && leave.matches("\\d{1,3}") && Integer.parseInt(leave) <= 100;
    }

    private static void copy(DeviceStandIn.Device dev, JsonObject req, String key) {
        String v = str(req, key);
        if (v != null && !v.isEmpty()) {
            dev.put(key, v);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String model(DeviceStandIn.Device dev) {
        return dev.model == null ? "" : dev.model.toUpperCase();
    }

    static boolean isLight(String model) {
        return model != null && model.toUpperCase().matches(".*(SH-01|SH-05|SH-10|HG-0).*");
    }

    static boolean isLamp(String model) {
        return model != null && model.toUpperCase().contains("HC-L");
    }

    static boolean isHumidifier(String model) {
        return model != null && model.toUpperCase().matches(".*(SJ-11|SJA-07).*");
    }
}
