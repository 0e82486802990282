/*
 * Tests the refresh-and-load-more list bases through small subclasses. Their loadData either
 * serves seven rows three at a time or only counts calls. An idle scroll state asks the base for
 * the next page, onRefresh starts over, and a page still loading blocks further requests.
 */
package com.minolio.base;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.ui.BaseAty;
import com.minolio.base.ui.SimpleRefreshAndLoadMoreListAty;
import com.minolio.base.ui.SimpleRefreshAndLoadMoreListFgt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refresh-and-load-more list bases: pages load while rows are missing, refresh starts over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListPagingTest {

    /**
     * Builds a new TextView for every row and ignores convertView, which is enough for the list to
     * bind its rows.
     */
    static class RowAdapter extends ListBaseAdapter<String> {
        RowAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(mContext);
            tv.setText(getItem(position));
            return tv;
        }
    }

    /** Three rows a page out of seven, as a server page would give them. */
    public static class PagedFgt extends SimpleRefreshAndLoadMoreListFgt<String> {
        int loads;

        int rows() {
            return dataList.size();
        }

        public PagedFgt() {
            super(true, true);
        }

        @Override
        protected void adapterInit() {
            adapter = new RowAdapter(getActivity());
        }

        @Override
        protected void loadData() {
            loads++;
            // The total is set on each load so the base can compare it with the rows held; the
            // tests expect no further load once seven rows are present.
            mTotalNum = 7;
            // A page covers rows (mPage - 1) * 3 up to mPage * 3, capped at the total. Page 1
            // gives rows 0-2, page 2 gives rows 3-5, and page 3 gives only row 6, since min(9, 7)
            // is 7.
            for (int i = (mPage - 1) * 3; i < Math.min(mPage * 3, mTotalNum); i++) {
                dataList.add("row " + i);
            }
            mPage++;
            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();
            showDataView();
            // Ends this load. The pending-page test shows that an unfinished load keeps later idle
            // scrolls from asking for another page.
            refreshFinished();
        }
    }

    public static class RefreshAty extends SimpleRefreshAndLoadMoreListAty<String> {
        int loads;

        @Override
        protected boolean canRefresh() {
            return true;
        }

        @Override
        protected boolean canLoadMore() {
            return false;
        }

        @Override
        protected void adapterInit() {
            adapter = new RowAdapter(this);
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    /** Seven rows to come, and its pages never arrive. */
    public static class PendingPageAty extends RefreshAty {
        {
            // The total is set in an instance initializer, before any load, so with zero rows a
            // page is always missing, and loadData never adds rows or ends the load.
            mTotalNum = 7;
        }

        @Override
        protected boolean canLoadMore() {
            return true;
        }
    }

    @Test
    public void fragmentLoadsPagesUntilTheTotalThenRefreshStartsAtPageOne() {
        BaseAty aty = Robolectric.buildActivity(BaseAty.class).setup().get();
        PagedFgt fgt = new PagedFgt();
        // commitNow adds the fragment at once; after the idle, its first page has been loaded.
        aty.getFragmentManager().beginTransaction().add(android.R.id.content, fgt).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = aty.findViewById(R.id.listView);
        assertEquals(3, fgt.rows());

        // Four idle scrolls yield only two more loads. Pages two and three bring the rows to
        // seven, the remaining scrolls find nothing missing, and loads stays at three.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            fgt.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        assertEquals(7, fgt.rows());
        assertEquals(3, fgt.loads);

        // Refresh drops the held rows and loads page one again, which leaves three rows.
        fgt.onRefresh();
        assertEquals(3, fgt.rows());
    }

    @Test
    public void activityThatCanRefreshListensForThePull() {
        RefreshAty aty = Robolectric.buildActivity(RefreshAty.class).setup().get();
        assertTrue(aty.findViewById(R.id.swipeRefreshLayout).isEnabled());
        aty.onRefresh();
        assertEquals(1, aty.loads);
    }

    @Test
    public void activityAsksOnceForAPageStillOnItsWay() {
        PendingPageAty aty = Robolectric.buildActivity(PendingPageAty.class).setup().get();
        AbsListView list = aty.findViewById(R.id.listView);
        // The first idle scroll asks for a page that never finishes loading, so the second scroll
        // makes no further request and loads stays at one.
        aty.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        aty.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, aty.loads);
    }
}
