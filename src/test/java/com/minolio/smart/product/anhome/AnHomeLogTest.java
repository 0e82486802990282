/*
 * Checks that an arm change the host relays appears as the newest alarm log entry. It must show
 * both on the standalone log screen and in the log tab of the main screen. setUp makes the host
 * report an arm (sa_ctrl 2) before any screen opens, so each screen's first row must read Armed
 * once its list has loaded.
 */
package com.minolio.smart.product.anhome;

import android.widget.ListView;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.ui.AnHomeLogAty;
import com.minolio.smart.product.anhome.ui.AnHomeMainAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;

/** Job 3: the alarm log of a host, kept by the API server from the arm changes it relays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomeLogTest {
    private AnHomeHost h;

    @Before
    public void setUp() throws Exception {
        h = new AnHomeHost("T50");
        // Feeds a comm6 with sa_ctrl 2 through the "access" handle for the host's MAC, so a log
        // entry exists before either screen asks for the log.
        h.standIns.devices.handle("access", AnHomeHost.MAC,
                "{\"command\":\"comm6\",\"sa_ctrl\":\"2\",\"deviceid\":\"" + AnHomeHost.MAC + "\"}");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Asks the adapter for row 0's view directly instead of reading a laid-out child, so it works
     * even when the ListView has not measured its children.
     */
    private static String firstDesc(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void logScreenAndLogTabShowTheArmChange() throws Exception {
        AnHomeLogAty aty = h.open(AnHomeLogAty.class, h.intent(AnHomeLogAty.class));
        ListView list = aty.findViewById(R.id.listView);
        // The log loads asynchronously, so wait for at least one row; reading row 0 earlier would
        // fail.
        AnHomeHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("Armed", firstDesc(list));

        // the main screen's second tab
        AnHomeMainAty main = h.open(AnHomeMainAty.class, h.intent(AnHomeMainAty.class).putExtra("deviceState", "2"));
        // tiv1 switches to the log tab, and the fragment tagged logListFgt only exists once the
        // click is processed on the main looper, hence idle() first.
        main.findViewById(R.id.tiv1).performClick();
        AnHomeHost.idle();
        ListView tab = main.getFragmentManager().findFragmentByTag("logListFgt").getView().findViewById(R.id.listView);
        AnHomeHost.await(() -> tab.getAdapter() != null && tab.getAdapter().getCount() > 0);
        assertEquals("Armed", firstDesc(tab));
    }
}
