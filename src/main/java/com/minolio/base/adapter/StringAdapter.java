package com.minolio.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolio.base.R;
import com.minolio.base.utils.ViewUtil;

/**
 * One text row per string, for the list dialogs. Raw like TimingModeAdapter, so it fits any
 * ListDialogFgt.Builder; getItem still returns the String.
 */
public class StringAdapter extends ListBaseAdapter {

    public StringAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItem(int position) {
        return (String) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_string_item, parent, false);
        }
        TextView tv = ViewUtil.findView(convertView, R.id.tv_adapter_string);
        tv.setText(getItem(position));
        return convertView;
    }
}
