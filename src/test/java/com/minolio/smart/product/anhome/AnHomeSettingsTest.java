/*
 * Runs the four setting screens against a T60-GW host. openRead opens a screen and waits for the
 * read it sends on opening. ok clicks menu_ok, waits for the write, and requires the screen to
 * finish with the success toast. Assertions compare the fields shown, the host's stored values in
 * h.host.state (keys such as _cms, _sys, _tele, _sms), and the last request of the write command.
 * The time-zone test shows the screen converting between the host's UTC times and local time.
 */
package com.minolio.smart.product.anhome;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.ui.AnHomeCmsAty;
import com.minolio.smart.product.anhome.ui.AnHomePwdAty;
import com.minolio.smart.product.anhome.ui.AnHomeSysAty;
import com.minolio.smart.product.anhome.ui.AnHomeTelAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the host's setting screens read from the host on opening and write it on OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomeSettingsTest {
    private AnHomeHost h;

    @Before
    public void setUp() throws Exception {
        h = new AnHomeHost("T60-GW");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private <T extends Activity> T openRead(Class<T> cls) throws Exception {
        T aty = h.open(cls, h.intent(cls));
        // Passing 0 waits for the first command since the host was created, which is the screen's
        // read on opening.
        h.awaitCommand(0);
        return aty;
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private void ok(Activity aty) throws Exception {
        // The count before the click marks where the write command must appear.
        int before = h.host.received.size();
        shadowOf(aty).clickMenuItem(R.id.menu_ok);
        h.awaitCommand(before);
        assertTrue(aty.isFinishing());
        assertEquals(aty.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    private JsonObject stored(String key) {
        // Stored settings are JSON objects in the host state; the cast fails if the key holds
        // another JSON type.
        return (JsonObject) h.host.state.get(key);
    }

    @Test
    public void cmsScreenShowsAndStoresTheCentre() throws Exception {
        AnHomeCmsAty aty = openRead(AnHomeCmsAty.class);
        assertEquals("192.0.2.10", text(aty, R.id.et_ip));
        ((EditText) aty.findViewById(R.id.et_port)).setText("8000");
        ok(aty);
        // Only the port was edited; the ip the host held goes back unchanged in comm3.
        assertEquals("8000", stored("_cms").get("sa_cmsport").getAsString());
        assertEquals("192.0.2.10", h.host.last("comm3").get("sa_cmsip").getAsString());
    }

    @Test
    public void passwordScreenChangesThePassword() throws Exception {
        AnHomePwdAty aty = openRead(AnHomePwdAty.class);
        // The old-password field is filled from the host's current password.
        assertEquals(AnHomeHost.PWD, text(aty, R.id.et_old_pwd));
        ((EditText) aty.findViewById(R.id.et_new_pwd)).setText("9876");
        ok(aty);
        assertEquals("9876", h.host.password);
    }

    @Test
    public void systemScreenShowsAndStoresTheSettings() throws Exception {
        AnHomeSysAty aty = openRead(AnHomeSysAty.class);
        // Each field shows the host's stored value read on opening, for example a siren time of 3.
        assertEquals("3", text(aty, R.id.et_siren));
        assertEquals("60", text(aty, R.id.et_arm_delay));
        assertEquals("30", text(aty, R.id.et_arm_time_s));
        assertTrue(((CheckBox) aty.findViewById(R.id.cb_accompany)).isChecked());
        assertEquals(0, ((Spinner) aty.findViewById(R.id.sp_language)).getSelectedItemPosition());
        ((EditText) aty.findViewById(R.id.et_siren)).setText("5");
        // The click turns cb_accompany off, which is stored as sa_rctone 0.
        aty.findViewById(R.id.cb_accompany).performClick();
        ok(aty);
        assertEquals("5", stored("_sys").get("sa_sinretime").getAsString());
        assertEquals("0", stored("_sys").get("sa_rctone").getAsString());
        // The untouched auto-arm time goes back as the host held it, 22:30.
        assertEquals("22:30", stored("_sys").get("sa_autoarm").getAsString());
    }

    @Test
    public void systemScreenTimesMoveByTheMinutesOfAHalfHourZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // Changes the JVM default zone; the finally block restores it so later tests keep their
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            AnHomeSysAty aty = openRead(AnHomeSysAty.class);
            // the host's 22:30 and 6:0 are UTC; India is 5:30 ahead
            assertEquals("4:0", text(aty, R.id.et_arm_time_m) + ":" + text(aty, R.id.et_arm_time_s));
            // 6:0 UTC plus 5:30 gives 11:30 local, and 22:30 plus 5:30 wraps past midnight to 4:0.
            assertEquals("11:30", text(aty, R.id.et_disarm_time_m) + ":" + text(aty, R.id.et_disarm_time_s));
            ((EditText) aty.findViewById(R.id.et_arm_time_m)).setText("22");
            ok(aty);
            assertEquals("16:30", stored("_sys").get("sa_autoarm").getAsString());
            assertEquals("6:0", stored("_sys").get("sa_autodisarm").getAsString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void telephoneScreenShowsAndStoresTheNumbers() throws Exception {
        AnHomeTelAty aty = openRead(AnHomeTelAty.class);
        assertEquals("5550101", text(aty, R.id.tel1_anhome));
        // tel1 comes filled and tel2 empty from the host's stored list.
        assertFalse(text(aty, R.id.tel2_anhome).length() > 0);
        ((EditText) aty.findViewById(R.id.tel2_anhome)).setText("5550199");
        ((EditText) aty.findViewById(R.id.msg2_anhome)).setText("5550123");
        ok(aty);
        assertEquals("5550199", ((com.google.gson.JsonArray) h.host.state.get("_tele")).get(1).getAsJsonObject().get("tel").getAsString());
        // comm4 sends the whole list of six phone entries, not just the edited one. The new number
        // sits at index 1, and the SMS number goes into _sms at the same index.
        assertEquals(6, h.host.last("comm4").getAsJsonArray("sa_tele").size());
        assertEquals("5550123", ((com.google.gson.JsonArray) h.host.state.get("_sms")).get(1).getAsJsonObject().get("tel").getAsString());
    }
}
