package com.minolio.smart.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minolio.smart.App;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.service.DeviceHandleService;
import com.minolio.smart.service.DeviceLocationService;
import com.minolio.smart.service.DownloadApkService;
import com.minolio.smart.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner, and the services that upload devices added offline and find the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShellServicesTest extends ShellTestBase {

    @Test
    public void scannerReturnsTheQrTextOfAPreviewFrame() throws Exception {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity aty = c.get();
        // A white frame with the QR code in its middle, luminance only (the start of an NV21 frame).
        int w = 320;
        // Sets up a 320x240 frame. An NV21 buffer is w*h*3/2 = 115200 bytes: a 76800-byte
        // luminance plane followed by the chroma bytes, which stay 0.
        int h = 240;
        // Renders the text as a 200x200 module matrix.
        BitMatrix qr = new QRCodeWriter().encode("5CCF7F0A1B2C,SH-20,3", BarcodeFormat.QR_CODE, 200, 200);
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Offsets 60 and 20 centre the code: (320-200)/2 = 60 and (240-200)/2 = 20.
                int qx = x - 60;
                int qy = y - 20;
                // Pixels outside the 200x200 square are never dark, which leaves a white quiet
                // zone round the code.
                boolean dark = qx >= 0 && qy >= 0 && qx < 200 && qy < 200 && qr.get(qx, qy);
                nv21[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        byte[] blank = new byte[w * h * 3 / 2];
        // A uniformly white frame with nothing to decode.
        java.util.Arrays.fill(blank, (byte) 255);
        Camera preview = previewCamera(aty);
        Camera.Parameters p = preview.getParameters();
        // The preview size is set to the frame's dimensions, which match the layout of the buffers
        // that are handed over.
        p.setPreviewSize(w, h);
        preview.setParameters(p);

        // The blank frame decodes to nothing, so the scanner stays open.
        shadowOf(preview).invokePreviewCallback(blank);
        assertTrue(!aty.isFinishing());
        shadowOf(preview).invokePreviewCallback(nv21);
        assertTrue(aty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        // The decoded text is returned unchanged under the key "data".
        assertEquals("5CCF7F0A1B2C,SH-20,3", shadowOf(aty).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void devicesSavedOfflineAreUploadedThenTheServiceStops() throws Exception {
        SmartUserDevice d = new SmartUserDevice();
        d.userAccount = "anna";
        d.MAC = "5CCF7F0A1B2D";
        d.DeviceName = "Lamp";
        d.Password = "1234";
        d.dvtype = "SH-20";
        d.dvBigType = "switch";
        d.flag = "3";
        // localState 1 marks a device that was saved offline and is waiting to be uploaded. The
        // upload sets it back to 0, which is what the wait below watches for.
        d.localState = 1;
        SmartUserDeviceDao.addOrUpdate(d);

        DeviceHandleService service = Robolectric.buildService(DeviceHandleService.class).create().startCommand(0, 1).get();
        // Polls until the service has uploaded the device and cleared its offline mark in the
        // store.
        until(() -> SmartUserDeviceDao.getDevice("anna", "5CCF7F0A1B2D").localState == 0);
        assertEquals("SH-20", standIns.api.user("anna").devices.get("5CCF7F0A1B2D").get("dvtype").getAsString());
        assertEquals("3", standIns.api.user("anna").devices.get("5CCF7F0A1B2D").get("flag").getAsString());

        // The next round finds nothing left and stops the service.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // stopSelf was called, and the service's static isStart flag was cleared along with it.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(!DeviceHandleService.isStart);
    }

    @Test
    public void locationServiceStoresThePhonesPosition() throws Exception {
        LocationManager lm = (LocationManager) App.sInstance.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2082);
        fix.setLongitude(16.3738);
        // Gives the shadow location manager a last known GPS fix for the service to read.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Robolectric.buildService(DeviceLocationService.class, new Intent()).create().startCommand(0, 1);
        android.content.SharedPreferences sp = App.sInstance.getSharedPreferences("sp_file", 0);
        // The key reads as "" until the service stores a fix, so a non-empty value means the
        // position has arrived.
        until(() -> sp.getString("location_lat", "").length() > 0);
        // The coordinates are stored as decimal strings, in the same form they were set.
        assertEquals("48.2082", sp.getString("location_lat", ""));
        assertEquals("16.3738", sp.getString("location_long", ""));
    }

    @Test
    public void aFinishedDownloadThatIsNotSignedLikeTheAppIsDeletedAndNotInstalled() throws Exception {
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class).create().startCommand(0, 1).get();
        // The file sits at the download path that the service is checked against; its content is
        // not a valid package.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ssg/AmaHome.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "not a package".getBytes());

        // Another download's completion is not this one's.
        App.sInstance.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The completion for ID 7 is ignored, so the file is left in place.
        assertTrue(apk.exists());

        // A completion for ID 0 is handled as this service's download.
        App.sInstance.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Because the file is not an installable package, it is deleted, no installer activity is
        // started and the service stops itself.
        assertFalse(apk.exists());
        assertNull(shadowOf(App.sInstance).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static Camera previewCamera(CaptureActivity aty) throws Exception {
        // Reads the private mCamera field so the test can reach the shadow of the camera the
        // activity opened.
        java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(aty);
    }
}
