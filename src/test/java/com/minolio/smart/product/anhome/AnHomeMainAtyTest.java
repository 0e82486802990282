/*
 * Drives the host's main screen against a host object that records each command it receives and
 * keeps its state. Each test opens AnHomeMainAty with a deviceState extra and waits for the comm8
 * parts request the screen sends on start. To wait for a command caused by an action, a test reads
 * h.host.received.size() before the action and passes it to awaitCommand. Besides arming and the
 * door, the tests cover a refused arm, a configuration change and a restore from saved state. They
 * check that the two list fragments are neither duplicated nor lose their device.
 */
package com.minolio.smart.product.anhome;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.ui.AnHomeMainAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.AnHomeCommands;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: arm, stay and disarm from the host's main screen, and the remote door opening. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomeMainAtyTest {
    private AnHomeHost h;

    @Before
    public void setUp() throws Exception {
        h = new AnHomeHost("T50");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void armsTheHostThenOpensTheDoor() throws Exception {
        // With deviceState 1 the screen starts with rb3 checked, as asserted below. Waiting for
        // comm8 first makes sure the startup request is already counted, so it is not taken for
        // the arm command.
        AnHomeMainAty aty = h.open(AnHomeMainAty.class, h.intent(AnHomeMainAty.class).putExtra("deviceState", "1"));
        AnHomeHost.await(() -> h.host.commands().contains("comm8"));
        RadioButton arm = aty.findViewById(R.id.rb1);
        assertTrue(((RadioButton) aty.findViewById(R.id.rb3)).isChecked());

        // The count taken before the click lets awaitCommand wait for a command newer than any
        // already received.
        int before = h.host.received.size();
        arm.performClick();
        h.awaitCommand(before);
        // Checks both the request (sa_ctrl 2 in comm6) and the host's stored state, then that rb1
        // stays checked once the reply has come back.
        assertEquals("2", h.host.last("comm6").get("sa_ctrl").getAsString());
        assertEquals("2", h.host.get("sa_ctrl"));
        assertTrue(arm.isChecked());

        before = h.host.received.size();
        // The menu_dm item sends comm18; a non-null latest toast would mean the screen reported a
        // problem.
        shadowOf(aty).clickMenuItem(R.id.menu_dm);
        h.awaitCommand(before);
        assertEquals("comm18", h.host.commands().get(h.host.commands().size() - 1));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArmTheHostRefusesLeavesDisarmChecked() throws Exception {
        // Replaces the comm6 handler with one that answers result 1, so the arm is refused and the
        // radio group must fall back to rb3.
        h.standIns.devices.on("comm6", (d, cmd, req) -> DeviceStandIn.reply(d, req, "1").toString());
        AnHomeMainAty aty = h.open(AnHomeMainAty.class, h.intent(AnHomeMainAty.class).putExtra("deviceState", "1"));
        AnHomeHost.await(() -> h.host.commands().contains("comm8"));
        int before = h.host.received.size();
        aty.findViewById(R.id.rb1).performClick();
        h.awaitCommand(before);
        assertTrue(((RadioButton) aty.findViewById(R.id.rb3)).isChecked());
    }

    @Test
    public void aRotationKeepsOnePartListAndOneLogList() throws Exception {
        // parts for one page only
        AnHomeCommands.parts(h.host).subList(AnHomeCommands.PAGE_SIZE, AnHomeCommands.parts(h.host).size()).clear();
        ActivityController<AnHomeMainAty> controller = Robolectric.buildActivity(AnHomeMainAty.class,
                h.intent(AnHomeMainAty.class).putExtra("deviceState", "1")).setup();
        // Uses an ActivityController instead of h.open so the test can call recreate() on the same
        // activity.
        AnHomeHost.await(() -> partRows(controller.get()) == AnHomeCommands.PAGE_SIZE);
        controller.get().findViewById(R.id.tiv1).performClick();
        AnHomeHost.idle();

        int before = h.host.received.size();
        // recreate() runs the save-and-restore path of a configuration change. The fragment
        // manager brings the fragments back itself, so the activity must not add a second copy of
        // each list.
        controller.recreate();
        AnHomeHost.idle();
        int lists = 0;
        // Counts fragments whose tag ends in ListFgt: partListFgt and logListFgt make 2, and a
        // duplicate of either would raise the count.
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            lists += f.getTag().endsWith("ListFgt") ? 1 : 0;
        }
        assertEquals(2, lists);
        // The lambda reads before, which stays effectively final here. The wait ends once a new
        // request has arrived and the restored list shows rows.
        AnHomeHost.await(() -> h.host.received.size() > before && partRows(controller.get()) > 0);
        // the list starts again from its first page, with no row twice
        Thread.sleep(1000);
        AnHomeHost.idle();
        assertEquals(AnHomeCommands.PAGE_SIZE, partRows(controller.get()));
    }

    private static int partRows(AnHomeMainAty aty) {
        // Returns 0 while no adapter is set, so await can poll before the first page has loaded.
        ListView parts = aty.getFragmentManager().findFragmentByTag("partListFgt").getView().findViewById(R.id.listView);
        return parts.getAdapter() == null ? 0 : parts.getAdapter().getCount();
    }

    @Test
    public void aRestoreAfterTheProcessDiedRebuildsThePartListForItsDevice() throws Exception {
        Intent intent = h.intent(AnHomeMainAty.class).putExtra("deviceState", "1");
        ActivityController<AnHomeMainAty> controller = Robolectric.buildActivity(AnHomeMainAty.class, intent).setup();
        AnHomeHost.idle();
        Bundle saved = new Bundle();
        // Saving into a Bundle and then destroying the activity leaves only the Bundle, and the
        // next activity is built from scratch with it.
        controller.saveInstanceState(saved).pause().stop().destroy();

        // a new activity, as after the process died: the system re-creates the list from its class
        AnHomeMainAty aty = Robolectric.buildActivity(AnHomeMainAty.class, intent).setup(saved).get();
        // The restored fragment must still know its device: the comm8 it sends carries the host's
        // MAC as deviceid, checked at the end.
        View list = aty.getFragmentManager().findFragmentByTag("partListFgt").getView();
        ListView parts = list.findViewById(R.id.listView);
        AnHomeHost.await(() -> parts.getCount() > 0);
        // pull to refresh, as the list was built with it
        assertTrue(((SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).isEnabled());
        assertEquals(AnHomeHost.MAC, h.host.last("comm8").get("deviceid").getAsString());
    }
}
