package com.minolio.smart.product.valves.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.product.Switch.multiple.MulityAty;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309MainAty;
import com.minolio.smart.product.Switch.sh08.ui.SH08MainAty;
import com.minolio.smart.product.Switch.sh192021.ui.SH19DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH20DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH21DevicemainActivity;
import com.minolio.smart.product.anhome.ui.AnHomeAndLightMainAty;
import com.minolio.smart.product.anhome.ui.AnHomeMainAty;
import com.minolio.smart.product.humidifier.ui.HumidifierControlAty;
import com.minolio.smart.product.lamp.ui.SHCLControlAty;
import com.minolio.smart.product.light.hg01.HG01LightControlAty;
import com.minolio.smart.product.light.sh05.LightControlAty;
import com.minolio.smart.product.light.sh10.DimmerControlAty;
import com.minolio.smart.ui.NewAddDeviceAty;
import com.minolio.smart.ui.ShellRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

import static com.minolio.smart.ui.ShellRule.app;
import static com.minolio.smart.ui.ShellRule.nextStarted;
import static com.minolio.smart.ui.ShellRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the device list of one category (MainAty's DeviceListAty): list, open each model's
 * screen, wrong-password retry, delete, rename, copy id, add.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class ValveDeviceListAtyTest {
    @Rule
    public ShellRule shell = new ShellRule();

    @Before
    public void setUp() {
        // Every test needs user "demo" logged in, because the devices are registered under that
        // user.
        shell.logIn();
    }

    /** The list as MainAty opens it. */
    private ValveDeviceListAty open(String bigType, final int count) throws Exception {
        // isGetData makes the list load from the server, and bigType filters it to one category.
        Intent intent = new Intent(app(), ValveDeviceListAty.class).putExtra("isGetData", true)
                .putExtra("bigType", bigType).putExtra("bigTypeName", bigType);
        final ValveDeviceListAty a = Robolectric.buildActivity(ValveDeviceListAty.class, intent).setup().get();
        // Waiting on the exact count blocks until the load has finished, not merely until the
        // adapter exists.
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == count);
        return a;
    }

    private static ListView list(ValveDeviceListAty a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    private static void tap(ValveDeviceListAty a, int position) {
        // A null view is enough, because the list's item-click handler is driven by position.
        list(a).performItemClick(null, position, position);
    }

    private DeviceStandIn.Device device(String mac, String model, String bigType, String flag) {
        DeviceStandIn.Device d = shell.standIns.addDevice(mac, "1234", model);
        // The API copy names the device "<model> here" and carries the flag that picks between
        // screens for some models.
        shell.standIns.api.addUserDevice("demo", mac, "1234", model, bigType, model + " here", flag);
        return d;
    }

    @Test
    public void tappingASwitchLogsInAndOpensItsScreenWithTheDevice() throws Exception {
        // Setting sa_ctrl to "1" leads to the deviceState "1" asserted below.
        device("A0B1C2D3E401", "SH-03", "switch", "0").put("sa_ctrl", "1");
        ValveDeviceListAty a = open("switch", 1);
        tap(a, 0);

        Intent screen = nextStarted();
        assertEquals(SH020309MainAty.class.getName(), screen.getComponent().getClassName());
        // Tapping logs in to the device first, so comm1 is the first command it receives.
        assertEquals("comm1", shell.standIns.received("A0B1C2D3E401").get(0).command);
        assertEquals("A0B1C2D3E401", screen.getStringExtra("deviceId"));
        assertEquals("1234", screen.getStringExtra("devicePwd"));
        assertEquals("SH-03 here", screen.getStringExtra("deviceName"));
        assertEquals("SH-03", screen.getStringExtra("deviceSmallType"));
        assertEquals("SH-03", screen.getStringExtra("dvtype"));
        assertEquals("1", screen.getStringExtra("deviceState"));
        // The opened device is also written to prefs "mysp" for screens that read it from there.
        SharedPreferences mysp = app().getSharedPreferences("mysp", Context.MODE_PRIVATE);
        assertEquals("A0B1C2D3E401", mysp.getString("deviceId", null));
        assertEquals("SH-03", mysp.getString("dvtype", null));
    }

    @Test
    public void withTheServerDownTheListShowsOnlyTheStoredDevicesOfItsType() throws Exception {
        device("A0B1C2D3E401", "SH-03", "switch", "0");
        device("A0B1C2D3E407", "SH-07S", "valve", "0");
        // Opening both categories while the server is up lets each category's list be stored.
        open("switch", 1);
        open("valve", 1);
        app().getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit()
                .putString("api_server", "http://127.0.0.1:1/").commit();
        ValveDeviceListAty a = open("switch", 1);
        assertEquals("A0B1C2D3E401", ((SmartUserDevice) list(a).getAdapter().getItem(0)).MAC);
    }

    @Test
    public void everyModelOpensItsOwnScreen() throws Exception {
        // Each row holds category, model, flag and expected screen class. SH-20 opens a different
        // screen for flags 3, 1 and 2.
        Object[][] cases = {
                {"switch", "SH-02C", "0", SH020309MainAty.class},
                {"switch", "SH-08", "0", SH08MainAty.class},
                {"switch", "SH-30", "0", SH08MainAty.class},
                {"switch", "SH-18-4", "0", MulityAty.class},
                {"switch", "SH-20", "3", SH19DevicemainActivity.class},
                {"switch", "SH-20", "1", SH20DevicemainActivity.class},
                {"switch", "SH-20", "2", SH21DevicemainActivity.class},
                {"light", "SH-05", "0", LightControlAty.class},
                {"light", "SH-10", "0", DimmerControlAty.class},
                {"light", "HG-02", "0", HG01LightControlAty.class},
                {"anhome", "T60-GW", "0", AnHomeMainAty.class},
                {"anhome", "T-18-01", "0", AnHomeAndLightMainAty.class},
                {"doorbell", "HC-L-01", "0", SHCLControlAty.class},
                {"doorbell", "AG-L1", "0", LightControlAty.class},
                {"humidifier", "SJA-07-01S", "0", HumidifierControlAty.class},
                {"valve", "SH-07S", "0", DeviceMainFragmentActivity.class},
        };
        for (int i = 0; i < cases.length; i++) {
            // The MAC is the case index in four hex digits, so the last case, index 15, gets
            // "00000000000F", as checked below.
            String mac = String.format("00000000%04X", i);
            DeviceStandIn.Device d = device(mac, (String) cases[i][1], (String) cases[i][0], (String) cases[i][2]);
            // Fields that some models read on login are set on every device, so no case stalls for
            // lack of them.
            d.put("switch", "80");
            d.put("sa_ctrl", "1");
            d.put("leave", "40");
            d.put("night_l", "1");
            ValveDeviceListAty a = open((String) cases[i][0], 1);
            tap(a, 0);
            Intent screen = nextStarted();
            String what = cases[i][1] + "/" + cases[i][2];
            assertEquals(what, ((Class<?>) cases[i][3]).getName(), screen.getComponent().getClassName());
            assertEquals(what, mac, screen.getStringExtra("deviceId"));
            assertEquals(what, cases[i][1], screen.getStringExtra("dvtype"));
            assertEquals(what, mac, app().getSharedPreferences("mysp", Context.MODE_PRIVATE).getString("deviceId", null));
            // Clears the user's devices so that each iteration's list holds exactly one.
            shell.standIns.api.user("demo").devices.clear();
        }
        // Screens that read their device from preferences only: the valves read "valve".
        assertEquals("00000000000F", app().getSharedPreferences("valve", Context.MODE_PRIVATE).getString("deviceId", null));
        assertEquals("1234", app().getSharedPreferences("valve", Context.MODE_PRIVATE).getString("devicePwd", null));
    }

    @Test
    public void aRefusedLightPasswordIsAskedForAndTheRetryOpensTheLight() throws Exception {
        // The device expects "5678" while the list sends "1234", so the first login is refused.
        device("A0B1C2D3E405", "SH-05", "light", "0").password = "5678";
        ValveDeviceListAty a = open("light", 1);
        tap(a, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app().getString(R.string.pwd_err), ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog).setText("5678");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent screen = nextStarted();
        assertEquals(LightControlAty.class.getName(), screen.getComponent().getClassName());
        assertEquals("5678", screen.getStringExtra("devicePwd"));
    }

    /**
     * Breadth-first search of the dialog's views for the first EditText. Returns null when there
     * is none.
     */
    private static EditText findEditText(Dialog d) {
        android.view.ViewGroup root = (android.view.ViewGroup) d.getWindow().getDecorView();
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v instanceof EditText) {
                return (EditText) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    todo.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    @Test
    public void longPressDeletesRenamesAndCopiesTheId() throws Exception {
        device("A0B1C2D3E401", "SH-03", "switch", "0");
        device("A0B1C2D3E402", "SH-09", "switch", "0");
        final ValveDeviceListAty a = open("switch", 2);

        // The long-click listener is called directly with a null view. Option 1 renames, 2 copies
        // the id and 0 deletes, as the checks after each pick show.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0);
        pickOperation(a, 1);
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("editDialogFgt") != null);
        android.view.View edit = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("editDialogFgt")).getView();
        android.widget.TextView title = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("editDialogFgt")).getDialog()
                .getWindow().getDecorView().findViewById(android.R.id.title);
        assertTrue(title.isShown());
        assertEquals(a.getString(R.string.input_device_name), title.getText().toString());
        findEditText(((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("editDialogFgt")).getDialog()).setText("Hall");
        edit.findViewById(R.id.btn_positive).performClick();
        // The rename is confirmed on the API's record, not only in the list.
        waitUntil(() -> "Hall".equals(shell.standIns.api.user("demo").devices.get("A0B1C2D3E401").get("DeviceName").getAsString()));

        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 1);
        pickOperation(a, 2);
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A0B1C2D3E402", clip.getPrimaryClip().getItemAt(0).getText().toString());

        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 1);
        pickOperation(a, 0);
        waitUntil(() -> !shell.standIns.api.user("demo").devices.containsKey("A0B1C2D3E402"));
        // After the delete reaches the API, the list also drops to one row.
        waitUntil(() -> list(a).getAdapter().getCount() == 1);

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(NewAddDeviceAty.class.getName(), add.getComponent().getClassName());
        assertEquals("switch", add.getStringExtra("bigType"));
        // Adding opens the add screen with the same category and leaves the list running.
        assertFalse(a.isFinishing());
    }

    private static void pickOperation(ValveDeviceListAty a, int position) throws Exception {
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("listDialogFgt") != null);
        ListView operations = findList(((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("listDialogFgt")).getView());
        operations.performItemClick(null, position, position);
        // Running pending transactions closes the operation dialog now, so the next lookup of the
        // same tag does not find the old one.
        a.getFragmentManager().executePendingTransactions();
    }

    /**
     * Depth-first search that returns the first ListView at or below v, or null if there is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
