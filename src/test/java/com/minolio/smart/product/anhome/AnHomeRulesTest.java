/*
 * Checks the encoding helpers of AnHomeUtil and the page counting of the parts list, each on its
 * own. getSendStr rewrites name values as hex of their UTF-16 code units. parseResult reads a
 * reply whose name field holds raw UTF-16BE bytes, while parseResultNew reads one whose hex name
 * ends a line. The paging test inserts two placeholder parts and checks that the list leaves them
 * out of its rows but still counts them when choosing the next page.
 */
package com.minolio.smart.product.anhome;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.minolio.base.ui.BaseAty;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.anhome.bean.resp.GetAnHomePartsRespBean;
import com.minolio.smart.product.anhome.bll.AnHomeUtil;
import com.minolio.smart.product.anhome.ui.AnHomePartListFgt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.AnHomeCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the parts jobs rest on: part-name encoding both ways, and paging past placeholder parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnHomeRulesTest {

    @Test
    public void sentNamesBecomeHexOfUtf16OnlyForTheFirstNameKey() {
        // 门口A becomes 95e853e30041: each UTF-16 code unit is written as four lowercase hex digits,
        // with A giving 0041. zoneid and zonetype are left as they are.
        assertEquals("{\"sa_zone\":{\"zoneid\":\"000002\",\"zonename\":\"95e853e30041\",\"zonetype\":\"1\"}}",
                AnHomeUtil.getSendStr("{\"sa_zone\":{\"zoneid\":\"000002\",\"zonename\":\"门口A\",\"zonetype\":\"1\"}}"));
        // A message with no name key passes through unchanged.
        assertEquals("{\"command\":\"comm8\",\"page\":\"1\"}", AnHomeUtil.getSendStr("{\"command\":\"comm8\",\"page\":\"1\"}"));
        // An empty name stays empty.
        assertEquals("{\"bellname\":\"\"}", AnHomeUtil.getSendStr("{\"bellname\":\"\"}"));
    }

    @Test
    public void receivedNamesDecodeFromRawBytesOrFromHexEndingTheLine() throws Exception {
        // head ends just inside the name's opening quote, so the name bytes are spliced in between
        // head and tail.
        String raw = "{\"result\":\"0\",\"sa_parts\":{\"count\":\"2\",\"data\":[{\"pid\":\"000001\",\"name\":\"";
        byte[] head = raw.getBytes(StandardCharsets.US_ASCII);
        // The name goes in as raw UTF-16BE, two bytes per character, not as ASCII.
        byte[] name = "门口".getBytes(StandardCharsets.UTF_16BE);
        byte[] tail = "\"}]}}".getBytes(StandardCharsets.US_ASCII);
        // The buffer ends with three zero bytes after the JSON, which parseResult tolerates, as
        // the successful parse shows.
        byte[] reply = new byte[head.length + name.length + tail.length + 3];
        System.arraycopy(head, 0, reply, 0, head.length);
        System.arraycopy(name, 0, reply, head.length, name.length);
        System.arraycopy(tail, 0, reply, head.length + name.length, tail.length);
        GetAnHomePartsRespBean plain = new Gson().fromJson(AnHomeUtil.parseResult(reply), GetAnHomePartsRespBean.class);
        assertEquals("门口", plain.sa_parts.data.get(0).name);

        // Here the name arrives as hex text, followed by a newline before the closing brackets.
        String hex = raw + "95e853e3\"\n}]}}";
        GetAnHomePartsRespBean fromHex = new Gson().fromJson(AnHomeUtil.parseResultNew(hex.getBytes(StandardCharsets.US_ASCII)),
                GetAnHomePartsRespBean.class);
        assertEquals("门口", fromHex.sa_parts.data.get(0).name);
        // Without the newline after the hex, parseResultNew returns null.
        assertNull(AnHomeUtil.parseResultNew((raw + "95e853e3\"}]}}").getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void placeholderPartsAreDroppedButCountedWhilePaging() throws Exception {
        AnHomeHost h = new AnHomeHost("T50");
        try {
            List<com.google.gson.JsonObject> parts = AnHomeCommands.parts(h.host);
            // Placeholder ids FFFFFF and ffffff, in either letter case, are both left out of the
            // rows.
            parts.add(1, AnHomeCommands.part("FFFFFF", "1", "1", "1", ""));
            parts.add(2, AnHomeCommands.part("ffffff", "1", "1", "1", ""));
            BaseAty aty = Robolectric.buildActivity(BaseAty.class).setup().get();
            // Built directly with the host's MAC, password and model, outside the main screen.
            AnHomePartListFgt fgt = new AnHomePartListFgt(true, true, AnHomeHost.MAC, AnHomeHost.PWD, h.model);
            aty.getFragmentManager().beginTransaction().add(android.R.id.content, fgt).commitNow();
            ListView list = fgt.getView().findViewById(R.id.listView);
            // The first page's two placeholders are dropped, leaving 3 rows.
            AnHomeHost.await(() -> rows(list) == 3);
            // The stop must ask for page 2 rather than page 1 again, so received entries, not rows
            // shown, decide the next page.
            fgt.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            AnHomeHost.await(() -> rows(list) == 7);
            assertEquals("2", h.host.last("comm8").get("page").getAsString());
        } finally {
            h.stop();
        }
    }

    private static int rows(ListView list) {
        // Unwraps a footer wrapper as AnHomePartListTest does, and returns 0 before an adapter is
        // set.
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }
}
