/*
 * Checks AppServerUtil's getters for sp_file. With nothing stored they return fixed defaults; once
 * values are stored, they return those values. Each test starts from an empty sp_file, because
 * Robolectric resets the application's preferences between tests.
 */
package com.minolio.smart.util;

import android.content.Context;

import com.minolio.smart.App;
import com.minolio.smart.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Server and LAN addresses in sp_file: the stored value when there is one, else the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ServerSettingsTest {

    @Test
    public void defaultsApplyUntilAValueIsStored() {
        Context context = App.sInstance;
        assertEquals("203.0.113.20", AppServerUtil.getAccessServerIp(context));
        // The port is read back as an int, not a string.
        assertEquals(5894, AppServerUtil.getAccessServerPort(context));
        assertEquals("255.255.255.255", AppServerUtil.getLanAddress(context));
        assertEquals("https://smart-api.example/", AppServerUtil.getApiServer(context));
    }

    @Test
    public void storedValuesAreUsed() {
        Context context = App.sInstance;
        AppServerUtil.setAccessServerIp(context, "127.0.0.1");
        AppServerUtil.setAccessServerPort(context, 6000);
        AppServerUtil.setApiServer(context, "http://127.0.0.1:7000/");
        // The LAN address is written straight to the lan_address key, since no setter is used for
        // it.
        context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit()
                .putString("lan_address", "127.0.0.1").commit();

        assertEquals("127.0.0.1", AppServerUtil.getAccessServerIp(context));
        assertEquals(6000, AppServerUtil.getAccessServerPort(context));
        assertEquals("127.0.0.1", AppServerUtil.getLanAddress(context));
        assertEquals("http://127.0.0.1:7000/", AppServerUtil.getApiServer(context));
    }
}
