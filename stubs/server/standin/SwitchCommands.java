// Stands in for the device commands of the smart switches (SH-02/03/09, SH-08, SH-18, SH-19/20/21, multi-socket); the switch area fills it.
package standin;

import com.google.gson.JsonObject;

import java.util.Locale;

/** Switch commands of the device stand-in, registered by DeviceStandIn's constructor. */
public final class SwitchCommands {
    private SwitchCommands() {
    }

    /**
     * State kept per switch device (besides the core's "sa_ctrl"): "switch" (2 hex, bit 7 = plug or
     * outlet 1 ... bit 3 = USB), "_timers" (10 slots: 26-char records for the 1000 series, 28 for the
     * 400 series, null = free), "_cdType0..4" / "_cdEnd0..4" (countdown per plug: type 1 = turn on,
     * 2 = turn off when it ends, and the end in epoch ms), "_zone" (UTC offset in hours + 11) and
     * "_fw" (firmware version). The lights (SH-05, SH-10, HG) share the 1000 series' countdown.
     */
    static void register(DeviceStandIn devices) {
        devices.onAdd(dev -> {
            if (isSwitch(dev.model)) {
                dev.put("_zone", "19");
                dev.put("_fw", "1.0.0");
                dev.put("_timers", new String[10]);
                if (is400(dev.model)) {
                    dev.put("switch", "00");
                }
            }
        });

        // ---- 400 series: SH-08 family, SH-18-x, SH-02C/D/PRO, SH-30, SH-19/20/21
        devices.on("comm400", (dev, cmd, req) -> {
            if (!is400(dev.model)) {
                return null;
            }
            tick(dev);
            String sw = DeviceStandIn.str(req, "switch");
            if (sw == null || !sw.matches("[0-9A-Fa-f]{4}")) {
                return DeviceStandIn.reply(dev, req, "1").toString();
            }
            int mask = Integer.parseInt(sw.substring(0, 2), 16);
            int value = Integer.parseInt(sw.substring(2, 4), 16);
            if (mask == 0x18 && (dev.model.toUpperCase(Locale.ROOT).startsWith("SH-19")
                    || dev.model.toUpperCase(Locale.ROOT).startsWith("SH-20"))) {
                // These two models name their USB port 0x18; the port is bit 3 alone.
                mask = 0x08;
                value &= 0x08;
            }
            setSwitch(dev, (switchByte(dev) & ~mask) | (value & mask));
            return switchReply(dev, req);
        });
        devices.on("comm401", (dev, cmd, req) -> {
            if (!is400(dev.model)) {
                return null;
            }
            tick(dev);
            if (req.has("password")) {
                return DeviceStandIn.login(dev, req).toString();
            }
            return switchReply(dev, req);
        });
        devices.on("comm402", (dev, cmd, req) -> is400(dev.model) ? setTimer(dev, req, true) : null);
        devices.on("comm403", (dev, cmd, req) -> is400(dev.model) ? timers(dev, req) : null);
        devices.on("comm404", (dev, cmd, req) -> is400(dev.model) ? deleteTimer(dev, req) : null);
        devices.on("comm405", (dev, cmd, req) -> {
            if (!is400(dev.model)) {
                return null;
            }
            int plug = parse(DeviceStandIn.str(req, "timer"), 10, -1);
            if (plug < 1 || plug > 5) {
                return DeviceStandIn.reply(dev, req, "1").toString();
            }
            return setCountdown(dev, req, plug - 1);
        });
        // A scene's line action (SceneUtils): PowerN {PowerState} switches socket N (bit 7 = socket 1) as comm400 does.
        for (int n = 1; n <= 5; n++) {
            final int bit = 0x80 >> (n - 1);
            devices.on("Power" + n, (dev, cmd, req) -> {
                if (!is400(dev.model)) {
                    return null;
                }
                String state = DeviceStandIn.str(req, "PowerState");
                if (!"0".equals(state) && !"1".equals(state)) {
                    return DeviceStandIn.reply(dev, req, "1").toString();
                }
                tick(dev);
                setSwitch(dev, "1".equals(state) ? switchByte(dev) | bit : switchByte(dev) & ~bit);
                return switchReply(dev, req);
            });
        }
        devices.on("comm406", (dev, cmd, req) -> {
            if (!is400(dev.model)) {
                return null;
            }
            tick(dev);
            StringBuilder timer = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                timer.append(String.format(Locale.ROOT, "%02d%04X", countdownType(dev, i), countdownLeft(dev, i)));
            }
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("timer", timer.toString());
            return r.toString();
        });

        // ---- 1000 series: SH-02, SH-02MINI, SH-03(-01), SH-09(-01); the countdown also for the lights
        devices.on("comm1009", (dev, cmd, req) -> is1000(dev.model) ? setTimer(dev, req, false) : null);
        devices.on("comm1010", (dev, cmd, req) -> is1000(dev.model) ? timers(dev, req) : null);
        devices.on("comm1011", (dev, cmd, req) -> is1000(dev.model) ? deleteTimer(dev, req) : null);
        devices.on("comm1012", (dev, cmd, req) -> hasCountdown(dev.model) ? setCountdown(dev, req, 0) : null);
        devices.on("comm1013", (dev, cmd, req) -> {
            if (!hasCountdown(dev.model)) {
                return null;
            }
            tick(dev);
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("type", String.valueOf(countdownType(dev, 0)));
            r.addProperty("count", String.valueOf(countdownLeft(dev, 0)));
            return r.toString();
        });

        // ---- every switch: time zone and firmware
        devices.on("comm1006", (dev, cmd, req) -> {
            if (!isSwitch(dev.model)) {
                return null;
            }
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("zone", dev.get("_zone"));
            return r.toString();
        });
        devices.on("comm1007", (dev, cmd, req) -> {
            if (!isSwitch(dev.model)) {
                return null;
            }
            int zone = parse(DeviceStandIn.str(req, "zone"), 10, -1);
            if (zone < 0 || zone > 25) {
                return DeviceStandIn.reply(dev, req, "1").toString();
            }
            dev.put("_zone", String.valueOf(zone));
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("zone", dev.get("_zone"));
            return r.toString();
        });
        // The firmware commands also serve the lights and the HC-L lamp (their screens' upgrade menu).
        devices.on("comm1020", (dev, cmd, req) -> {
            if (!hasFirmware(dev.model)) {
                return null;
            }
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            r.addProperty("version", dev.get("_fw", "1.0.0"));
            return r.toString();
        });
        devices.on("comm1021", (dev, cmd, req) -> {
            if (!hasFirmware(dev.model)) {
                return null;
            }
            String version = DeviceStandIn.str(req, "version");
            String ip = DeviceStandIn.str(req, "server_ip");
            JsonObject r = DeviceStandIn.reply(dev, req, "0");
            if (version == null || version.isEmpty() || ip == null || !ip.matches("[0-9A-Fa-f]{8}")) {
                r.addProperty("update", "fail");
                return r.toString();
            }
            // The download is taken as done at once: later comm1020 replies report the new version.
            dev.put("_fw", version);
            r.addProperty("update", "start");
            return r.toString();
        });
    }

    // ---------------------------------------------------------------- models

    static boolean is1000(String model) {
        String m = model == null ? "" : model.toUpperCase(Locale.ROOT);
        return m.equals("SH-02") || m.equals("SH-02MINI") || m.equals("SH-03") || m.equals("SH-03-01")
                || m.equals("SH-09") || m.equals("SH-09-01");
    }

    static boolean is400(String model) {
        String m = model == null ? "" : model.toUpperCase(Locale.ROOT);
        return m.startsWith("SH-08") || m.startsWith("SH-18") || m.equals("SH-02C") || m.equals("SH-02D")
                || m.equals("SH-02PRO") || m.startsWith("SH-30") || m.startsWith("SH-19")
                || m.startsWith("SH-20") || m.startsWith("SH-21");
    }

    static boolean isSwitch(String model) {
        return is1000(model) || is400(model);
    }

    /** One countdown (comm1012/1013) that turns the whole device on or off: the 1000 series and the lights. */
    static boolean hasCountdown(String model) {
        return is1000(model) || LightCommands.isLight(model);
    }

    static boolean hasFirmware(String model) {
        return isSwitch(model) || LightCommands.isLight(model) || LightCommands.isLamp(model);
    }

    // ---------------------------------------------------------------- switch byte and countdowns

    /** A success reply carrying the socket byte. */
    private static String switchReply(DeviceStandIn.Device dev, JsonObject req) {
        JsonObject r = DeviceStandIn.reply(dev, req, "0");
        r.addProperty("switch", dev.get("switch"));
        return r.toString();
    }

    private static int switchByte(DeviceStandIn.Device dev) {
        return parse(dev.get("switch"), 16, 0) & 0xFF;
    }

    private static void setSwitch(DeviceStandIn.Device dev, int value) {
        dev.put("switch", String.format(Locale.ROOT, "%02X", value & 0xFF));
    }

    private static int countdownType(DeviceStandIn.Device dev, int plug) {
        return parse(dev.get("_cdType" + plug), 10, 0);
    }

    /** Whole minutes left, rounded up; 0 when none runs. */
    private static int countdownLeft(DeviceStandIn.Device dev, int plug) {
        if (countdownType(dev, plug) == 0) {
            return 0;
        }
        long left = Long.parseLong(dev.get("_cdEnd" + plug, "0")) - System.currentTimeMillis();
        return (int) Math.max(0, (left + 59999) / 60000);
    }

    /** Ends the countdowns whose time is up, switching their plug as they asked. */
    private static void tick(DeviceStandIn.Device dev) {
        for (int i = 0; i < 5; i++) {
            int type = countdownType(dev, i);
            if (type != 0 && Long.parseLong(dev.get("_cdEnd" + i, "0")) <= System.currentTimeMillis()) {
                if (hasCountdown(dev.model)) {
                    dev.put("sa_ctrl", type == 1 ? "1" : "0");
                } else {
                    int bit = 0x80 >> i;
                    setSwitch(dev, type == 1 ? switchByte(dev) | bit : switchByte(dev) & ~bit);
                }
                dev.put("_cdType" + i, null);
                dev.put("_cdEnd" + i, null);
            }
        }
    }

    private static String setCountdown(DeviceStandIn.Device dev, JsonObject req, int plug) {
        tick(dev);
        int type = parse(DeviceStandIn.str(req, "type"), 10, -1);
        int count = parse(DeviceStandIn.str(req, "count"), 10, -1);
        if (type < 0 || type > 2 || count < 0 || count > 1440 || (type != 0 && count == 0)) {
            return DeviceStandIn.reply(dev, req, "1").toString();
        }
        if (type == 0) {
            dev.put("_cdType" + plug, null);
            dev.put("_cdEnd" + plug, null);
        } else {
            dev.put("_cdType" + plug, String.valueOf(type));
            dev.put("_cdEnd" + plug, String.valueOf(System.currentTimeMillis() + count * 60000L));
        }
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    // ---------------------------------------------------------------- timers

    private static String[] slots(DeviceStandIn.Device dev) {
        Object o = dev.state.get("_timers");
        if (!(o instanceof String[])) {
            o = new String[10];
            dev.put("_timers", o);
        }
        return (String[]) o;
    }

    /** Reply with timer0..timer9; free slots are left out. */
    private static String timers(DeviceStandIn.Device dev, JsonObject req) {
        tick(dev);
        JsonObject r = DeviceStandIn.reply(dev, req, "0");
        String[] slots = slots(dev);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                r.addProperty("timer" + i, slots[i]);
            }
        }
        return r.toString();
    }

    /**
     * Stores a timer in slot "number": status and circle as 2 decimal digits, the week mask as 2 hex
     * digits, then the start and stop "yyMMddHHmm" with each 2-digit field as 2 hex digits, and for
     * the 400 series the outlet mask.
     */
    private static String setTimer(DeviceStandIn.Device dev, JsonObject req, boolean withOutlet) {
        int number = parse(DeviceStandIn.str(req, "number"), 10, -1);
        int status = parse(DeviceStandIn.str(req, "status"), 10, -1);
        int circle = parse(DeviceStandIn.str(req, "circle"), 10, -1);
        String week = week(DeviceStandIn.str(req, "week"));
        String start = DeviceStandIn.str(req, "starttime");
        String stop = DeviceStandIn.str(req, "stoptime");
        String outlet = DeviceStandIn.str(req, "switch");
        if (number < 0 || number > 9 || status < 0 || status > 1 || circle < 1 || circle > 5 || week == null
                || start == null || !start.matches("\\d{10}") || stop == null || !stop.matches("\\d{10}")
                || (withOutlet && (outlet == null || !outlet.matches("[0-9A-Fa-f]{2}")))) {
            return DeviceStandIn.reply(dev, req, "1").toString();
        }
        StringBuilder rec = new StringBuilder(String.format(Locale.ROOT, "%02d%02d%s", status, circle, week));
        for (String time : new String[]{start, stop}) {
            for (int i = 0; i < 10; i += 2) {
                rec.append(String.format(Locale.ROOT, "%02X", Integer.parseInt(time.substring(i, i + 2))));
            }
        }
        if (withOutlet) {
            rec.append(outlet.toUpperCase(Locale.ROOT));
        }
        slots(dev)[number] = rec.toString();
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    /** Frees the slot; the other timers keep their numbers. */
    private static String deleteTimer(DeviceStandIn.Device dev, JsonObject req) {
        int number = parse(DeviceStandIn.str(req, "number"), 10, -1);
        if (number < 0 || number > 9) {
            return DeviceStandIn.reply(dev, req, "1").toString();
        }
        slots(dev)[number] = null;
        return DeviceStandIn.reply(dev, req, "0").toString();
    }

    /** "0x7f", "7F", "1", "" ... as 2 upper-case hex digits, or null when not hex. */
    static String week(String week) {
        String w = week == null ? "" : week.trim();
        if (w.regionMatches(true, 0, "0x", 0, 2)) {
            w = w.substring(2);
        }
        if (w.isEmpty()) {
            w = "0";
        }
        int v = parse(w, 16, -1);
        return v < 0 || v > 0xFF ? null : String.format(Locale.ROOT, "%02X", v);
    }

    private static int parse(String text, int radix, int def) {
        try {
            return text == null ? def : Integer.parseInt(text.trim(), radix);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
