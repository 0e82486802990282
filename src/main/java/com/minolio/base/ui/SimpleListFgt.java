/*
 * Plain list fragment: it inflates listview_ui and binds the inherited adapter to the ListView.
 */
package com.minolio.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.minolio.base.R;

public class SimpleListFgt<T> extends ListFgt<T> {

    protected ListView listView;

    @Override
    protected int getLayout() {
        return R.layout.listview_ui;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has inflated getLayout, so the list is found in the new root
        // view.
        listView = findView(view, R.id.listView);
        listView.setAdapter(adapter);
    }
}
