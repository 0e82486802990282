/*
 * Shows the task tab: a calendar set to today above a list driven by TaskAdapter.
 * onActivityCreated runs inittoolbar, then initview, which finds the calendar and list, attaches
 * the adapter and sets up the calendar, and only then stores the LayoutInflater that
 * TaskAdapter.getView uses to build rows. Rows use the same ViewHolder-in-tag pattern as the
 * history tab, and the toolbar's navigation button closes the hosting activity.
 */
package com.minolio.smart.product.newvalves;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.minolio.smart.R;

import java.util.Calendar;

public class FragmentTask extends Fragment {
    private View view;
    /**
     * Set last in onActivityCreated, after the adapter is attached, and read when rows are built.
     */
    private LayoutInflater inflater;
    private Toolbar toolbar;
    private ListView lv;
    private TaskAdapter adapter;
    private MaterialCalendarView widget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FragmentTask() {
        // Required empty public constructor


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_task, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inittoolbar();
        // Must come after onCreateView, because initview looks up its views in view.
        initview();
        inflater = LayoutInflater.from(getContext());

    }

    private void initview() {
        widget = (MaterialCalendarView) view.findViewById(R.id.widget);
        lv = (ListView) view.findViewById(R.id.lv);
        adapter = new TaskAdapter();
        lv.setAdapter(adapter);
        initwidget();

    }

    /**
     * Selects the current date and sets each day tile to 35 dp high.
     */
    private void initwidget() {
        Calendar calendar = Calendar.getInstance();
        widget.setSelectedDate(calendar.getTime());
        widget.setTileHeightDp(35);
    }

    private void inittoolbar() {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("test2");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


    }

    /**
     * Reports a fixed three rows, with a null item and an id of 0 for every position.
     */
    public class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView != null) {
                ViewHolder mHolder = (ViewHolder) convertView.getTag();


            } else {
                convertView = inflater.inflate(R.layout.item_listview_valve_task, parent, false);
                ViewHolder mHolder = new ViewHolder();
                mHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);


                convertView.setTag(mHolder);


            }


            return convertView;
        }
    }

    /**
     * Keeps the row's task name view so it is looked up only when the row is inflated.
     */
    class ViewHolder {

        TextView tv_task_name;

    }

}
