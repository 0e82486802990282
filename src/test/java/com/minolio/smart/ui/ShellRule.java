package com.minolio.smart.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.minolio.smart.App;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.UserUtil;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import standin.StandIns;
import standin.host.HostSetup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-ins of the app-shell tests, the app pointed at them, and a user "demo" / "demo123"
 * (e-mail demo@example.com).
 */
public class ShellRule extends ExternalResource {
    public StandIns standIns;

    @Override
    protected void before() throws Throwable {
        standIns = StandIns.start();
        HostSetup.pointAt(App.sInstance, standIns);
        standIns.addUser("demo", "demo123", "demo@example.com");
    }

    @Override
    protected void after() {
        standIns.stop();
    }

    /** Stores demo's login as LoginAty does, so screens after login find their token. */
    public String logIn() {
        LoginResult result = new LoginResult();
        result.username = "demo";
        result.userPwd = "demo123";
        result.email = "demo@example.com";
        result.token = standIns.token("demo");
        LoginResultDao.addOrUpdate(result);
        UserUtil.saveCurrentUser(App.sInstance, "demo");
        return result.token;
    }

    /** Runs the main looper (and lets the io threads work) until the condition holds, at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(App.sInstance).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    public static App app() {
        return App.sInstance;
    }
}
