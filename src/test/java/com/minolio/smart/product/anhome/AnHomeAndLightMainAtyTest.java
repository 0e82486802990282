/*
 * Drives AnHomeAndLightMainAty under Robolectric against the alarm host that AnHomeHost registers,
 * and checks both what commands reach the host and what the alarm, colour and colour-temperature
 * tabs show. setUp builds a fresh AnHomeHost and tearDown stops it. Each test opens the screen
 * with extras for the light's starting state, then waits through AnHomeHost.await or awaitCommand,
 * because device commands finish on background threads. Tabs are found by their fragment tags
 * "mainFgt", "lightFgt" and "temFgt", and a tab must be clicked and the looper idled before its
 * view is read. The last two tests rebuild the activity to check that each tab comes back once and
 * still knows its device.
 */
package com.minolio.smart.product.anhome;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.ui.AnHomeAndLightMainAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the alarm host with a light, its alarm, colour and colour-temperature tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomeAndLightMainAtyTest {
    /**
     * A new instance per test, so host state and received commands start empty each time; only the
     * static transport map in the door test outlives a test, and that test resets it itself.
     */
    private AnHomeHost h;

    @Before
    public void setUp() throws Exception {
        // The model string goes into the stored device and into both model extras of every intent
        // h builds.
        h = new AnHomeHost("T-18-01");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void armsThenSwitchesDimsAndWarmsTheLight() throws Exception {
        // The extras give the starting light state: on (sa_switch 1), brightness 80, temperature
        // 4000, colour FF6D00. Later assertions measure against these, e.g. the dragged brightness
        // must end below 80 and the picked temperature must differ from 4000.
        AnHomeAndLightMainAty aty = h.open(AnHomeAndLightMainAty.class, h.intent(AnHomeAndLightMainAty.class)
                .putExtra("deviceState", 1).putExtra("sa_switch", 1).putExtra("leave", 80)
                .putExtra("mode", 0).putExtra("temperature", 4000).putExtra("color", "FF6D00"));

        // Alarm tab: the state login and the parts list go out, then arming.
        AnHomeHost.await(() -> h.host.commands().contains("comm32")
                && ((ListView) aty.findViewById(R.id.listView)).getCount() > 0);
        // The alarm tab is the one shown on open, so it is visible without a click.
        View alarm = fragmentView(aty, "mainFgt");
        assertTrue(((RadioButton) alarm.findViewById(R.id.rb_disarm)).isChecked());
        // Records how many commands the host already has, so awaitCommand waits for the one the
        // click sends and not for the login traffic counted so far.
        int before = h.host.received.size();
        RadioButton arm = alarm.findViewById(R.id.rb_arm);
        arm.performClick();
        h.awaitCommand(before);
        // Checks both the comm6 request field and the host's stored state, so the command reached
        // the host and was applied there.
        assertEquals("2", h.host.last("comm6").get("sa_ctrl").getAsString());
        assertEquals("2", h.host.get("sa_ctrl"));
        assertTrue(arm.isChecked());

        // Colour tab: off, then a brightness drag keeps the light's colour.
        aty.findViewById(R.id.tab_light).performClick();
        // Runs the fragment transaction the tab click posted; without it fragmentView finds the
        // tab not yet visible.
        AnHomeHost.idle();
        View light = fragmentView(aty, "lightFgt");
        CheckBox onOff = light.findViewById(R.id.cb_switch);
        // Checked because the intent's sa_switch extra was 1.
        assertTrue(onOff.isChecked());
        before = h.host.received.size();
        onOff.performClick();
        h.awaitCommand(before);
        assertEquals("0", h.host.get("sa_switch"));
        assertFalse(onOff.isChecked());

        before = h.host.received.size();
        // A tap at half the bar's width; the assertions only bound the brightness, so any value
        // strictly between 1 and 80 passes, and the colour sent with it must stay FF6D00.
        touch(light.findViewById(R.id.line_progress), 0.5f);
        h.awaitCommand(before);
        assertEquals("FF6D00", h.host.get("l_color"));
        int leave = Integer.parseInt(h.host.get("leave"));
        assertTrue(leave > 1 && leave < 80);
        // The label shows the same number with a percent sign, e.g. a brightness of 40 reads
        // "40%".
        assertEquals(leave + "%", ((TextView) light.findViewById(R.id.tv_progress)).getText().toString());

        // Colour-temperature tab: a touch on the picker sends the temperature with the brightness.
        aty.findViewById(R.id.tab_tem).performClick();
        AnHomeHost.idle();
        View tem = fragmentView(aty, "temFgt");
        // The colour label on this tab starts as ffffff even though the intent's colour was
        // FF6D00.
        assertEquals("ffffff", ((TextView) tem.findViewById(R.id.tv_bg_color)).getText().toString());
        before = h.host.received.size();
        touch(tem.findViewById(R.id.tempetature_colorpicker), 0.5f);
        h.awaitCommand(before);
        int temperature = Integer.parseInt(h.host.get("temperature"));
        assertTrue(temperature > 3000 && temperature != 4000);
        // The temperature command carries brightness 80, the intent's value, not the lower value
        // the colour tab sent a moment before.
        assertEquals("80", h.host.get("leave"));
    }

    @Test
    public void theAlarmTabShowsTheArmStateTheHostReportsAtLogin() throws Exception {
        // Set before the screen opens, so the host's reply to the login command comm32 already
        // reports sa_ctrl 2.
        h.host.put("sa_ctrl", "2");
        AnHomeAndLightMainAty aty = h.open(AnHomeAndLightMainAty.class, h.intent(AnHomeAndLightMainAty.class)
                .putExtra("deviceState", 1).putExtra("sa_switch", 1).putExtra("leave", 80)
                .putExtra("mode", 0).putExtra("temperature", 4000).putExtra("color", "FF6D00"));
        View alarm = fragmentView(aty, "mainFgt");
        RadioButton arm = alarm.findViewById(R.id.rb_arm);

        // The intent says disarmed; the host's login reply (comm32) says armed, and that wins.
        AnHomeHost.await(() -> h.host.commands().contains("comm32") && arm.isChecked());
        assertFalse(((RadioButton) alarm.findViewById(R.id.rb_disarm)).isChecked());
        // The screen took the armed state from the reply alone; it sent no arm command of its own.
        assertFalse(h.host.commands().contains("comm6"));
    }

    @Test
    public void anArmTheHostRefusesLeavesDisarmChecked() throws Exception {
        // Every comm6 now gets a reply with result "1" in place of the default, and the screen
        // must treat that as a refusal and put the radio buttons back to disarm.
        h.standIns.devices.on("comm6", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        AnHomeAndLightMainAty aty = h.open(AnHomeAndLightMainAty.class, h.intent(AnHomeAndLightMainAty.class)
                .putExtra("deviceState", 1));
        // The arm click is sent only after the login command comm32 has reached the host.
        AnHomeHost.await(() -> h.host.commands().contains("comm32"));
        View alarm = fragmentView(aty, "mainFgt");
        int before = h.host.received.size();
        alarm.findViewById(R.id.rb_arm).performClick();
        h.awaitCommand(before);
        assertTrue(((RadioButton) alarm.findViewById(R.id.rb_disarm)).isChecked());
    }

    @Test
    public void aDoorOpeningOnTheLanThatGetsNoReplySaysItFailed() throws Exception {
        AnHomeAndLightMainAty aty = h.open(AnHomeAndLightMainAty.class, h.intent(AnHomeAndLightMainAty.class)
                .putExtra("deviceState", 1));
        AnHomeHost.await(() -> h.host.commands().contains("comm32"));
        // the host answered on the LAN before; now the LAN address is mistyped with its port
        App.saveDeviceReqType(AnHomeHost.MAC, "udp");
        try {
            App.sInstance.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit()
                    .putString("lan_address", "192.168.1.1:10002").commit();
            Toolbar toolbar = fragmentView(aty, "mainFgt").findViewById(R.id.toolbar);
            // Fires the menu_dm toolbar item as if it were tapped.
            toolbar.getMenu().performIdentifierAction(R.id.menu_dm, 0);
            AnHomeHost.await(() -> aty.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // the transport choice is kept in a static map, which outlives this test
            App.saveDeviceReqType(AnHomeHost.MAC, null);
        }
    }

    @Test
    public void aRotationKeepsOneCopyOfEachTabWithItsDevice() throws Exception {
        // A controller kept here, unlike h.open, so the test can call recreate on it.
        ActivityController<AnHomeAndLightMainAty> controller = Robolectric.buildActivity(AnHomeAndLightMainAty.class,
                h.intent(AnHomeAndLightMainAty.class).putExtra("deviceState", 1).putExtra("sa_switch", 1)
                        .putExtra("leave", 80).putExtra("mode", 0).putExtra("temperature", 4000)
                        .putExtra("color", "FF6D00")).setup();
        // Opening both other tabs makes all three tab fragments exist before the activity is
        // recreated.
        controller.get().findViewById(R.id.tab_light).performClick();
        controller.get().findViewById(R.id.tab_tem).performClick();
        AnHomeHost.idle();

        controller.recreate();
        AnHomeHost.idle();
        AnHomeAndLightMainAty aty = controller.get();
        // Counts fragments tagged with the "Fgt" suffix; 3 means each tab was restored once rather
        // than restored and added again.
        int tabs = 0;
        for (Fragment f : aty.getFragmentManager().getFragments()) {
            tabs += f.getTag().endsWith("Fgt") ? 1 : 0;
        }
        assertEquals(3, tabs);
        aty.findViewById(R.id.tab_tem).performClick();
        AnHomeHost.idle();
        // "Home alarm" is the intent's device name, so the restored temperature tab still has its
        // device.
        assertEquals("Home alarm", ((Toolbar) fragmentView(aty, "temFgt").findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aRestoreAfterTheProcessDiedRebuildsEachTabWithItsDevice() throws Exception {
        Intent intent = h.intent(AnHomeAndLightMainAty.class).putExtra("deviceState", 1).putExtra("sa_switch", 1)
                .putExtra("leave", 80).putExtra("mode", 0).putExtra("temperature", 4000).putExtra("color", "FF6D00");
        ActivityController<AnHomeAndLightMainAty> controller = Robolectric.buildActivity(AnHomeAndLightMainAty.class, intent).setup();
        controller.get().findViewById(R.id.tab_light).performClick();
        controller.get().findViewById(R.id.tab_tem).performClick();
        AnHomeHost.idle();
        Bundle saved = new Bundle();
        // The state is saved first, then the old activity is destroyed, so the new one below can
        // only rebuild from the Bundle and the intent.
        controller.saveInstanceState(saved).pause().stop().destroy();

        // a new activity, as after the process died: the system re-creates the tabs from their classes
        AnHomeAndLightMainAty aty = Robolectric.buildActivity(AnHomeAndLightMainAty.class, intent).setup(saved).get();
        aty.findViewById(R.id.tab_light).performClick();
        AnHomeHost.idle();
        assertEquals("Home alarm", ((Toolbar) fragmentView(aty, "lightFgt").findViewById(R.id.toolbar)).getTitle());
        aty.findViewById(R.id.tab_anhome).performClick();
        AnHomeHost.idle();
        ListView parts = fragmentView(aty, "mainFgt").findViewById(R.id.listView);
        // The parts list fills only after the restored alarm tab talks to the host again.
        AnHomeHost.await(() -> parts.getCount() > 0);
        assertTrue(((RadioButton) fragmentView(aty, "mainFgt").findViewById(R.id.rb_disarm)).isChecked());
    }

    /**
     * Asserts the tab is visible, with its tag as the message, before handing back its view. A tab
     * that was never opened has no fragment, so isVisible throws.
     */
    private static View fragmentView(AnHomeAndLightMainAty aty, String tag) {
        Fragment fgt = aty.getFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, fgt.isVisible());
        return fgt.getView();
    }

    /** A tap at the given fraction of the view's width, in the middle of its height. */
    private static void touch(View view, float xFraction) {
        // The tap lands at the given share of the width and half the height, e.g. a width of 200
        // and a fraction of 0.5 give x 100.
        float x = view.getWidth() * xFraction;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the down time t and the same point, with UP 50 ms later and no move
        // between, so the view gets a tap with no drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
