/*
 * Drives the SH-05, HG-02 and SH-10 light screens, the countdown screen and the timer screens
 * under Robolectric, each built from the intent extras the app passes, and checks them against
 * what the DeviceStandIn device stores or receives. Each test gets a fresh LightRig, registers one
 * device under MAC, opens a screen and acts on its views, then polls with waitFor until the
 * device's answer has been handled on the main looper. Screens that the code under test starts are
 * taken from the recorded intent and built by hand, and results go back with receiveResult. A
 * refusal is staged by a handler that answers a command with result "1".
 */
package com.minolio.smart.product.light;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309CountdownAty;
import com.minolio.smart.product.light.hg01.HG01LightControlAty;
import com.minolio.smart.product.light.hg01.HGLightSetTimingAty;
import com.minolio.smart.product.light.sh05.LightControlAty;
import com.minolio.smart.product.light.sh05.LightModeAty;
import com.minolio.smart.product.light.sh05.LightSetTimingAty;
import com.minolio.smart.product.light.sh05.LightTimingListAty;
import com.minolio.smart.product.light.sh10.DimmerControlAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

import static com.minolio.smart.product.light.LightRig.text;
import static com.minolio.smart.product.light.LightRig.touch;
import static com.minolio.smart.product.light.LightRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The light screens as the device list opens them, against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LightScreensTest {
    /**
     * The one device id in every test: it is both the registered device's key and the deviceId
     * extra, so the screens address the device the test set up.
     */
    private static final String MAC = "A0B1C2D3E4F5";
    private LightRig rig;

    /**
     * A new rig per test starts its own StandIns and points App.sInstance at them, so devices and
     * handlers from one test never reach the next.
     */
    @Before
    public void setUp() throws Exception {
        rig = new LightRig();
    }

    /**
     * Stops the rig's StandIns so that the next test's rig does not start beside a running one.
     */
    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Registers a device of the given model under MAC with password "1234", the same password that
     * extras sends as devicePwd.
     */
    private DeviceStandIn.Device device(String model) {
        return rig.standIns.addDevice(MAC, "1234", model);
    }

    /**
     * Adds the name, id and password each screen reads, then keyValues as key, value, key, value;
     * an odd count throws ArrayIndexOutOfBoundsException at keyValues[i + 1]. Example: extras(cls,
     * "deviceModile", "SH-05") gives four extras.
     */
    private static Intent extras(Class<?> cls, String... keyValues) {
        Intent intent = new Intent(App.sInstance, cls)
                .putExtra("deviceName", "Lamp").putExtra("deviceId", MAC).putExtra("devicePwd", "1234");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    @Test
    public void sh05ShowsTheLoginStateThenSwitchesColoursAndModes() throws Exception {
        final DeviceStandIn.Device dev = device("SH-05");
        // The device reports on and brightness 40 while the intent says deviceState "0", so the
        // checked switch and "40%" can only come from the device's answer.
        dev.put("sa_ctrl", "1");
        dev.put("leave", "40");
        final LightControlAty aty = Robolectric.buildActivity(LightControlAty.class, extras(LightControlAty.class,
                "dvSmartType", "SH-05", "deviceState", "0", "l_color", "FF6D00", "l_mode", "0")).setup().get();

        waitFor(() -> "40%".equals(text(aty, R.id.tv_progress)));
        assertTrue(((CheckBox) aty.findViewById(R.id.cb_switch)).isChecked());

        // The label shows the colour in lower case, the device stores it in upper case, and the
        // colour command repeats the current brightness 40 in its leave field.
        aty.findViewById(R.id.rb_green).performClick();
        waitFor(() -> "00ff00".equals(text(aty, R.id.tv_bg_color)));
        assertEquals("00FF00", dev.get("l_color"));
        assertEquals("40", dev.last("comm302").get("leave").getAsString());

        aty.findViewById(R.id.cb_switch).performClick();
        // Unchecking must both clear the box and set sa_ctrl to "0" on the device.
        waitFor(() -> !((CheckBox) aty.findViewById(R.id.cb_switch)).isChecked() && "0".equals(dev.get("sa_ctrl")));

        aty.findViewById(R.id.bt_mode).performClick();
        // Robolectric records the mode screen's start but does not run it, so it is built from the
        // recorded intent.
        ShadowActivity.IntentForResult forMode = shadowOf(aty).getNextStartedActivityForResult();
        final LightModeAty mode = Robolectric.buildActivity(LightModeAty.class, forMode.intent).setup().get();
        mode.findViewById(R.id.tv_flash).performClick();
        // Choosing flash stores work_mode "3" and closes the mode screen once the device has
        // accepted it.
        waitFor(mode::isFinishing);
        assertEquals("3", dev.get("work_mode"));
        shadowOf(aty).receiveResult(forMode.intent, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        assertEquals("3", shadowOf(mode).getResultIntent().getStringExtra("mode"));
    }

    @Test
    public void aModeTheDeviceRefusesIsNotHandedBack() throws Exception {
        final DeviceStandIn.Device dev = device("SH-05");
        // From here every comm303 gets a reply with result "1", which the mode screen treats as a
        // refusal.
        rig.standIns.devices.on("comm303", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        final LightModeAty mode = Robolectric.buildActivity(LightModeAty.class, extras(LightModeAty.class,
                "deviceModile", "SH-05")).setup().get();

        mode.findViewById(R.id.tv_flash).performClick();
        waitFor(() -> mode.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        // The request was still sent with work_mode "3"; only the answer refused it.
        assertEquals("3", dev.last("comm303").get("work_mode").getAsString());
        assertFalse(mode.isFinishing());

        shadowOf(mode).clickMenuItem(android.R.id.home);
        assertTrue(mode.isFinishing());
        // Leaving by the home button hands back "0", not the refused "3".
        assertEquals("0", shadowOf(mode).getResultIntent().getStringExtra("mode"));
    }

    @Test
    public void sh05CountdownIsSetAndShownWhenTheScreenOpensAgain() throws Exception {
        final DeviceStandIn.Device dev = device("SH-05");
        Intent intent = extras(SH020309CountdownAty.class, "deviceModile", "SH-05", "deviceState", "0");
        SH020309CountdownAty aty = Robolectric.buildActivity(SH020309CountdownAty.class, intent).setup().get();
        // The countdown is chosen only after the screen's comm1013 query has reached the device.
        waitFor(() -> dev.last("comm1013") != null);
        aty.findViewById(R.id.re_30minute).performClick();
        aty.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> aty.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));

        // A second screen from the same intent reads the countdown back from the device: its
        // button now reads cancel and the time starts with 30.
        final SH020309CountdownAty again = Robolectric.buildActivity(SH020309CountdownAty.class, intent).setup().get();
        waitFor(() -> again.getString(R.string.cancel).equals(text(again, R.id.bt_sure)));
        assertTrue(text(again, R.id.tv_count_time).startsWith("30"));
    }

    @Test
    public void hgLightSendsPresetColourAndColourTemperature() throws Exception {
        final DeviceStandIn.Device dev = device("HG-02");
        final HG01LightControlAty aty = Robolectric.buildActivity(HG01LightControlAty.class, extras(HG01LightControlAty.class,
                "dvtype", "HG-02", "deviceModile", "HG-02", "deviceState", "0", "l_color", "FF6D00", "l_mode", "0",
                "leave", "70")).setup().get();
        // The screen shows "80%" although the intent carries leave "70".
        waitFor(() -> "80%".equals(text(aty, R.id.tv_progress)));

        aty.findViewById(R.id.rb_blue_dark).performClick();
        waitFor(() -> "0000FF".equals(dev.get("l_color")));
        assertEquals("70", dev.get("leave"));
        // The colour's reply redraws the brightness; it is handled before the temperature tab opens.
        waitFor(() -> aty.getFragmentManager().findFragmentByTag("setloading") == null);

        aty.findViewById(R.id.ll_temperature).performClick();
        // touch takes a fraction of the view's width, so the picker must be laid out first; at
        // width 0 every tap would land at x 0.
        waitFor(() -> aty.findViewById(R.id.tempetature_colorpicker).getWidth() > 0);
        touch(aty.findViewById(R.id.tempetature_colorpicker), 0.7f);
        waitFor(() -> dev.last("comm1050") != null);
        int temperature = Integer.parseInt(dev.get("temperature"));
        // A tap at 0.7 of the picker's width must give a temperature above 4500 and at most 6000,
        // after which the brightness reads 100%.
        assertTrue(temperature > 4500 && temperature <= 6000);
        assertEquals("100%", text(aty, R.id.tv_progress));
    }

    @Test
    public void dimmerLevelBarSetsTheLevelTheDeviceAccepts() throws Exception {
        final DeviceStandIn.Device dev = device("SH-10");
        final DimmerControlAty aty = Robolectric.buildActivity(DimmerControlAty.class, extras(DimmerControlAty.class,
                "deviceModile", "SH-10", "deviceState", "0", "leave", "50")).setup().get();
        // As on the lamp, the screen shows "80%" rather than the intent's "50".
        waitFor(() -> "80%".equals(text(aty, R.id.seekArcProgress)));

        // A tap at 0.3 of the bar's width sets level 30 on screen and on the device and turns the
        // switch on.
        touch(aty.findViewById(R.id.dimmer), 0.3f);
        waitFor(() -> "30%".equals(text(aty, R.id.seekArcProgress)));
        assertEquals("30", dev.get("leave"));
        assertTrue(((CheckBox) aty.findViewById(R.id.cb_h_switch)).isChecked());

        // A level the device refuses leaves the screen at the accepted one.
        rig.standIns.devices.on("comm302", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        touch(aty.findViewById(R.id.dimmer), 0.9f);
        waitFor(() -> aty.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        // The refused request did carry 90, yet the screen stays at the accepted 30%.
        assertEquals("90", dev.last("comm302").get("leave").getAsString());
        assertEquals("30%", text(aty, R.id.seekArcProgress));
    }

    @Test
    public void timerListTogglesAndDeletesTheDevicesTimers() throws Exception {
        final DeviceStandIn.Device dev = device("SH-05");
        // Slot 3 holds an enabled timer from 07:30 to 22:30, the list's only row.
        dev.put("_timer3", "01027F18010F071E18010F161E00FF000003");
        final LightTimingListAty aty = Robolectric.buildActivity(LightTimingListAty.class, extras(LightTimingListAty.class,
                "deviceModile", "SH-05")).setup().get();
        final ListView list = aty.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("07:30 - 22:30", text(aty, R.id.tv_light_adapter_time));

        list.getChildAt(0).findViewById(R.id.checkBox_light_adapter).performClick();
        // Toggling rewrites only the first two characters, the enabled flag, from "01" to "00";
        // the rest of the slot is kept.
        waitFor(() -> dev.get("_timer3").startsWith("00"));
        assertEquals("00027F18010F071E18010F161E00FF000003", dev.get("_timer3"));

        list.getChildAt(0).performLongClick();
        // Lets the long-click dialog attach before its fragment is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView choices = aty.getFragmentManager().findFragmentByTag("listDialogFgt").getView().findViewById(R.id.listView);
        // The first choice deletes the timer, which empties both the slot and the list.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        waitFor(() -> dev.get("_timer3") == null && list.getChildCount() == 0);
    }

    @Test
    public void addingATimerOpensTheSetTimingScreenOfTheModel() throws Exception {
        final DeviceStandIn.Device dev = device("SH-10");
        LightTimingListAty aty = Robolectric.buildActivity(LightTimingListAty.class, extras(LightTimingListAty.class,
                "deviceModile", "SH-10")).setup().get();
        // Add is tapped only after the list's comm304 query has reached the device, and OK only
        // after the set screen's comm1006.
        waitFor(() -> dev.last("comm304") != null);
        aty.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(aty).getNextStartedActivity();
        assertEquals(LightSetTimingAty.class.getName(), add.getComponent().getClassName());

        final LightSetTimingAty set = Robolectric.buildActivity(LightSetTimingAty.class, add).setup().get();
        waitFor(() -> dev.last("comm1006") != null);
        set.findViewById(R.id.btn_ok).performClick();
        waitFor(set::isFinishing);
        // The new timer lands in slot 0: enabled, cycle 01, week 7F, twenty hex digits of start
        // and stop time, eight zeros of mode and colour, and type 03, 36 characters in all.
        assertTrue(dev.get("_timer0"), dev.get("_timer0").matches("01017F[0-9A-F]{20}00000000" + "03"));

        LightTimingListAty hg = Robolectric.buildActivity(LightTimingListAty.class, extras(LightTimingListAty.class,
                "deviceModile", "HG-02")).setup().get();
        hg.findViewById(R.id.tv_add).performClick();
        assertEquals(HGLightSetTimingAty.class.getName(), shadowOf(hg).getNextStartedActivity().getComponent().getClassName());
        // An HG-02 list opens HGLightSetTimingAty instead, and no comm1011 reaches the device
        // during the whole test.
        assertFalse(dev.commands().contains("comm1011"));
    }
}
