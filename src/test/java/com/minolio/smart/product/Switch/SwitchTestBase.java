package com.minolio.smart.product.Switch;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import standin.DeviceStandIn;
import standin.StandIns;
import standin.host.HostSetup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-ins on this machine (devices on 127.0.0.1:10002, where the screens send), a signed-in
 * user owning one device, and small helpers to drive the screens.
 */
public abstract class SwitchTestBase {
    protected static final String USER = "switchuser";
    protected static final String MAC = "5A1C0000F401";
    protected static final String PWD = "654321";
    protected StandIns standIns;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    @Before
    public void startStandIns() throws Exception {
        standIns = StandIns.start(0, 0, StandIns.DEFAULT_DEVICE_PORT, "127.0.0.1");
        HostSetup.pointAt(App.sInstance, standIns);
        standIns.addUser(USER, "pw", null);
        LoginResult login = new LoginResult();
        login.username = USER;
        login.token = standIns.token(USER);
        login.userPwd = "pw";
        LoginResultDao.addOrUpdate(login);
        UserUtil.saveCurrentUser(App.sInstance, USER);
    }

    @After
    public void stopAll() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        for (ServiceController<?> c : services.values()) {
            c.destroy();
        }
        standIns.stop();
    }

    /** The device on the LAN, in the user's list and in the app's store. */
    protected DeviceStandIn.Device device(String model) {
        DeviceStandIn.Device dev = standIns.addUserDevice(USER, MAC, PWD, model, "Desk");
        SmartUserDevice stored = new SmartUserDevice();
        stored.MAC = MAC;
        stored.Password = PWD;
        stored.dvtype = model;
        stored.dvBigType = "switch";
        stored.DeviceName = "Desk";
        stored.userAccount = USER;
        SmartUserDeviceDao.add(stored);
        return dev;
    }

    /** Intent with the device extras the device list passes. */
    protected static Intent intent(Class<? extends Activity> cls, String... extras) {
        Intent intent = new Intent(App.sInstance, cls);
        intent.putExtra("deviceName", "Desk");
        intent.putExtra("deviceId", MAC);
        intent.putExtra("devicePwd", PWD);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The identity the five-outlet screens read from "mysp". */
    protected static void mysp(String model) {
        App.sInstance.getSharedPreferences("mysp", Context.MODE_PRIVATE).edit()
                .putString("deviceId", MAC).putString("devicePwd", PWD)
                .putString("deviceName", "Desk").putString("deviceModile", model).commit();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Runs the service the screen started last, as the system would. */
    protected <S extends Service> S runStartedService(Class<S> cls) {
        Intent started = shadowOf(App.sInstance).getNextStartedService();
        while (started != null && !cls.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(App.sInstance).getNextStartedService();
        }
        if (started == null) {
            fail("not started: " + cls.getSimpleName());
        }
        ServiceController<?> running = services.get(cls);
        if (running == null) {
            running = Robolectric.buildService(cls, started).create();
            services.put(cls, running);
        }
        return cls.cast(running.withIntent(started).startCommand(0, 1).get());
    }

    /** Lets background work and the main looper run until the condition holds (10 s at most). */
    protected static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits until the device received the command (over either channel) and returns the request. */
    protected com.google.gson.JsonObject received(DeviceStandIn.Device dev, String command) throws Exception {
        until(command, () -> dev.last(command) != null);
        return dev.last(command);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** The activity the screen started last, as an intent. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks row {@code row} of the list dialog shown under {@code tag}. */
    protected static void dialogRow(Activity a, String tag, int row) throws Exception {
        until("dialog " + tag, () -> {
            Fragment f = a.getFragmentManager().findFragmentByTag(tag);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null;
        });
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ListView list = f.getDialog().findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Clicks a button (by id) of the dialog fragment shown under {@code tag}. */
    protected static void dialogButton(Activity a, String tag, int id) throws Exception {
        until("dialog " + tag, () -> {
            Fragment f = a.getFragmentManager().findFragmentByTag(tag);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null;
        });
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        f.getDialog().findViewById(id).performClick();
    }

    /**
     * Android keeps one registration per receiver object, so a receiver registered twice gets a
     * broadcast once; Robolectric keeps both and delivers twice. Drops all but the last one.
     */
    protected static void keepOneRegistration() {
        List<ShadowApplication.Wrapper> all = new ArrayList<>(shadowOf(App.sInstance).getRegisteredReceivers());
        shadowOf(App.sInstance).clearRegisteredReceivers();
        for (int i = 0; i < all.size(); i++) {
            boolean later = false;
            for (int j = i + 1; j < all.size(); j++) {
                later |= all.get(j).broadcastReceiver == all.get(i).broadcastReceiver;
            }
            if (!later) {
                all.get(i).context.registerReceiver(all.get(i).broadcastReceiver, all.get(i).intentFilter);
            }
        }
    }

    /** A 26-char timer record (1000 series) starting and stopping today: status, circle, week, times. */
    protected static String record(int status, int circle, String week, int onH, int onM, int offH, int offM) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        String day = String.format("%02X%02X%02X", c.get(java.util.Calendar.YEAR) % 100,
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        return String.format("%02d%02d%s%s%02X%02X%s%02X%02X", status, circle, week, day, onH, onM, day, offH, offM);
    }

    /** Stores a timer in the stand-in's slot. */
    protected static void slot(DeviceStandIn.Device dev, int number, String record) {
        ((String[]) dev.state.get("_timers"))[number] = record;
    }

    protected static String slotOf(DeviceStandIn.Device dev, int number) {
        return ((String[]) dev.state.get("_timers"))[number];
    }
}
