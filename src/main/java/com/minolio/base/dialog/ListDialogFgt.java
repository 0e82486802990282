/*
 * Shows a list inside a dialog, with an optional title, for items served by a ListBaseAdapter of
 * the same type. A Builder sets the title, adapter and item listeners on a new instance.
 * onViewCreated attaches the adapter and sends item clicks and long clicks through the dialog,
 * which passes each one to the host's listener and then closes.
 */
package com.minolio.base.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minolio.base.R;
import com.minolio.base.adapter.ListBaseAdapter;

public class ListDialogFgt<T> extends BaseDialogFgt implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private String title;
    private ListBaseAdapter<T> adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    protected ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Without a title the title area is removed; the feature has to be requested here, before
        // the content view is set.
        if(TextUtils.isEmpty(title)) {
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
        }

        return inflater.inflate(R.layout.dialog_fgt_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!TextUtils.isEmpty(title)) {
            getDialog().setTitle(this.title);
        }

        listView = findView(view, R.id.listView);
        // Items are separated by a one-pixel line in the dark cut-line colour.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.cut_line_color_dark_base)));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        if(adapter != null) {
            listView. setAdapter(adapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The host's listener runs first, while the list and adapter still hold the tapped
        // position, and then the dialog closes.
        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if(onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(parent, view, position, id);
        }
        dismiss();
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    public static class Builder<K> {

        private String title;
        private ListBaseAdapter<K> adapter;
        private AdapterView.OnItemClickListener onItemClickListener;
        private AdapterView.OnItemLongClickListener onItemLongClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
            this.onItemLongClickListener = onItemLongClickListener;
            return this;
        }

        public Builder setAdapter(ListBaseAdapter<K> adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * The Builder's type parameter K carries over to the dialog, so the dialog's item type
         * matches the adapter's.
         */
        public ListDialogFgt<K> build() {

            ListDialogFgt<K> listDialogFgt = new ListDialogFgt<>();
            listDialogFgt.title = this.title;
            listDialogFgt.adapter = this.adapter;
            listDialogFgt.onItemClickListener = this.onItemClickListener;
            listDialogFgt.onItemLongClickListener = this.onItemLongClickListener;

            return listDialogFgt;
        }

    }

}
