/*
 * Checks the pure rules under the scene and valve screens by calling the helpers directly and
 * comparing flattened results. SceneUtils.initContetn rewrites the matching entry of the static
 * App.list_content and returns the whole list as JSON, which build reduces to a one-line string of
 * the entry's Flag and its commands. ValveUtils and SubstringTimingUtils turn timer and countdown
 * fields into the next start and stop values. The timing cases derive their expected values from
 * the current clock through day(), and the last test pins the default time zone so that day() and
 * the utilities both see noon.
 */
package com.minolio.smart.product.scene;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minolio.smart.App;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.product.valves.utils.SubstringTimingUtils;
import com.minolio.smart.product.valves.utils.ValveUtils;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The rules the scene and valve screens rest on: scene content building, valve timer and state parsing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SceneValveRulesTest {

    /**
     * Builds a list entry holding only a key and a name, so the JSON of an entry left alone shows
     * just those two fields.
     */
    private static SceneContentInfo entry(String key) {
        SceneContentInfo e = new SceneContentInfo();
        e.DeviceKey = key;
        e.DeviceName = "old name";
        return e;
    }

    /** The content built for one device, as "Command:Param=Value ..." per command, its entry's Flag first. */
    private static String build(String type, String flag, String sign, String value) {
        // Resets the shared static list on every call, so one case's rewritten entry cannot leak
        // into the next.
        App.list_content = new ArrayList<>(Arrays.asList(entry("K1"), entry("K2")));
        // Targets the second key, so the first entry serves as a control that must come back
        // unchanged.
        String json = new SceneUtils().initContetn(App.sInstance, "K2", "Lamp", type, flag, sign, value);
        JsonArray list = new JsonParser().parse(json).getAsJsonArray();
        assertEquals("K1 untouched", "old name", list.get(0).getAsJsonObject().get("DeviceName").getAsString());
        JsonObject e = list.get(1).getAsJsonObject();
        // Flattens the entry to its Flag followed by " Command:Key=Value" for each command. For
        // example, two commands give "0 Power1:PowerState=1 Power2:PowerState=0".
        StringBuilder sb = new StringBuilder(e.get("Flag").getAsString());
        for (JsonElement c : e.getAsJsonArray("CMD")) {
            JsonObject p = c.getAsJsonObject().getAsJsonObject("CommandParameters");
            sb.append(' ').append(c.getAsJsonObject().get("Command").getAsString());
            // A fixed key order keeps the string deterministic, and keys a command lacks are
            // skipped, so each model shows only its own parameters.
            for (String k : new String[]{"PowerState", "Color", "Light", "Switch", "Leave", "Humidity"}) {
                if (p.has(k)) {
                    sb.append(':').append(k).append('=').append(p.get(k).getAsString());
                }
            }
            // Every command must carry the user saved in the test, so build only holds after
            // saveCurrentUser has run.
            assertEquals("demo", p.get("UserName").getAsString());
        }
        return sb.toString();
    }

    @Test
    public void sceneContentReplacesTheDevicesEntryWithItsCommands() {
        // Saves the user before any build, because each command's UserName is compared with
        // "demo".
        UserUtil.saveCurrentUser(App.sInstance, "demo");
        assertEquals("0 Power:PowerState=1", build("SH-03", "0", "1", null));
        assertEquals("0 Power:PowerState=0", build("SH-08", "0", "6", "00"));
        // A multi-gang value yields one command per character: "10" gives Power1 on and Power2
        // off.
        assertEquals("0 Power1:PowerState=1 Power2:PowerState=0", build("SH-08", "0", "6", "10"));
        // Five characters give five commands, "10011" in order, and the Flag "2" passes through
        // unchanged.
        assertEquals("2 Power1:PowerState=1 Power2:PowerState=0 Power3:PowerState=0 Power4:PowerState=1 Power5:PowerState=1",
                build("SH-20", "2", "10", "10011"));
        assertEquals("0 Power:PowerState=1", build("SH-07S", "0", "11", "111111111"));
        assertEquals("0 SetColor:Color=FF0000", build("SH-05", "0", "3", "FF0000"));
        assertEquals("0 SetLight:Light=40", build("SH-05", "0", "14", "40"));
        assertEquals("0 Set_Light:Light=40", build("HG-01", "0", "16", "40"));
        // the night lamp: brightness travels in the flag slot and the entry's Flag becomes "0"
        assertEquals("0 SetLight_Switch:Switch=C0:Leave=70", build("HC-L-01", "70", "17", "C0"));
        // Each digit of "13" becomes its own SetHumidity command, in order.
        assertEquals("0 SetHumidity:Humidity=1 SetHumidity:Humidity=3", build("SJA18", "0", "51", "13"));
    }

    @Test
    public void sceneContentWithoutTheDeviceOrListStaysAsItWas() {
        // A null list comes back as an empty JSON array.
        App.list_content = null;
        assertEquals("[]", new SceneUtils().initContetn(App.sInstance, "K9", "x", "SH-03", "0", "1", null));
        // A key absent from the list leaves every entry as it was.
        App.list_content = new ArrayList<>(Arrays.asList(entry("K1")));
        assertEquals("[{\"DeviceKey\":\"K1\",\"DeviceName\":\"old name\"}]",
                new SceneUtils().initContetn(App.sInstance, "K9", "x", "SH-03", "0", "1", null));
    }

    private static String day(int daysAhead) {
        // Two-digit day of month in the current default zone. The long literal keeps the
        // millisecond product from overflowing int.
        return new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis() + daysAhead * 86400000L));
    }

    @Test
    public void timerTimesAreDayHourMinuteAndAPassedStartMovesToTomorrow() {
        // Arguments run start hour, start minute, stop hour, stop minute, then the timer flag;
        // results are day followed by zero-padded hour and minute.
        ValveUtils utils = new ValveUtils();
        // 00:00 has always passed: a timer from 0:00 to 23:59 starts and stops tomorrow
        assertEquals(Arrays.asList(day(1) + "0000", day(1) + "2359"), utils.getStarttimeAndStoptime("0", "0", "23", "59", "1"));
        // stop before start: it stops the day after
        assertEquals(Arrays.asList(day(1) + "0000", day(2) + "0000"), utils.getStarttimeAndStoptime("0", "0", "0", "0", "1"));
        // not a timer: both today, padded
        assertEquals(Arrays.asList(day(0) + "0805", day(0) + "2100"), utils.getStarttimeAndStoptime("8", "5", "21", "0", "0"));
    }

    private static WaterValveifo valve(String st, String cd, String t0) {
        // Slots t1 and t2 are set to the free value, so each case turns only on st, CD and t0.
        WaterValveifo v = new WaterValveifo();
        v.sid = "0";
        v.st = st;
        v.CD = cd;
        v.t0 = t0;
        v.t1 = "2100000000000000";
        v.t2 = "2100000000000000";
        return v;
    }

    @Test
    public void nextOpenAndCloseComeFromTheCountdownAndOnlyFromTimersThatAreOn() {
        String free = "2100000000000000";
        List<String> none = Arrays.asList("0", "0");
        // A countdown of all zeros gives "0" for both the open and the close slot.
        assertEquals(none, new SubstringTimingUtils().getStarttimeAndStoptime(valve("301", "000000", free), "1"));
        // A countdown beginning "01" puts its last four digits in the open slot, while "02" in the
        // next case fills the close slot.
        assertEquals(Arrays.asList("0030", "0"), new SubstringTimingUtils().getStarttimeAndStoptime(valve("301", "010030", free), "1"));
        assertEquals(Arrays.asList("0", "0090"), new SubstringTimingUtils().getStarttimeAndStoptime(valve("311", "020090", free), "1"));
        // a switched-off timer does not count
        assertEquals(none, new SubstringTimingUtils().getStarttimeAndStoptime(valve("301", "000000", "0200" + day(1) + "0800" + day(1) + "0900"), "1"));
        // an offline slave unit shows nothing, even with a countdown
        assertEquals(none, new SubstringTimingUtils().getStarttimeAndStoptime(valve("300", "010030", free), "2"));
    }

    @Test
    public void aStopFallingTomorrowAndTomorrowsEarliestStartAreReported() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // a zone in which it is 12:00:00 just now, so nothing crosses a minute or midnight
            long now = System.currentTimeMillis();
            // The offset makes local time exactly noon. For example, if now % 86400000 is
            // 30000000, the offset is 43200000 − 30000000 = 13200000, and now plus that offset is
            // a whole number of days plus 12 hours. The offset stays within one day, so it fits in
            // an int.
            TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
            // once today, from 11:00 until 10:00 tomorrow: it runs, and stops in 22 hours
            WaterValveifo once = valve("301", "000000", "1100" + day(0) + "1100" + day(1) + "1000");
            // From noon, 10:00 tomorrow is 22 hours away: 22 × 60 = 1320 minutes.
            assertEquals(Arrays.asList("0", "1320"), new SubstringTimingUtils().getStarttimeAndStoptime(once, "1"));
            // two timers on tomorrow's weekday only: the next start is tomorrow's 09:00, in 21 hours
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // Weekday bit mask with Sunday (DAY_OF_WEEK 1) at bit 6 and Saturday (7) at bit 0. A
            // Monday tomorrow gives 1 << 5 = 0x20, formatted as "20".
            String week = String.format("%02X", 1 << (7 - tomorrow.get(Calendar.DAY_OF_WEEK)));
            WaterValveifo custom = valve("301", "000000", "15" + week + "00090000" + "1000");
            custom.t1 = "15" + week + "00150000" + "1600";
            // 09:00 tomorrow is 21 hours after noon, giving 1260, and the 10:00 stop gives 1320.
            // The later 15:00 timer on t1 is not the earliest start, so it does not set the
            // result.
            assertEquals(Arrays.asList("1260", "1320"), new SubstringTimingUtils().getStarttimeAndStoptime(custom, "1"));
        } finally {
            // Restores the zone, because the default is process-wide and later tests would
            // otherwise read noon.
            TimeZone.setDefault(saved);
        }
    }
}
