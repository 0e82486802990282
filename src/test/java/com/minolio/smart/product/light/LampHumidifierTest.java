/*
 * Drives the HC-L lamp control screen and the humidifier screens with the intent extras the device
 * list supplies. They run against a device added through LightRig, which records each request and
 * keeps its state. Each test builds its activity with extras(), taps controls or touches bars
 * through LightRig.touch, and polls with waitFor until the device state or a toast shows the
 * outcome. Native graphics mode gives views real sizes and drawing, which the bar touches and the
 * pixel check use.
 */
package com.minolio.smart.product.light;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.humidifier.ui.HumidifierControlAty;
import com.minolio.smart.product.humidifier.ui.HumidifierTimerAty;
import com.minolio.smart.product.lamp.ui.SHCLControlAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

import static com.minolio.smart.product.light.LightRig.text;
import static com.minolio.smart.product.light.LightRig.touch;
import static com.minolio.smart.product.light.LightRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HC-L lamp and the humidifier screens as the device list opens them, against the device
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LampHumidifierTest {
    /**
     * The device id put into every intent; it must match the MAC passed to addDevice.
     */
    private static final String MAC = "A0B1C2D3E4F6";
    private LightRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new LightRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Adds the shared name, id and password extras, then the given key and value pairs in order;
     * keyValues must have an even length.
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
    public void lampShowsItsNightLightAndTogglesTheColdChannel() throws Exception {
        final DeviceStandIn.Device dev = rig.standIns.addDevice(MAC, "1234", "HC-L-01");
        final SHCLControlAty aty = Robolectric.buildActivity(SHCLControlAty.class, extras(SHCLControlAty.class,
                "deviceModile", "HC-L-01", "night_l", "1", "leave", "60", "deviceState", "80")).setup().get();

        // The switch follows night_l 1 from the extras, and opening the screen sends nothing to
        // the device.
        assertTrue(((CheckBox) aty.findViewById(R.id.cb_switch)).isChecked());
        assertTrue(dev.received.isEmpty());

        // deviceState 80 is warm alone; tapping cold adds the cold channel, giving C0, while
        // brightness stays at the 60 from the extras.
        aty.findViewById(R.id.tv_cold).performClick();
        waitFor(() -> "C0".equals(dev.get("switch")));
        assertEquals("60", dev.get("leave"));

        // Unchecking sends night_l 0 and leaves the channel switch at C0.
        aty.findViewById(R.id.cb_switch).performClick();
        waitFor(() -> "0".equals(dev.get("night_l")));
        assertEquals("C0", dev.get("switch"));
    }

    @Test
    public void aTapAtTheEndOfTheBrightnessBarSetsFullBrightness() throws Exception {
        final DeviceStandIn.Device dev = rig.standIns.addDevice(MAC, "1234", "HC-L-01");
        final SHCLControlAty aty = Robolectric.buildActivity(SHCLControlAty.class, extras(SHCLControlAty.class,
                "deviceModile", "HC-L-01", "night_l", "1", "leave", "60", "deviceState", "80")).setup().get();

        // Within the last thumb-width the thumb sits at the end, so the bar reads 100 %.
        touch(aty.findViewById(R.id.line), 0.99f);
        // comm400 carries both switch and brightness, and the state text must end in :100%.
        waitFor(() -> dev.last("comm400") != null);
        assertEquals("100", dev.get("leave"));
        assertTrue(text(aty, R.id.tv_state).endsWith(":100%"));
    }

    @Test
    public void refusedChangesLeaveTheLampAsItWas() throws Exception {
        final DeviceStandIn.Device dev = rig.standIns.addDevice(MAC, "1234", "HC-L-01");
        final SHCLControlAty aty = Robolectric.buildActivity(SHCLControlAty.class, extras(SHCLControlAty.class,
                "deviceModile", "HC-L-01", "night_l", "1", "leave", "60", "deviceState", "00")).setup().get();
        // Both lamp commands now answer result 1, which the screen reports with the fail toast.
        rig.standIns.devices.on("comm400", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        rig.standIns.devices.on("comm410", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        final String fail = aty.getString(R.string.fail);

        // A drag with both channels off asks for both; refused, both stay off, so warm alone is next.
        touch(aty.findViewById(R.id.line), 0.5f);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // The refused request still carried C0, but the screen stays at 00, as the next request
        // for 80 alone shows.
        assertEquals("C0", dev.last("comm400").get("switch").getAsString());
        // Clears the toast so the next wait sees a new fail toast, not the one already shown.
        ShadowToast.reset();
        aty.findViewById(R.id.tv_warm).performClick();
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("80", dev.last("comm400").get("switch").getAsString());

        // A refused night-light switch turns back.
        ShadowToast.reset();
        CheckBox night = aty.findViewById(R.id.cb_switch);
        night.performClick();
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", dev.last("comm410").get("night_l").getAsString());
        // The request asked for night_l 0, and after the refusal the checkbox is checked again.
        assertTrue(night.isChecked());
    }

    @Test
    public void humidifierShowsItsStateAndSetsPowerMistAndCountdown() throws Exception {
        final DeviceStandIn.Device dev = rig.standIns.addDevice(MAC, "1234", "SJ-11");
        // The device's colour and mode differ from the extras (00ff00 vs ff8000, 3 vs 1), so the
        // checks below show the screen reads the device after opening.
        dev.put("l_color", "00ff00");
        dev.put("l_mode", "3");
        final HumidifierControlAty aty = Robolectric.buildActivity(HumidifierControlAty.class, extras(HumidifierControlAty.class,
                "deviceState", "0", "l_color", "ff8000", "countdown", "0", "h_rank", "1", "l_mode", "1")).setup().get();
        final String[] modes = aty.getResources().getStringArray(R.array.humidifier_modes);

        waitFor(() -> modes[3].equals(text(aty, R.id.tv_mode)));
        View colour = aty.findViewById(R.id.light_color);
        // Draws the colour view into a bitmap and samples the pixel at the horizontal centre, 4 +
        // a tenth of the height down, expecting the device's green.
        Bitmap bitmap = Bitmap.createBitmap(colour.getWidth(), colour.getHeight(), Bitmap.Config.ARGB_8888);
        colour.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(colour.getWidth() / 2, 4 + colour.getHeight() / 10));

        aty.findViewById(R.id.cb_switch).performClick();
        // The wait also needs the checkbox checked, so the reply to sa_ctrl 1 must have been
        // accepted.
        waitFor(() -> "1".equals(dev.get("sa_ctrl")) && ((CheckBox) aty.findViewById(R.id.cb_switch)).isChecked());

        // A touch at 2 % of the mist bar sets h_rank 0.
        touch(aty.findViewById(R.id.line_progress), 0.02f);
        waitFor(() -> "0".equals(dev.get("h_rank")));

        aty.findViewById(R.id.bt_timer).performClick();
        // bt_timer starts the timer screen for a result; Robolectric only records it, so the test
        // builds that screen from the recorded intent.
        ShadowActivity.IntentForResult forTimer = shadowOf(aty).getNextStartedActivityForResult();
        final HumidifierTimerAty timer = Robolectric.buildActivity(HumidifierTimerAty.class, forTimer.intent).setup().get();
        timer.findViewById(R.id.tv_six_hour).performClick();
        waitFor(timer::isFinishing);
        // The countdown is sent as hex seconds: 6 × 3600 = 21600, which is 5460 in hex.
        assertEquals(Integer.toHexString(6 * 3600), dev.get("countdown"));
        // Hands the timer's result back to the control screen, which then shows 5 and 59, one
        // minute short of six hours.
        shadowOf(aty).receiveResult(forTimer.intent, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
        assertEquals(aty.getString(R.string.humidifier_countdown, 5, 59), text(aty, R.id.tv_countdown));
    }
}
