package com.minolio.smart.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolio.smart.ui.ShellRule;

import org.junit.Before;
import org.junit.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIns;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scene and valve screens against the stand-ins: user "demo" signed in, owning the desk switch
 * (SH-03) and the garden valves (SH-07S).
 */
public abstract class StandInScreens {
    protected static final String SWITCH = "A0B1C2D3E401";
    protected static final String VALVE = "A0B1C2D3E407";
    protected StandIns standIns;

    @Rule
    public ShellRule shell = new ShellRule();

    @Before
    public void addDevicesAndLogIn() {
        standIns = shell.standIns;
        standIns.addUserDevice("demo", SWITCH, "123456", "SH-03", "Desk switch");
        standIns.addUserDevice("demo", VALVE, "1234", "SH-07S", "Garden valves");
        shell.logIn();
    }

    /** Runs the main looper until the condition holds (background replies land there), at most 8 s. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(30);
        }
        fail("timed out");
    }

    /** Lets background replies land for a while, when there is no sign to wait for. */
    protected static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays the view out at phone size so lists bind their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
