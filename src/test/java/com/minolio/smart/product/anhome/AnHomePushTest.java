/*
 * Tests the push path of the app. setUp starts the push SDK with the app's two push services, and
 * runStartedServices runs whatever services the app asked to start, since Robolectric only records
 * those requests. The first test sets the bind flag, then checks that the API server maps the
 * client id to the host's MAC and that the flag clears. The second feeds payloads through
 * PushManager.deliver and checks the notification posted for each type. The third checks which
 * sound the shown notification's channel carries.
 */
package com.minolio.smart.product.anhome;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.bll.AnHomeSubPushSign;
import com.minolio.smart.product.anhome.service.DemoIntentService;
import com.minolio.smart.product.anhome.service.DemoPushService;
import com.minolio.smart.util.NotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the push client id reaches the API server, and pushed payloads become notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomePushTest {
    private AnHomeHost h;

    @Before
    public void setUp() throws Exception {
        h = new AnHomeHost("T50");
        // as MainAty.getuiInit does
        PushManager.getInstance().initialize(App.sInstance, DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(App.sInstance, DemoIntentService.class);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Runs the services the app started, as the system would. */
    private static void runStartedServices() throws Exception {
        Intent intent;
        // Drains every pending start request. Each intent's component class is loaded and run
        // through create and one startCommand, and services started from inside are picked up by
        // the same loop.
        while ((intent = shadowOf(App.sInstance).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void subscriptionServiceRegistersTheClientIdWithTheHostsMacs() throws Exception {
        // Sets the flag the subscription service checks, so running the started services makes it
        // register. The final await shows the flag is cleared once that is done.
        AnHomeSubPushSign.setIsNeedBindPush(true);
        runStartedServices();
        // Advances the main looper by five seconds of fake time so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String cid = PushManager.getInstance().getClientid(App.sInstance);
        // Registration reaches the server asynchronously, so poll until the client id appears.
        AnHomeHost.await(() -> h.standIns.api.pushClients().containsKey(cid));
        JsonObject sub = h.standIns.api.pushClients().get(cid);
        // Macs is a JSON array whose first entry must be this host's MAC.
        assertEquals(AnHomeHost.MAC, sub.getAsJsonArray("Macs").get(0).getAsString());
        AnHomeHost.await(() -> !AnHomeSubPushSign.isNeedBindPush());
    }

    @Test
    public void alarmAndDoorbellPayloadsBecomeNotifications() throws Exception {
        runStartedServices();
        NotificationManager nm = (NotificationManager) App.sInstance.getSystemService(Context.NOTIFICATION_SERVICE);

        // Type 1 is an alarm: the text is the content prefixed by the MAC in parentheses, posted
        // under id 123 on channel anhome_alarm.
        PushManager.deliver(App.sInstance, "{\"type\":1,\"deviceMac\":\"" + AnHomeHost.MAC + "\",\"title\":\"Alarm\",\"content\":\"Hall\"}");
        runStartedServices();
        Notification alarm = shadowOf(nm).getNotification(123);
        assertNotNull(alarm);
        assertEquals("(" + AnHomeHost.MAC + ")Hall", alarm.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("anhome_alarm", alarm.getChannelId());

        // Type 2 uses the same id 123, so it replaces the alarm; its title and the anhome_doorbell
        // channel are checked.
        PushManager.deliver(App.sInstance, "{\"type\":2,\"deviceMac\":\"" + AnHomeHost.MAC + "\",\"title\":\"Doorbell\",\"content\":\"Ring\"}");
        runStartedServices();
        Notification bell = shadowOf(nm).getNotification(123);
        assertEquals("Doorbell", bell.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("anhome_doorbell", bell.getChannelId());

        // Type 3 gets no notification: only one remains, and it is not titled Other.
        PushManager.deliver(App.sInstance, "{\"type\":3,\"title\":\"Other\"}");
        runStartedServices();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertFalse("Other".equals(all.get(0).extras.getString(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aNotificationWithItsOwnSoundPlaysThatSound() {
        NotificationManager manager = (NotificationManager) App.sInstance.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri first = Uri.parse("android.resource://" + App.sInstance.getPackageName() + "/" + R.raw.my_alarm);
        Uri second = Uri.parse("android.resource://" + App.sInstance.getPackageName() + "/" + R.raw.my_doorbell);
        // Two calls in a row with different sounds. The check reads the sound from the shown
        // notification's channel, not from the notification itself.
        NotificationUtils.showNotification(App.sInstance, "Alarm", "(A1)Open", first);
        NotificationUtils.showNotification(App.sInstance, "Bell", "(A1)Ring", second);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // from Android 8.0 a notification plays its channel's sound
        assertEquals(second, manager.getNotificationChannel(shown.getChannelId()).getSound());
    }
}
