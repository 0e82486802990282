/*
 * Drives the add-device screens under Robolectric against the shell's test devices and API. The
 * first test fills the Wi-Fi form of the model-info screen and takes the intent it starts for
 * result. It replays that intent into SmartConfigAty, then checks the SSID and password the device
 * received, the local record saved after naming, and the service and screen started next. The
 * second test starts SmartConfigAty straight from scan extras and checks the binding on the
 * server. The third checks that a scan whose category differs from the requested one is refused on
 * the status line.
 */
package com.minolio.smart.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.SmallTypeRecyclerAdapterBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.service.DeviceHandleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device: Wi-Fi provisioning of a chosen model, and a scanned device QR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AddDeviceTest extends ShellTestBase {

    /** Esptouch and the query after it go to the devices' own port. */
    @Override
    protected int devicePort() {
        return StandIns.DEFAULT_DEVICE_PORT;
    }

    @Test
    public void provisioningSendsTheWifiAndSavesTheNewDeviceForUpload() throws Exception {
        // The device is registered under this MAC before provisioning, because every later
        // assertion reads its fields by the same MAC.
        standIns.addNewDevice("5CCF7F0A1B30", "1234", "SH-03");
        SmallTypeRecyclerAdapterBean bean = new SmallTypeRecyclerAdapterBean();
        bean.setBigType("switch");
        bean.setSmallType("SH-03");
        bean.setmIconId(R.drawable.sh03);
        Activity info = Robolectric.buildActivity(SmartConfigDeviceInfoActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        ((EditText) info.findViewById(R.id.et_wifi_ssid)).setText("HomeNet");
        ((EditText) info.findViewById(R.id.et_wifi_pwd)).setText("wifi-pass");
        info.findViewById(R.id.btn_next).performClick();
        // The info screen does not provision by itself; it starts the next screen for result, and
        // that intent, with configSign "1", is built into SmartConfigAty by hand.
        Intent config = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("1", config.getStringExtra("configSign"));

        Activity aty = Robolectric.buildActivity(SmartConfigAty.class, config).setup().get();
        // Provisioning finishes asynchronously; the naming dialog showing marks the end, so the
        // device's fields are read only after it appears.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // "_ssid" and "_wifi_pwd" are the device's own fields, and they must equal the two values
        // typed into the form.
        assertEquals("HomeNet", standIns.device("5CCF7F0A1B30").get("_ssid"));
        assertEquals("wifi-pass", standIns.device("5CCF7F0A1B30").get("_wifi_pwd"));
        assertEquals(App.sInstance.getString(R.string.connect_success),
                ((TextView) aty.findViewById(R.id.tv_config_state)).getText().toString());

        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_wifi_deviceName)).setText("Kitchen plug");
        name.findViewById(R.id.bt_dialog_srue).performClick();
        // The record is looked up in the local DAO by user and MAC. localState is 1 here, against
        // 0 after the server bind in the next test, and DeviceHandleService is expected to start
        // next.
        SmartUserDevice saved = SmartUserDeviceDao.getDevice("anna", "5CCF7F0A1B30");
        assertEquals("Kitchen plug", saved.DeviceName);
        assertEquals(1, saved.localState);
        // The two intents come from different shadows: the service from the application's, and
        // MainAty from SmartConfigAty's.
        assertEquals(DeviceHandleService.class.getName(), shadowOf(App.sInstance).getNextStartedService().getComponent().getClassName());
        assertEquals(MainAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedQrOfAKnownDeviceIsBoundAtTheServer() throws Exception {
        // The device is seeded for the user first, and the scan text below repeats its MAC and
        // model.
        userDevice("5CCF7F0A1B31", "4321", "SH-20");
        Intent scan = new Intent().putExtra("configSign", "3").putExtra("scanResult", "5CCF7F0A1B31,SH-20,3")
                .putExtra("deviceBigType", "");
        Activity aty = Robolectric.buildActivity(SmartConfigAty.class, scan).setup().get();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_wifi_deviceName)).setText("Strip");
        name.findViewById(R.id.bt_dialog_srue).performClick();
        // Binding goes through the API, so the server's record is read only once the activity is
        // finishing.
        until(aty::isFinishing);
        assertEquals("Strip", standIns.api.user("anna").devices.get("5CCF7F0A1B31").get("DeviceName").getAsString());
        // The scan text's third field turns up as the server record's "flag" value.
        assertEquals("3", standIns.api.user("anna").devices.get("5CCF7F0A1B31").get("flag").getAsString());
        assertEquals(0, SmartUserDeviceDao.getDevice("anna", "5CCF7F0A1B31").localState);
    }

    @Test
    public void aScanForOneCategoryRefusesADeviceOfAnother() throws Exception {
        // No device is seeded and the requested category is "valve"; the status is read right
        // after setup, with no waiting.
        Intent scan = new Intent().putExtra("configSign", "2").putExtra("scanResult", "5CCF7F0A1B31,SH-20,3")
                .putExtra("deviceBigType", "valve");
        Activity aty = Robolectric.buildActivity(SmartConfigAty.class, scan).setup().get();
        // The expected text goes through Html.fromHtml because the string resource holds markup,
        // and the status view shows it rendered.
        assertEquals(Html.fromHtml(aty.getString(R.string.tip_config_type_error)).toString(),
                ((TextView) aty.findViewById(R.id.tv_config_state)).getText().toString());
    }
}
