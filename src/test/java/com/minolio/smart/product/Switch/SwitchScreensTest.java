/*
 * Opens each switch screen the way the device list opens it, then checks both what the screen
 * shows and the commands the device received. Helpers from SwitchTestBase create a device of a
 * given model, write and read its numbered timer slots, open screens, follow started intents and
 * return the JSON of a named command the device got. The tests cover one-socket, two-socket,
 * multi-socket and outlet-strip models with their timer lists, editors and countdowns, plus the
 * firmware upgrade flow. The services those screens start, FirmwareUpgradeService and
 * SH03GetTimeService, are run by hand with runStartedService, and SH192021TimeService is not run
 * at all.
 */
package com.minolio.smart.product.Switch;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.Switch.multiple.MulityAty;
import com.minolio.smart.product.Switch.service.FirmwareUpgradeService;
import com.minolio.smart.product.Switch.service.SH03GetTimeService;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309CountdownAty;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309MainAty;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309SetTimingAty;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309TimingListAty;
import com.minolio.smart.product.Switch.sh020309.ui.SwitchSetTimeAty;
import com.minolio.smart.product.Switch.sh08.ui.SH08CountDownAty;
import com.minolio.smart.product.Switch.sh08.ui.SH08MainAty;
import com.minolio.smart.product.Switch.sh08.ui.SH08SetTimingAty;
import com.minolio.smart.product.Switch.sh08.ui.SH08TimingListAty;
import com.minolio.smart.product.Switch.sh08.ui.SwitchSh08SetTimeAty;
import com.minolio.smart.product.Switch.sh192021.ui.SH192021CountdownActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH192021SetTimingActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH19DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH20DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH21DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH202122TimingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the switch screens, started as the device list starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class SwitchScreensTest extends SwitchTestBase {

    @Test
    public void oneSocketSwitchTurnsOnAndShowsTheNextOffTime() throws Exception {
        DeviceStandIn.Device dev = device("SH-03");
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Minutes since midnight; the on time is set 1380 minutes (23 h) ahead and the off time 90
        // minutes ahead, both wrapped into one day, so the nearest change is the off. At 22:10
        // (1330), for example, off is (1330 + 90) % 1440 = 0, midnight, and on is 1270, 21:10.
        int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        int on = (minute + 1380) % 1440;
        int off = (minute + 90) % 1440;
        slot(dev, 0, record(1, 2, "7F", on / 60, on % 60, off / 60, off % 60));
        SH020309MainAty a = open(SH020309MainAty.class, intent(SH020309MainAty.class,
                "deviceSmallType", "SH-03", "deviceState", "0"));
        // Runs the SH03GetTimeService the screen started; the device later lists comm1013 among
        // its commands.
        runStartedService(SH03GetTimeService.class);

        click(a, R.id.cb_switch);
        until("switched on", () -> "1".equals(dev.get("sa_ctrl")) && ((CheckBox) a.findViewById(R.id.cb_switch)).isChecked());
        assertEquals("1", received(dev, "comm6").get("sa_ctrl").getAsString());

        until("time line", () -> a.findViewById(R.id.tv_lasttime_line1).getVisibility() == View.VISIBLE);
        String line = text(a, R.id.tv_lasttime_line1);
        // 29 or 30 minutes, because a minute may tick over between reading the clock above and the
        // screen's count.
        assertTrue(line, line.matches("Plug 1 turns off in 1 h (29|30) min"));
        assertTrue(dev.commands().contains("comm1013"));
    }

    @Test
    public void timerChooserRoutesByModel() throws Exception {
        device("SH-18-1");
        SwitchSetTimeAty a = open(SwitchSetTimeAty.class, intent(SwitchSetTimeAty.class,
                "deviceModile", "SH-18-1", "deviceState", "1"));
        // SH-18-1 leads to the two-socket screens for plug 1, and its device state 1 is passed on
        // as plugState.
        click(a, R.id.tv_timing);
        Intent timing = nextStarted(a);
        assertEquals(SH08TimingListAty.class.getName(), timing.getComponent().getClassName());
        assertEquals(1, timing.getIntExtra("devicePlug", 0));
        click(a, R.id.tv_countdown);
        Intent countdown = nextStarted(a);
        assertEquals(SH08CountDownAty.class.getName(), countdown.getComponent().getClassName());
        assertEquals("1", countdown.getStringExtra("plugState"));

        // SH-03 leads to the one-socket timer list, with device id and model passed on.
        SwitchSetTimeAty b = open(SwitchSetTimeAty.class, intent(SwitchSetTimeAty.class, "deviceModile", "SH-03"));
        click(b, R.id.tv_timing);
        Intent list = nextStarted(b);
        assertEquals(SH020309TimingListAty.class.getName(), list.getComponent().getClassName());
        assertEquals(MAC, list.getStringExtra("deviceId"));
        assertEquals("SH-03", list.getStringExtra("deviceModile"));
        // Choosing a screen sends nothing to the device.
        assertTrue(standIns.received(MAC).isEmpty());
    }

    @Test
    public void timerListTogglesAndDeletesAndTheEditorSaves() throws Exception {
        DeviceStandIn.Device dev = device("SH-09");
        // Marks this device's request type as http before the screens read it.
        App.saveDeviceReqType(MAC, "http");
        slot(dev, 0, record(1, 2, "7F", 7, 30, 18, 0));
        slot(dev, 3, record(1, 3, "3E", 6, 0, 6, 30));
        SH020309TimingListAty list = open(SH020309TimingListAty.class, intent(SH020309TimingListAty.class, "deviceModile", "SH-09"));
        ListView rows = list.findViewById(R.id.listView);
        until("two rows", () -> rows.getAdapter().getCount() == 2);
        View row0 = rows.getAdapter().getView(0, null, rows);
        assertEquals("07:30 - 18:00", ((TextView) row0.findViewById(R.id.tv_time)).getText().toString());
        row0.findViewById(R.id.checkBox).performClick();
        // Unchecking row 0 rewrites slot 0 with status 00 while its 02 stays, and sends comm1009
        // with number 0.
        until("timer 0 off", () -> slotOf(dev, 0).startsWith("0002"));
        assertEquals("0", received(dev, "comm1009").get("number").getAsString());

        // Row 1 is the slot 3 timer; the dialog's first row deletes it through comm1011.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        dialogRow(list, "listDialogFgt", 0);
        until("timer 3 gone", () -> slotOf(dev, 3) == null);
        assertEquals("3", received(dev, "comm1011").get("number").getAsString());
        until("one row", () -> rows.getAdapter().getCount() == 1);

        // Editing timer 0 as circle 4, week 41, 08:15 to 09:45; the saved slot starts 010441 and
        // ends with 092D, which is 9 and 45 in hex.
        Intent edit = intent(SH020309SetTimingAty.class, "deviceModile", "SH-09", "number", "0", "circle", "4",
                "status", "1", "week", "41");
        edit.putExtra("startHour", 8).putExtra("startMinute", 15).putExtra("stopHour", 9).putExtra("stopMinute", 45);
        SH020309SetTimingAty editor = open(SH020309SetTimingAty.class, edit);
        // Waits until the editor's opening comm1006 has reached the device before pressing OK.
        received(dev, "comm1006");
        click(editor, R.id.btn_ok);
        until("timer 0 saved", () -> slotOf(dev, 0).startsWith("010441") && slotOf(dev, 0).endsWith("092D"));
        until("editor closed", editor::isFinishing);
    }

    @Test
    public void countdownStartsAndShowsTheTimeLeft() throws Exception {
        DeviceStandIn.Device dev = device("SH-02");
        SH020309CountdownAty a = open(SH020309CountdownAty.class, intent(SH020309CountdownAty.class,
                "deviceModile", "SH-02", "deviceState", "0"));
        received(dev, "comm1013");
        click(a, R.id.re_30minute);
        click(a, R.id.bt_sure);
        // With the switch off, the 30-minute choice goes out as type 1 with count 30, and the
        // device keeps that type as _cdType0.
        JsonObject set = received(dev, "comm1012");
        assertEquals("1", set.get("type").getAsString());
        assertEquals("30", set.get("count").getAsString());
        until("set", () -> "Set".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30 min from now", text(a, R.id.tv_count_time));
        assertEquals("1", dev.get("_cdType0"));
    }

    @Test
    public void twoSocketSwitchPlugMenuTimersAndCountdown() throws Exception {
        DeviceStandIn.Device dev = device("SH-08");
        App.saveDeviceReqType(MAC, "http");
        SH08MainAty main = open(SH08MainAty.class, intent(SH08MainAty.class, "deviceSmallType", "SH-08", "deviceState", "00"));
        click(main, R.id.cb_switch2);
        until("plug 2 on", () -> "40".equals(dev.get("switch")) && main.getFragmentManager().findFragmentByTag("loading") == null);
        // Plug 2 on leaves the device's switch value at 40, and the command carries 4040.
        assertEquals("4040", received(dev, "comm400").get("switch").getAsString());
        click(main, R.id.iv_to_control_new);
        Intent menu = nextStarted(main);
        assertEquals(SwitchSh08SetTimeAty.class.getName(), menu.getComponent().getClassName());
        SwitchSh08SetTimeAty plugs = open(SwitchSh08SetTimeAty.class, menu);
        // The two-socket menu hides the third plug row.
        assertEquals(View.GONE, plugs.findViewById(R.id.rl_three).getVisibility());
        click(plugs, R.id.iv_timing2);
        Intent timers = nextStarted(plugs);
        assertEquals(2, timers.getIntExtra("devicePlug", 0));

        // Plug 2 owns slots 1, 2 and 4; deleting slot 1 must leave the others where they are.
        slot(dev, 1, record(1, 2, "7F", 1, 0, 2, 0) + "40");
        slot(dev, 2, record(1, 2, "7F", 3, 0, 4, 0) + "40");
        slot(dev, 4, record(1, 2, "7F", 5, 0, 6, 0) + "40");
        // Slot 0 carries mask 80, plug 1, so the plug 2 list shows three rows, not four.
        slot(dev, 0, record(1, 2, "7F", 9, 0, 10, 0) + "80");
        SH08TimingListAty list = open(SH08TimingListAty.class, timers);
        ListView rows = list.findViewById(R.id.listView);
        until("three rows", () -> rows.getAdapter().getCount() == 3);
        // Row 0 is slot 1; after it is deleted, row 1 is slot 4, which the checkbox turns off
        // through comm402 with number 4, leaving slot 2 on.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        dialogRow(list, "listDialogFgt", 0);
        until("slot 1 free", () -> slotOf(dev, 1) == null);
        until("two rows", () -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkBox).performClick();
        until("slot 4 off", () -> slotOf(dev, 4).startsWith("00"));
        assertEquals("4", received(dev, "comm402").get("number").getAsString());
        assertTrue(slotOf(dev, 2).startsWith("01"));

        // Number 1 reuses the freed slot 1; stop hour 21 is 15 in hex, followed by minute 00 and
        // mask 40.
        Intent edit = intent(SH08SetTimingAty.class, "deviceModile", "SH-08", "number", "1", "circle", "2", "week", "7F");
        edit.putExtra("devicePlug", 2).putExtra("startHour", 20).putExtra("stopHour", 21);
        SH08SetTimingAty editor = open(SH08SetTimingAty.class, edit);
        received(dev, "comm1006");
        click(editor, R.id.btn_ok);
        until("slot 1 saved", () -> slotOf(dev, 1) != null && slotOf(dev, 1).endsWith("1500" + "40"));

        click(plugs, R.id.iv_countdown2);
        SH08CountDownAty countdown = open(SH08CountDownAty.class, nextStarted(plugs));
        received(dev, "comm406");
        click(countdown, R.id.re_1hour);
        click(countdown, R.id.bt_sure);
        JsonObject cd = received(dev, "comm405");
        // Plug 2's countdown goes out as timer 2, and the one-hour choice as type 2 with count 60,
        // kept by the device as _cdType1.
        assertEquals("2", cd.get("timer").getAsString());
        assertEquals("2", cd.get("type").getAsString());
        assertEquals("60", cd.get("count").getAsString());
        until("countdown kept", () -> "2".equals(dev.get("_cdType1")));
    }

    @Test
    public void multiSocketSwitchesOnePlugAndAll() throws Exception {
        DeviceStandIn.Device dev = device("SH-18-4");
        MulityAty a = open(MulityAty.class, intent(MulityAty.class, "deviceSmallType", "SH-18-4", "deviceState", "00"));
        // Plug 3 on an SH-18-4 sets switch value 20 and sends 2020, and of the indicators checked,
        // only plug 3's shows.
        click(a, R.id.cb_switch3);
        until("plug 3 shown on", () -> a.findViewById(R.id.iv_point2_three).getVisibility() == View.VISIBLE);
        assertEquals("20", dev.get("switch"));
        assertTrue(((CheckBox) a.findViewById(R.id.cb_switch3)).isChecked());
        assertEquals("2020", received(dev, "comm400").get("switch").getAsString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_point2_one).getVisibility());
    }

    @Test
    public void fiveOutletStripShowsAndSwitchesOutlets() throws Exception {
        DeviceStandIn.Device dev = device("SH-19");
        // Switch value 88 starts outlets 1 and 5 on and outlet 2 off, as the checkboxes below
        // confirm.
        dev.put("switch", "88");
        mysp("SH-19");
        SH19DevicemainActivity a = open(SH19DevicemainActivity.class, new Intent(App.sInstance, SH19DevicemainActivity.class));
        until("state shown", () -> ((CheckBox) a.findViewById(R.id.cb_right_switch_1)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_right_switch_2)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_right_switch_5)).isChecked());
        assertTrue(dev.commands().contains("comm401"));

        click(a, R.id.cb_right_switch_2);
        // Outlet 2 adds 40, so 88 becomes C8, and the command carries 4040.
        until("outlet 2 on", () -> "C8".equals(dev.get("switch")));
        assertEquals("4040", received(dev, "comm400").get("switch").getAsString());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_right_switch_2)).isChecked());
    }

    @Test
    public void anOutletSwitchedBeforeTheTimerTimesArriveStaysSwitched() throws Exception {
        DeviceStandIn.Device dev = device("SH-21");
        dev.put("switch", "80");
        mysp("SH-21");
        App.saveDeviceReqType(MAC, "http");
        // The screen starts SH192021TimeService, which is not run here: no timer times arrive.
        SH21DevicemainActivity a = open(SH21DevicemainActivity.class, new Intent(App.sInstance, SH21DevicemainActivity.class));
        until("state shown", () -> ((CheckBox) a.findViewById(R.id.cb_right_switch_1)).isChecked()
                && a.getFragmentManager().findFragmentByTag("loading") == null);
        click(a, R.id.cb_right_switch_3);
        shadowOf(Looper.getMainLooper()).idle(); // the loading dialog goes up
        // Outlet 3 adds 20 to 80, giving A0.
        until("outlet 3 on", () -> "A0".equals(dev.get("switch")) && a.getFragmentManager().findFragmentByTag("loading") == null);
        // No Fail toast may follow, although no timer times have arrived.
        assertNotEquals("Fail", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_right_switch_3)).isChecked());
        assertEquals("2020", received(dev, "comm400").get("switch").getAsString());

        // The SH-20 screen on the same strip turns outlet 3 off again.
        mysp("SH-20");
        SH20DevicemainActivity b = open(SH20DevicemainActivity.class, new Intent(App.sInstance, SH20DevicemainActivity.class));
        until("SH-20 state shown", () -> ((CheckBox) b.findViewById(R.id.cb_right_switch_3)).isChecked()
                && b.getFragmentManager().findFragmentByTag("loading") == null);
        click(b, R.id.cb_right_switch_3);
        shadowOf(Looper.getMainLooper()).idle(); // the loading dialog goes up
        // Turning outlet 3 off takes A0 back to 80.
        until("outlet 3 off", () -> "80".equals(dev.get("switch")) && b.getFragmentManager().findFragmentByTag("loading") == null);
        assertNotEquals("Fail", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) b.findViewById(R.id.cb_right_switch_3)).isChecked());
    }

    @Test
    public void outletTimersListSaveAndCountdown() throws Exception {
        DeviceStandIn.Device dev = device("SH-21");
        mysp("SH-21");
        // These preferences give the list mask 20 and the countdown timer 3, so slot 5 (mask 20)
        // is listed and slot 6 (mask 40) is not.
        App.sInstance.getSharedPreferences("mysp", 0).edit().putString("number_switch", "20")
                .putString("number_switch_10", "3").putBoolean("isState", true).commit();
        slot(dev, 5, record(1, 2, "7F", 6, 45, 7, 15) + "20");
        slot(dev, 6, record(1, 2, "7F", 8, 0, 9, 0) + "40");
        SH202122TimingListActivity list = open(SH202122TimingListActivity.class, new Intent(App.sInstance, SH202122TimingListActivity.class));
        ListView rows = list.findViewById(R.id.listView);
        until("one row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("06:45 - 07:15", ((TextView) row.findViewById(R.id.tv_time)).getText().toString().trim());

        Intent add = new Intent(App.sInstance, SH192021SetTimingActivity.class).putExtra("number", "0")
                .putExtra("circle", "2").putExtra("week", "7F")
                .putExtra("startHour", 22).putExtra("startMinute", 0).putExtra("stopHour", 23).putExtra("stopMinute", 30);
        SH192021SetTimingActivity editor = open(SH192021SetTimingActivity.class, add);
        received(dev, "comm1006");
        click(editor, R.id.btn_ok);
        until("slot 0 saved", () -> slotOf(dev, 0) != null);
        // The new timer is stored as status 01, circle 02, week 7F, and ends with 23:30 as 17 1E
        // followed by mask 20.
        assertTrue(slotOf(dev, 0), slotOf(dev, 0).startsWith("01027F") && slotOf(dev, 0).endsWith("171E20"));

        SH192021CountdownActivity cd = open(SH192021CountdownActivity.class, new Intent(App.sInstance, SH192021CountdownActivity.class));
        received(dev, "comm406");
        click(cd, R.id.re_5minute);
        click(cd, R.id.bt_sure);
        JsonObject set = received(dev, "comm405");
        // timer 3 matches number_switch_10; five minutes goes out as count 5 with type 2, kept as
        // _cdType2.
        assertEquals("3", set.get("timer").getAsString());
        assertEquals("2", set.get("type").getAsString());
        assertEquals("5", set.get("count").getAsString());
        until("countdown kept", () -> "2".equals(dev.get("_cdType2")));
    }

    @Test
    public void firmwareUpgradeFromTheDeviceMenu() throws Exception {
        DeviceStandIn.Device dev = device("SH-18-3");
        standIns.api.setFirmware("SH-18-3", "1.2.0");
        MulityAty a = open(MulityAty.class, intent(MulityAty.class, "deviceSmallType", "SH-18-3", "deviceState", "00"));
        shadowOf(a).clickMenuItem(R.id.menu_upgrade);
        // The service runs twice: once for the check, which sends comm1020 to the device, and once
        // after the positive button, which sends comm1021 carrying the new version.
        runStartedService(FirmwareUpgradeService.class);
        received(dev, "comm1020");
        dialogButton(a, "updateDialog", R.id.btn_positive);
        keepOneRegistration();
        runStartedService(FirmwareUpgradeService.class);
        assertEquals("1.2.0", received(dev, "comm1021").get("version").getAsString());
        // Done when the device reports 1.2.0 and was asked for its version again after the upgrade
        // command.
        until("upgraded", () -> "1.2.0".equals(dev.get("_fw")) && dev.commands().lastIndexOf("comm1020") > dev.commands().indexOf("comm1021"));
        until("success broadcast", () -> shadowOf(App.sInstance).getBroadcastIntents().stream()
                .anyMatch(i -> "update_ok".equals(i.getStringExtra("result.data.success"))));
        // The screen stays open after a successful upgrade.
        assertFalse(a.isFinishing());
    }

    @Test
    public void outletStripChecksItsFirmwareAgainAfterAnUpgrade() throws Exception {
        DeviceStandIn.Device dev = device("SH-19");
        mysp("SH-19");
        standIns.api.setFirmware("SH-19", "1.2.0");
        SH19DevicemainActivity a = open(SH19DevicemainActivity.class, new Intent(App.sInstance, SH19DevicemainActivity.class));
        shadowOf(a).clickMenuItem(R.id.menu_upgrade);
        runStartedService(FirmwareUpgradeService.class);
        dialogButton(a, "updateDialog", R.id.btn_positive);
        keepOneRegistration();
        runStartedService(FirmwareUpgradeService.class);
        // After the upgrade the screen's receiver is no longer registered; a second check then
        // offers no update and leaves no checkVersionLoading dialog.
        until("upgraded", () -> "1.2.0".equals(dev.get("_fw")) && shadowOf(App.sInstance).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == a.receiver));

        shadowOf(a).clickMenuItem(R.id.menu_upgrade);
        runStartedService(FirmwareUpgradeService.class);
        dialogButton(a, "noUpdateDialog", R.id.btn_positive);
        assertEquals(null, a.getFragmentManager().findFragmentByTag("checkVersionLoading"));
    }

    @Test
    public void firmwareOfAnSh03IsLookedUpAsSh03Plus() throws Exception {
        device("SH-03");
        // Firmware is registered only under SH-03+, so an offer of 1.1.0 shows the SH-03 was
        // looked up under that name.
        standIns.api.setFirmware("SH-03+", "1.1.0");
        SH020309MainAty a = open(SH020309MainAty.class, intent(SH020309MainAty.class, "deviceSmallType", "SH-03", "deviceState", "0"));
        shadowOf(a).clickMenuItem(R.id.menu_upgrade);
        runStartedService(FirmwareUpgradeService.class);
        until("new version offered", () -> shadowOf(App.sInstance).getBroadcastIntents().stream()
                .anyMatch(i -> "1.1.0".equals(i.getStringExtra("isUpdate"))));
    }
}
