/*
 * Shows each row as a label and an icon from two parallel arrays of resource ids, indexed by
 * position. Rows come from adapter_mode_item, and a ViewHolder kept in each row's tag lets a
 * reused row skip the view lookups.
 */
package com.minolio.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.base.R;
import com.minolio.base.utils.ViewUtil;

/**
 * The row count comes from the inherited list's getCount, not from the arrays, so both arrays need
 * at least that many entries. The list's items are never read.
 */
public class TimingModeAdapter extends ListBaseAdapter {
    private int[] mIcon;
    private int[] mName;

    public TimingModeAdapter(Context context,int[] mIcon, int[] mName) {
        super(context);
        this.mIcon = mIcon;
        this.mName = mName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its holder is
        // stored in its tag. Otherwise, the stored holder is fetched again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_mode_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindDatas(position);
        return convertView;
    }

    private class ViewHolder {
        TextView tv;
        ImageView iv;

        public ViewHolder(View convertView) {
            tv = ViewUtil.findView(convertView,R.id.tv_adapter_mode);
            iv = ViewUtil.findView(convertView,R.id.iv_adapter_mode);
        }

        public void bindDatas(int position) {
            // setText with an int treats it as a string resource id, so mName holds resource ids,
            // not text.
            tv.setText(mName[position]);
            iv.setImageResource(mIcon[position]);
        }
    }
}
