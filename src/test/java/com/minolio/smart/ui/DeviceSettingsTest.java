/*
 * Opens the device menu screens with deviceIntent for one device and checks what each reads from
 * it and writes to it. The Wi-Fi test reads the joined network, picks another from the list dialog
 * and saves. It then checks the comm1001 command the device received, the device's new SSID, and
 * the envelope sent through the access server. recordAccessEnvelopes makes that last check
 * possible by pointing the access server at a local recorder, which hands each request to the
 * device handler. The connection-server test checks the IP and port shown, the error for an empty
 * field and the comm3 command; the info test decodes the QR bitmap and compares its text.
 */
package com.minolio.smart.ui;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.AccessServer;
import standin.Aes;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device menu's screens (info QR, Wi-Fi, connection server) as a device screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceSettingsTest extends ShellTestBase {
    /**
     * A single MAC used by every test here; each test seeds or stores it separately.
     */
    private static final String MAC = "5CCF7F0A1B2C";

    @Test
    public void wifiScreenShowsTheNetworkPicksOneAroundAndMovesTheDevice() throws Exception {
        userDevice(MAC, "123456", "SH-03");
        // The recorder is set up before the screen opens, so every access-server request the
        // screen makes goes through it.
        List<JsonObject> envelopes = recordAccessEnvelopes();
        DeviceWifiAty aty = Robolectric.buildActivity(DeviceWifiAty.class,
                deviceIntent(DeviceWifiAty.class, MAC, "123456", "SH-03")).setup().get();
        TextView connected = aty.findViewById(R.id.tv_connected_wifi_ssid);
        // The joined network's name arrives asynchronously, so the text is read only once it is
        // non-empty.
        until(() -> connected.getText().length() > 0);
        assertEquals("HomeNet", connected.getText().toString());

        aty.findViewById(R.id.tv_wifi_list_search).performClick();
        until(() -> aty.getFragmentManager().findFragmentByTag("listDialogFgt") != null);
        DialogFragment list = (DialogFragment) aty.getFragmentManager().findFragmentByTag("listDialogFgt");
        ListView rows = list.getDialog().findViewById(R.id.listView);
        // The dialog lists three networks; position 1 picks the second, which the screen copies
        // into the SSID field.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        EditText ssid = aty.findViewById(R.id.et_wifi_ssid);
        assertEquals("Office-2G", ssid.getText().toString());

        ((EditText) aty.findViewById(R.id.et_wifi_pwd)).setText("wifi-secret");
        shadowOf(aty).clickMenuItem(R.id.menu_ok);
        // The save completes asynchronously; by the time the activity finishes, the device has
        // recorded the command.
        until(aty::isFinishing);
        // last("comm1001") gives the most recent command of that name the device received; its
        // ssid and password are the picked network and the typed password.
        JsonObject set = standIns.device(MAC).last("comm1001");
        assertEquals("Office-2G", set.get("ssid").getAsString());
        assertEquals("wifi-secret", set.get("password").getAsString());
        assertEquals("Office-2G", standIns.device(MAC).get("_ssid"));
        // The access server is told the device's password, not the Wi-Fi's.
        JsonObject envelope = envelopes.get(envelopes.size() - 1);
        assertTrue(envelope.get("dataJson").getAsString().contains("comm1001"));
        assertEquals("123456", envelope.get("pwd").getAsString());
        assertEquals(App.sInstance.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conServerScreenShowsAndSetsTheServer() throws Exception {
        userDevice(MAC, "123456", "SH-03");
        ActivityController<DeviceConServerAty> c = Robolectric.buildActivity(DeviceConServerAty.class,
                deviceIntent(DeviceConServerAty.class, MAC, "123456", "SH-03")).setup();
        DeviceConServerAty aty = c.get();
        EditText ip = aty.findViewById(R.id.et_ip);
        EditText port = aty.findViewById(R.id.et_port);
        // As on the Wi-Fi screen, the fields fill in only after the device answers.
        until(() -> ip.getText().length() > 0);
        assertEquals("203.0.113.20", ip.getText().toString());
        assertEquals("5894", port.getText().toString());
        assertEquals(MAC, ((EditText) aty.findViewById(R.id.et_id)).getText().toString());

        ip.setText("");
        shadowOf(aty).clickMenuItem(R.id.menu_ok);
        // An empty IP is refused with an error on the field itself, read back through getError.
        assertEquals(App.sInstance.getString(R.string.please_input_whole_info), ip.getError().toString());

        ip.setText("192.0.2.7");
        port.setText("7001");
        shadowOf(aty).clickMenuItem(R.id.menu_ok);
        until(aty::isFinishing);
        DeviceStandIn.Device dev = standIns.device(MAC);
        // The device keeps the new server as strings under "_sa_cmsip" and "_sa_cmsport" and
        // records a "comm3" command.
        assertEquals("192.0.2.7", dev.get("_sa_cmsip"));
        assertEquals("7001", dev.get("_sa_cmsport"));
        assertEquals("comm3", dev.last("comm3").get("command").getAsString());
    }

    @Test
    public void infoScreenDrawsTheSharedDeviceAsQr() throws Exception {
        // The QR's three parts are written to the "mysp" preferences and committed before the
        // screen is built, and the decoded text matches them in order.
        SharedPreferences.Editor mysp = App.sInstance.getSharedPreferences("mysp", 0).edit();
        mysp.putString("deviceId", MAC).putString("dvtype", "SH-20").putString("flag", "3").commit();
        DeviceInfoAty aty = Robolectric.buildActivity(DeviceInfoAty.class,
                deviceIntent(DeviceInfoAty.class, MAC, "123456", "SH-20")).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) aty.findViewById(R.id.iv)).getDrawable()).getBitmap();
        // The pixels are copied out as ARGB ints, which RGBLuminanceSource takes directly, so
        // zxing can decode the picture back to text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The text is deviceId, dvtype and flag joined by commas, the same form the scan tests
        // pass to SmartConfigAty.
        assertEquals(MAC + ",SH-20,3", text);
    }

    /** Puts a recorder between the app and the access stand-in; returns the envelopes it saw. */
    private List<JsonObject> recordAccessEnvelopes() throws Exception {
        List<JsonObject> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port, and the bound port is read back from
        // getAddress when the access server is set below.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The request body is read one byte at a time until end of stream, then decoded as
            // UTF-8.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            // AccessServer.open yields the envelope as JSON; it is recorded, and then its mac and
            // dataJson go to the device handler on the "access" route.
            JsonObject envelope = AccessServer.open(new String(body.toByteArray(), StandardCharsets.UTF_8));
            seen.add(envelope);
            byte[] reply = standIns.devices.handle("access", envelope.get("mac").getAsString(),
                    envelope.get("dataJson").getAsString());
            // A null reply becomes an empty body, and -1 tells HttpServer to send no body; any
            // other reply is encrypted with Aes and sent with its exact length.
            byte[] out = reply == null ? new byte[0] : Aes.encrypt(reply);
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        standIns.api.setAccessServer("127.0.0.1", proxy.getAddress().getPort());
        return seen;
    }
}
