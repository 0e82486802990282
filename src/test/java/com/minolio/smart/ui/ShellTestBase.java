package com.minolio.smart.ui;

import android.content.Intent;
import android.os.Looper;

import com.minolio.smart.App;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.UserUtil;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import standin.StandIns;
import standin.host.HostSetup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stand-ins pointed at, user "anna" signed in as the login screen leaves her. */
public abstract class ShellTestBase {
    protected StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = StandIns.start(0, 0, devicePort(), "127.0.0.1");
        HostSetup.pointAt(App.sInstance, standIns);
        standIns.addUser("anna", "secret1", "anna@example.com");
        LoginResult login = new LoginResult();
        login.username = "anna";
        login.token = standIns.token("anna");
        login.userPwd = "secret1";
        LoginResultDao.addOrUpdate(login);
        UserUtil.saveCurrentUser(App.sInstance, "anna");
    }

    /** The LAN stand-in's port: a free one, unless the screen sends to the fixed device port. */
    protected int devicePort() {
        return 0;
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /** A device in anna's list, on the LAN and in the phone's store (as the home screen leaves it). */
    protected void userDevice(String mac, String pwd, String model) {
        standIns.addUserDevice("anna", mac, pwd, model, "Desk");
        SmartUserDevice d = new SmartUserDevice();
        d.userAccount = "anna";
        d.MAC = mac;
        d.Password = pwd;
        d.DeviceName = "Desk";
        d.dvtype = model;
        d.dvBigType = "switch";
        d.flag = "0";
        SmartUserDeviceDao.addOrUpdate(d);
    }

    /** The extras a device screen's toAty hands on. */
    protected static Intent deviceIntent(Class<?> cls, String mac, String pwd, String model) {
        return new Intent(App.sInstance, cls).putExtra("deviceId", mac).putExtra("devicePwd", pwd)
                .putExtra("deviceName", "Desk").putExtra("deviceModile", model).putExtra("flag", "0");
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out, last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
