/*
 * Drives the valve activities against a simulated device and asserts on both the views and the
 * commands and state the device recorded. Each test starts from the prefs written in
 * storeValveDevice plus the per-valve state map, which a test may edit before launching a screen.
 * Helpers such as until, layout and texts come from StandInScreens. Valve sids 0–2 appear in the
 * main list and sid 5 in the slave list. State written to static maps, like the request type, is
 * reset in finally blocks.
 */
package com.minolio.smart.product.valves;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.StandInScreens;
import com.minolio.smart.product.valves.ui.DeviceMainFragmentActivity;
import com.minolio.smart.product.valves.ui.ValveCountdownActivity;
import com.minolio.smart.product.valves.ui.ValveTimingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.DeviceStandIn;
import standin.ValveCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The valve screens as the device list would open them, with the device in prefs "valve". */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ValveScreensTest extends StandInScreens {
    private DeviceStandIn.Device device;
    private Map<Integer, ValveCommands.Valve> valves;

    @Before
    public void storeValveDevice() {
        // commit writes synchronously, so the prefs exist before any activity below reads them.
        App.sInstance.getSharedPreferences("valve", Context.MODE_PRIVATE).edit()
                .putString("deviceId", VALVE).putString("deviceName", "Garden valves")
                .putString("devicePwd", "1234").putString("deviceModile", "SH-07S").commit();
        device = standIns.device(VALVE);
        // Valve state keyed by sid. Tests edit it to set what the device reports, then read it
        // back to see what commands changed.
        valves = ValveCommands.valves(device);
    }

    private static Intent forValve(Class<?> cls, String sid) {
        // Every screen opened here receives the valve's sid and a state of "301".
        return new Intent(App.sInstance, cls).putExtra("sid", sid).putExtra("state", "301");
    }

    @Test
    public void valveListShowsNamesOpensOneThenClosesAll() throws Exception {
        // The device's name field shows in place of the second row's default name, "Water valve
        // 02".
        device.put("_na01", "Roses");
        valves.get(2).st = "311";
        // it closes in 5 minutes
        valves.get(2).cdType = "02";
        // A type "02" countdown ending five minutes ahead shows as "00:05" with "Turn off" on the
        // third row.
        valves.get(2).cdEnd = System.currentTimeMillis() + 5 * 60000;
        DeviceMainFragmentActivity aty = Robolectric.buildActivity(DeviceMainFragmentActivity.class).setup().get();
        // The wait needs both the list query and the name, because the rows can be drawn before
        // the name arrives.
        until(() -> device.commands().contains("comm506") && texts(aty.findViewById(R.id.lv)).contains("Roses"));
        ListView lv = aty.findViewById(R.id.lv);
        layout(lv);
        assertEquals("[Water valve 01, 01, No timer set, Open, Roses, 02, No timer set, Open,"
                + " Water valve 03, 03, 00:05, Turn off, Open]", texts(lv).toString());
        // The checkbox mirrors st "311" on the third valve.
        assertTrue(((CheckBox) lv.getChildAt(2).findViewById(R.id.cb)).isChecked());

        lv.getChildAt(0).findViewById(R.id.cb).performClick();
        until(() -> valves.get(0).st.equals("311"));
        // Switching the first row sends comm504 with subid "0", and the device marks valve 0 as
        // "311".
        assertEquals("0", device.last("comm504").get("subid").getAsString());

        aty.findViewById(R.id.valve_buoy).performClick();
        aty.findViewById(R.id.valve_buoy_off).performClick();
        // The close-all path sends comm509 with partid "0". The wait also requires the activity's
        // own list to read "301", so the view and the device agree.
        until(() -> device.last("comm509") != null && aty.list_device_water_valve.get(0).st.equals("301"));
        assertEquals("0", device.last("comm509").get("partid").getAsString());
        for (int sid : new int[]{0, 1, 2}) {
            assertEquals("301", valves.get(sid).st);
        }
        // The close-all also reaches slave valve 5.
        assertEquals("301", valves.get(5).st);
    }

    @Test
    public void aSlaveValveSwitchThatFailsTurnsBack() throws Exception {
        DeviceMainFragmentActivity aty = Robolectric.buildActivity(DeviceMainFragmentActivity.class).setup().get();
        until(() -> device.commands().contains("comm506"));
        ListView lv = openSlaveList(aty);
        // Going offline only after the list has loaded makes the switch command itself fail.
        device.online = false;
        lv.getChildAt(0).findViewById(R.id.cb).performClick();
        until(() -> aty.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        layout(lv);
        // After the failure the checkbox returns to unchecked instead of keeping the tapped state.
        assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.cb)).isChecked());
    }

    @Test
    public void aValveSwitchWhoseLanSendFailsGoesThroughTheServer() throws Exception {
        DeviceMainFragmentActivity aty = Robolectric.buildActivity(DeviceMainFragmentActivity.class).setup().get();
        until(() -> device.commands().contains("comm506"));
        // the device answered on the LAN before; now the LAN address is mistyped with its port
        App.saveDeviceReqType(VALVE, "udp");
        try {
            App.sInstance.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit()
                    .putString("lan_address", "192.168.1.1:10002").commit();
            ListView main = aty.findViewById(R.id.lv);
            layout(main);
            main.getChildAt(0).findViewById(R.id.cb).performClick();
            until(() -> "311".equals(valves.get(0).st));
            // The command is recorded on the "access" channel rather than the LAN one.
            assertEquals("access", lastChannel("comm504"));

            ListView slaves = openSlaveList(aty);
            slaves.getChildAt(0).findViewById(R.id.cb).performClick();
            until(() -> "311".equals(valves.get(5).st));
            assertEquals("access", lastChannel("comm504"));
            until(() -> aty.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // the transport choice is kept in a static map, which outlives this test
            App.saveDeviceReqType(VALVE, null);
        }
    }

    /** Opens the slave valve tab and waits until its list shows rows. */
    private ListView openSlaveList(DeviceMainFragmentActivity aty) throws Exception {
        aty.findViewById(R.id.ll_slave_machine).performClick();
        // The list exists only after the tab switch. Laying it out inside the wait lets child rows
        // appear so the count can be checked.
        until(() -> {
            ListView lv = aty.findViewById(R.id.lv_slave_machine);
            if (lv != null) {
                layout(lv);
            }
            return lv != null && lv.getChildCount() > 0;
        });
        return aty.findViewById(R.id.lv_slave_machine);
    }

    private String lastChannel(String command) {
        // reduce keeps the last match, and get throws if the command was never received.
        return device.received.stream().filter(r -> r.command.equals(command)).reduce((first, last) -> last).get().channel;
    }

    @Test
    public void countdownSetThenCancelledFromTheSameButton() throws Exception {
        ValveCountdownActivity aty = Robolectric.buildActivity(ValveCountdownActivity.class,
                forValve(ValveCountdownActivity.class, "1")).setup().get();
        until(() -> device.commands().contains("comm508"));
        // the HTTP and UDP replies both land before the set is pressed
        settle(1500);
        aty.findViewById(R.id.re_30minute).performClick();
        aty.findViewById(R.id.bt_sure).performClick();
        until(() -> valves.get(1).cdType.equals("01") && texts(aty.findViewById(R.id.bt_sure)).contains("Cancel"));
        // The 30-minute choice goes out as count "0030", and the device stores countdown type
        // "01".
        assertEquals("0030", device.last("comm502").get("count").getAsString());

        aty.findViewById(R.id.bt_sure).performClick();
        until(() -> valves.get(1).cdType.equals("00") && texts(aty.findViewById(R.id.bt_sure)).contains("Sure"));
        // The same button now reads Cancel and sends type "0", which clears the countdown to "00".
        assertEquals("0", device.last("comm502").get("type").getAsString());
    }

    @Test
    public void timerListShowsTheStoredTimersAndSwitchesOneOff() throws Exception {
        // Slot 1 starts with "1", and the row shows it as 07:00 - 15:30 on working days.
        valves.get(1).timers[1] = "1300080700081530";
        ValveTimingListActivity aty = Robolectric.buildActivity(ValveTimingListActivity.class,
                forValve(ValveTimingListActivity.class, "1")).setup().get();
        ListView lv = aty.findViewById(R.id.listView);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        layout(lv);
        assertEquals("[07:00 - 15:30, Workingday]", texts(lv).toString());

        lv.getChildAt(0).findViewById(R.id.checkBox).performClick();
        until(() -> device.last("comm503") != null && valves.get(1).timers[1].startsWith("0"));
        String t = valves.get(1).timers[1];
        // The check compares the first four characters and the two times, skipping the
        // two-character fields before each time. Only the leading "1" must turn to "0".
        assertEquals("0300 0700 1530", t.substring(0, 4) + " " + t.substring(6, 10) + " " + t.substring(12));
    }

    @Test
    public void aNewTimerTakesTheSlotJustFreedAndARefusedSwitchTurnsBack() throws Exception {
        ValveCommands.Valve valve = valves.get(1);
        valve.timers[0] = "1200080700081530";
        valve.timers[1] = "1200080800081630";
        valve.timers[2] = "1200080900081730";
        ValveTimingListActivity aty = Robolectric.buildActivity(ValveTimingListActivity.class,
                forValve(ValveTimingListActivity.class, "1")).setup().get();
        ListView lv = aty.findViewById(R.id.listView);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        layout(lv);

        lv.getChildAt(0).performLongClick();
        // Idling the main looper lets the long-press dialog fragment attach before its list is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView choices = aty.getFragmentManager().findFragmentByTag("listDialogFgt").getView().findViewById(R.id.listView);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        // Choosing the first option frees slot 0 and drops the list to two rows.
        until(() -> valve.timers[0].equals(ValveCommands.FREE) && lv.getAdapter().getCount() == 2);
        aty.findViewById(R.id.tv_add).performClick();
        // The add screen is handed the freed slot "0" as its number.
        assertEquals("0", shadowOf(aty).getNextStartedActivity().getStringExtra("number"));

        // a switch the device refuses shows the timer's state again
        standIns.devices.on("comm503", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        layout(lv);
        CheckBox cb = lv.getChildAt(0).findViewById(R.id.checkBox);
        cb.performClick();
        until(() -> aty.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        layout(lv);
        // The first row is now the timer that was on, so after the refusal its box must show
        // checked again.
        assertTrue("the refused switch shows on again", ((CheckBox) lv.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
    }
}
