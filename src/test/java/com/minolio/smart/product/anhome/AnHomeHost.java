/*
 * Sets up one logged-in user owning one alarm host, both on the StandIns servers and in the app's
 * local stores, and gives the tests waits driven by the main looper. The constructor starts the
 * servers, points the app at them through HostSetup, and registers the user and the device there.
 * It then saves the current user, a LoginResult holding the server-issued token, and a
 * SmartUserDevice locally, so a screen finds the device on both sides. intent and open build and
 * start a device screen, and await and awaitCommand poll because device replies come back from
 * background threads. stop must be called after each test.
 */
package com.minolio.smart.product.anhome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.minolio.smart.App;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.UserUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.DeviceStandIn;
import standin.StandIns;
import standin.host.HostSetup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user with one alarm host, the stand-ins the app is pointed at, and the waits the
 * screens need (their device commands run on background threads).
 */
final class AnHomeHost {
    static final String USER = "anna";
    static final String MAC = "A0B1C2D3E4F5";
    static final String PWD = "1234";

    final StandIns standIns;
    /**
     * The host's record on the servers; tests read its received commands and stored state and
     * preset values in it.
     */
    final DeviceStandIn.Device host;
    final String model;

    AnHomeHost(String model) throws Exception {
        this.model = model;
        standIns = StandIns.start();
        HostSetup.pointAt(App.sInstance, standIns);
        standIns.addUser(USER, "secret", null);
        host = standIns.addUserDevice(USER, MAC, PWD, model, "Home alarm");
        UserUtil.saveCurrentUser(App.sInstance, USER);
        LoginResult login = new LoginResult();
        login.username = USER;
        // The token comes from standIns for USER, so the app sends the servers their own token.
        login.token = standIns.token(USER);
        LoginResultDao.addOrUpdate(login);
        SmartUserDevice device = new SmartUserDevice();
        device.MAC = MAC;
        device.dvtype = model;
        device.dvBigType = "anhome";
        device.Password = PWD;
        device.DeviceName = "Home alarm";
        device.userAccount = USER;
        SmartUserDeviceDao.add(device);
    }

    /** The extras a device screen gets from the one before it (SmartDeviceBaseAty.toAty). */
    Intent intent(Class<? extends Activity> cls) {
        // Also sets "flag" to "0" and the model under both "deviceModile" and "dvtype".
        return new Intent(App.sInstance, cls).putExtra("deviceName", "Home alarm").putExtra("deviceId", MAC)
                .putExtra("devicePwd", PWD).putExtra("deviceModile", model).putExtra("dvtype", model)
                .putExtra("flag", "0");
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        T aty = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the screen posted while starting, so its first commands go out before the
        // test checks anything.
        idle();
        return aty;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 8 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs the looper, checks, then sleeps 20 ms so background threads can deliver
        // replies, for up to 8000 ms.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last run and check after the deadline, so a condition that came true during the
        // final sleep still passes; otherwise the assertion fails with "timed out".
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the host received one more command than before, and the screen settled. */
    void awaitCommand(int before) throws InterruptedException {
        // Also waits for the loading dialog to close, so the screen has handled the reply and not
        // just sent the command.
        await(() -> host.received.size() > before && !loadingShown());
    }

    static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A shown dialog counts as loading only if it is still showing and its window holds a
            // ProgressBar anywhere in its view tree.
            if (d.isShowing() && hasProgressBar(d.getWindow().getDecorView())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the tree depth-first and stops at the first ProgressBar.
     */
    private static boolean hasProgressBar(View v) {
        if (v instanceof ProgressBar) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    void stop() {
        standIns.stop();
    }
}
