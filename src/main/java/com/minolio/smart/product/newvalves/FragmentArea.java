/*
 * Shows the area tab inside NewValveMainFragmantActivity. onCreateView inflates the layout and
 * keeps its root, and onActivityCreated then sets up the toolbar in that root, so the two must run
 * in that order; the toolbar's navigation button closes the whole hosting activity.
 */
package com.minolio.smart.product.newvalves;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minolio.smart.R;

public class FragmentArea extends Fragment {


    /**
     * Set in onCreateView and read by inittoolbar, so it is null until the view has been created.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FragmentArea() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_area, container, false);
        return view;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inittoolbar();
    }

    /**
     * Expects the layout to contain R.id.toolbar; the back click finishes the activity rather than
     * popping this fragment.
     */
    private void inittoolbar() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("test3");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


    }


}
