/*
 * Turns a list of Log records into rows showing each entry's content and a reformatted alarm time.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, and bindData fills
 * that holder's views from the record at the row's position.
 */
package com.minolio.smart.product.anhome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.product.anhome.bean.Log;

public class LogListAdapter extends ListBaseAdapter<Log> {

    public LogListAdapter(Context context) {
        super(context);
    }

    /**
     * Child views are looked up only when a row is first inflated; recycled rows reuse the holder
     * from their tag. Inflating with a null parent leaves the new row unattached.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_log_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindData(getItem(position));

        return convertView;
    }

    private class ViewHolder {
        TextView tv_time;
        TextView tv_desc;
        TextView tv_date;


        public ViewHolder(View convertView) {
            tv_time = (TextView) ViewUtil.findView(convertView, R.id.tv_time);
            tv_desc = (TextView) ViewUtil.findView(convertView, R.id.tv_desc);
            tv_date = (TextView) ViewUtil.findView(convertView, R.id.tv_date);
        }

        public void bindData(final Log log) {
            final String content = log.Content;
            final String deviceParts = log.DeviceParts;
            tv_desc.setText(content);
            // AlarmTime is read with a pattern that has a literal T and fractional seconds, then
            // rewritten as date, a space and time, without the fraction.
            String alarmTime = TimeUtil.sysTime2PhoneTime("yyyy-MM-dd'T'HH:mm:ss.SS", "yyyy-MM-dd HH:mm:ss", log.AlarmTime);
            tv_date.setText(alarmTime);
        }
    }
}
