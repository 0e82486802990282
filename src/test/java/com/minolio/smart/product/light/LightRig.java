package com.minolio.smart.product.light;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.minolio.smart.App;

import java.util.concurrent.Callable;

import standin.StandIns;
import standin.host.HostSetup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-ins for the light, lamp and humidifier screen tests, with the app pointed at them and
 * its bound services reachable, plus waiting for the device's answers.
 */
public final class LightRig {
    public final StandIns standIns;

    public LightRig() throws Exception {
        standIns = StandIns.start();
        HostSetup.pointAt(App.sInstance, standIns);
        HostSetup.bindServices(App.sInstance);
    }

    public void stop() {
        standIns.stop();
    }

    /** Runs the main looper until the condition holds (8 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap at the given fraction of the view's width, in the middle of its height. */
    public static void touch(View view, float xFraction) {
        float x = view.getWidth() * xFraction;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
