/*
 * Tests the server settings screen, whose values are read back through AppServerUtil. The first
 * test types an API address and an access server, saves, then reopens the screen to check which
 * spinner position shows and that picking position 0 stores the fixed API address. The second test
 * uses the restore button and empty fields to check the fallbacks to AppServerUtil's defaults. The
 * third checks that a port too large for an int leaves the stored port alone while the other
 * values are still saved.
 */
package com.minolio.smart.ui;

import android.widget.EditText;
import android.widget.Spinner;

import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.util.AppServerUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static com.minolio.smart.ui.ShellRule.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: OK stores the spinner's API address (release, or the one typed) and the access server shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class AppServerSetAtyTest {
    @Rule
    public ShellRule shell = new ShellRule();

    @Test
    public void okStoresTheSpinnersChoiceAndTheTypedAddresses() {
        shell.logIn();
        AppServerSetAty a = Robolectric.buildActivity(AppServerSetAty.class).setup().get();
        // After logIn the field starts from the API address the shell's server answers on, so the
        // screen shows the stored setting.
        assertEquals(shell.standIns.apiUrl(), ((EditText) a.findViewById(R.id.et_api_address)).getText().toString());

        ((EditText) a.findViewById(R.id.et_api_address)).setText("http://10.0.0.7:8080/");
        ((EditText) a.findViewById(R.id.et_access_server_ip)).setText("10.0.0.8");
        ((EditText) a.findViewById(R.id.et_access_server_port)).setText("6000");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));

        // OK finishes the screen at once, so AppServerUtil is read without any wait.
        assertTrue(a.isFinishing());
        assertEquals("http://10.0.0.7:8080/", AppServerUtil.getApiServer(app()));
        assertEquals("10.0.0.8", AppServerUtil.getAccessServerIp(app()));
        // The port is typed as text and read back as an int.
        assertEquals(6000, AppServerUtil.getAccessServerPort(app()));

        a = Robolectric.buildActivity(AppServerSetAty.class).setup().get();
        Spinner spinner = (Spinner) a.findViewById(R.id.sp_api_address);
        // With a typed address stored, the reopened screen selects position 1; position 0 is the
        // fixed address checked below.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        // Choosing position 0 replaces the typed address with the fixed one, and a reopened screen
        // selects 0 again.
        assertEquals("https://api.example/", AppServerUtil.getApiServer(app()));
        a = Robolectric.buildActivity(AppServerSetAty.class).setup().get();
        assertEquals(0, ((Spinner) a.findViewById(R.id.sp_api_address)).getSelectedItemPosition());
    }

    @Test
    public void restoreWritesTheDefaultsAndAnEmptyAddressFallsBack() {
        AppServerSetAty a = Robolectric.buildActivity(AppServerSetAty.class).setup().get();
        // The restore button writes the default access server right away, with no OK needed.
        a.findViewById(R.id.btn_access_server_restore).performClick();
        assertEquals(AppServerUtil.getDefaultAccessServerIp(), AppServerUtil.getAccessServerIp(app()));
        assertEquals(AppServerUtil.getDefaultAccessServerPort(), AppServerUtil.getAccessServerPort(app()));

        ((EditText) a.findViewById(R.id.et_api_address)).setText("");
        ((EditText) a.findViewById(R.id.et_access_server_port)).setText("");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        // An empty API address or port is not stored as empty; each falls back to its
        // AppServerUtil default.
        assertEquals(AppServerUtil.getApiDefaultServer(), AppServerUtil.getApiServer(app()));
        assertEquals(AppServerUtil.getDefaultAccessServerPort(), AppServerUtil.getAccessServerPort(app()));
    }

    @Test
    public void aPortTooLargeForAnIntIsNotStoredAndOkStillClosesTheScreen() {
        shell.logIn();
        // The port stored before editing is kept, to compare against after the failed save.
        int stored = AppServerUtil.getAccessServerPort(app());
        AppServerSetAty a = Robolectric.buildActivity(AppServerSetAty.class).setup().get();
        ((EditText) a.findViewById(R.id.et_api_address)).setText("http://127.0.0.2:8080/");
        ((EditText) a.findViewById(R.id.et_access_server_ip)).setText("127.0.0.3");
        ((EditText) a.findViewById(R.id.et_access_server_port)).setText("99999999999");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));

        // The oversized port does not block the save: the screen still closes and the address and
        // IP are written.
        assertTrue(a.isFinishing());
        assertEquals("http://127.0.0.2:8080/", AppServerUtil.getApiServer(app()));
        assertEquals("127.0.0.3", AppServerUtil.getAccessServerIp(app()));
        assertEquals(stored, AppServerUtil.getAccessServerPort(app()));
    }
}
