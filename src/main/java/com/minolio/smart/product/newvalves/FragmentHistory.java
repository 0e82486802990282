/*
 * Shows the history tab. onCreateView inflates the layout, and onActivityCreated sets up the
 * toolbar and then stores a LayoutInflater for the HistoryAdapter, which builds rows from an item
 * layout and keeps each row's view lookups in a ViewHolder kept as the row's tag. The toolbar's
 * navigation button closes the hosting activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.smart.R;

public class FragmentHistory extends Fragment {

    private View view;
    /**
     * Read by HistoryAdapter.getView, so rows can only be built after onActivityCreated has set
     * it.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FragmentHistory() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_history, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inittoolbar();
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Needs view from onCreateView, which is why it runs from onActivityCreated.
     */
    private void inittoolbar() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("test4");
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
    public class HistoryAdapter extends BaseAdapter {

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
                convertView = inflater.inflate(R.layout.item_listview_valve_history, parent, false);
                ViewHolder mHolder = new ViewHolder();
                mHolder.tv_item_task_name = (TextView) convertView.findViewById(R.id.tv_item_task_name);


                convertView.setTag(mHolder);


            }


            return convertView;
        }
    }

    /**
     * Keeps a row's child views so they are looked up once, when the row is inflated.
     */
    class ViewHolder {

        TextView tv_item_task_name;

        ImageView iv_item_icon;
        TextView tv_item_history_time;

        TextView tv_item_runtime_length;


    }
}
