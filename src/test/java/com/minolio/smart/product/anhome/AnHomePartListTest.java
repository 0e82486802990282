/*
 * Exercises the parts list fragment of the main screen: loading further pages when a scroll stops
 * at the bottom, the zone switch in a row, and the long-press menus that rename, retype and delete
 * a part. setUp opens the main screen and waits for the first page of PAGE_SIZE rows. Later checks
 * of a seventh row and of six parts after a delete follow from the host holding seven parts.
 * Helpers unwrap the HeaderViewListAdapter that wraps the list's adapter when a footer is present.
 * choose() performs a long press and then a menu pick, idling the looper after each so the dialogs
 * exist.
 */
package com.minolio.smart.product.anhome;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.bean.Part;
import com.minolio.smart.product.anhome.ui.AnHomeMainAty;
import com.minolio.smart.product.anhome.ui.AnHomePartListFgt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.AnHomeCommands;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 2: the parts list of the host's main screen, paged, and the edits of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomePartListTest {
    private AnHomeHost h;
    /**
     * Read once in setUp; every test works on these same fragment and list instances.
     */
    private AnHomePartListFgt fgt;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        h = new AnHomeHost("T50");
        // the main screen's first tab
        AnHomeMainAty aty = h.open(AnHomeMainAty.class, h.intent(AnHomeMainAty.class).putExtra("deviceState", "1"));
        fgt = (AnHomePartListFgt) aty.getFragmentManager().findFragmentByTag("partListFgt");
        list = fgt.getView().findViewById(R.id.listView);
        // Every test starts from exactly one loaded page.
        AnHomeHost.await(() -> rows() == AnHomeCommands.PAGE_SIZE);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private BaseAdapter adapter() {
        ListAdapter a = list.getAdapter();
        // When a header or footer is added, ListView wraps the adapter in a HeaderViewListAdapter
        // whose count includes them; unwrapping counts parts only.
        return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private int rows() {
        // A null adapter means nothing has loaded yet, so the count is 0.
        return list.getAdapter() == null ? 0 : adapter().getCount();
    }

    private Part row(int i) {
        return (Part) adapter().getItem(i);
    }

    private void choose(int row, int menuPosition) {
        // Calls the long-click listener directly with row as both position and id and with a null
        // view, so this only works while the listener ignores the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AnHomeHost.idle();
        // The long press opens a dialog whose listView holds the menu. As the tests below use it,
        // entry 0 deletes, 1 renames and 2 changes the type.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.performItemClick(menu.getAdapter().getView(menuPosition, null, menu), menuPosition, menuPosition);
        AnHomeHost.idle();
    }

    @Test
    public void loadsTheSecondPageAndSwitchesAZoneOn() throws Exception {
        assertEquals("Key fob", row(0).name);
        // The list is moved to its end, but no scroll stop is reported until the slow handler
        // below is in place.
        list.setSelection(list.getCount() - 1);
        AnHomeHost.idle();
        // The host takes a while; a second stop at the bottom, now at the loading footer, before the
        // page arrives asks for nothing more.
        h.standIns.devices.on("comm8", (d, cmd, req) -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        });
        // First stop at the bottom asks for page 2, whose reply the handler holds back for a
        // second.
        fgt.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.setSelection(list.getCount() - 1);
        AnHomeHost.idle();
        // A second stop, now on the loading footer, while page 2 is still in flight; the page-2
        // request count below shows whether it sent anything.
        fgt.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Seven rows: the first page plus the rest of the host's seven parts from page 2.
        AnHomeHost.await(() -> rows() == 7);
        // time for a second request to arrive, were one sent
        Thread.sleep(1500);
        AnHomeHost.idle();
        assertEquals(7, rows());
        assertEquals("2", h.host.last("comm8").get("page").getAsString());
        // Counts every comm8 that asked for page 2; exactly one means the second stop sent
        // nothing.
        int pageTwo = 0;
        for (DeviceStandIn.Received r : h.host.received) {
            pageTwo += r.command.equals("comm8") && r.request.get("page").getAsString().equals("2") ? 1 : 0;
        }
        assertEquals(1, pageTwo);

        // Builds row 6's view from the unwrapped adapter. Its checkbox starts off, and clicking it
        // sends comm12 for that zone.
        CheckBox state = adapter().getView(6, null, list).findViewById(R.id.cb_state);
        assertFalse(state.isChecked());
        int before = h.host.received.size();
        state.performClick();
        h.awaitCommand(before);
        JsonObject zone = h.host.last("comm12").getAsJsonObject("sa_zone");
        // Row 6 is the seventh part, so its zoneid is 000007, and the host stores ctrl 1 for it.
        assertEquals("000007", zone.get("zoneid").getAsString());
        assertEquals("1", AnHomeCommands.parts(h.host).get(6).get("ctrl").getAsString());
    }

    @Test
    public void renamesRetypesAndDeletesFromTheLongPressMenus() throws Exception {
        int before = h.host.received.size();
        choose(0, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et)).setText("门口");
        edit.findViewById(R.id.btn_positive).performClick();
        h.awaitCommand(before);
        // The name goes out hex-encoded in comm9's remotename while the host keeps the readable
        // name; AnHomeRulesTest checks both directions of this encoding.
        assertEquals("95e853e3", h.host.last("comm9").getAsJsonObject("sa_remote").get("remotename").getAsString());
        assertEquals("门口", AnHomeCommands.parts(h.host).get(0).get("name").getAsString());

        before = h.host.received.size();
        choose(1, 2);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Picks the third entry of the type list, which the host stores as type 3 for part 1.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        h.awaitCommand(before);
        assertEquals("3", AnHomeCommands.parts(h.host).get(1).get("type").getAsString());

        before = h.host.received.size();
        // The delete entry on row 4 sends comm17; the host keeps six parts and the loaded page
        // loses one row.
        choose(4, 0);
        h.awaitCommand(before);
        assertEquals("comm17", h.host.commands().get(h.host.commands().size() - 1));
        List<JsonObject> parts = AnHomeCommands.parts(h.host);
        assertEquals(6, parts.size());
        assertEquals(4, rows());
    }

    /** Scrolls to the end and stops there, as a user's fling does. */
    private void stopAtTheBottom() {
        list.setSelection(list.getCount() - 1);
        AnHomeHost.idle();
        fgt.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void onceAllIsLoadedAStopAtTheBottomAddsNoRowTwiceAfterAnEmptySlotOrADelete() throws Exception {
        // an empty slot the host counts but the list leaves out
        AnHomeCommands.parts(h.host).add(3, AnHomeCommands.part("FFFFFF", "0", "1", "0", ""));
        // onRefresh reloads from page 1 so the inserted empty slot is fetched; it is dropped from
        // the rows, leaving 4 on the first page.
        fgt.onRefresh();
        AnHomeHost.await(() -> rows() == 4);
        stopAtTheBottom();
        AnHomeHost.await(() -> rows() == 7);
        // All parts are now loaded, so this stop must ask for nothing. This holds even though the
        // host's count, which includes the empty slot, is above the 7 rows shown.
        stopAtTheBottom();
        // time for a page to arrive, were one asked for
        Thread.sleep(1500);
        AnHomeHost.idle();
        assertEquals(7, rows());

        int before = h.host.received.size();
        // Deleting row 3 leaves 6 rows; the next stop must neither fetch again nor re-add rows the
        // list already holds.
        choose(3, 0);
        h.awaitCommand(before);
        assertEquals(6, rows());
        stopAtTheBottom();
        Thread.sleep(1500);
        AnHomeHost.idle();
        assertEquals(6, rows());
    }
}
