/*
 * Fills a list of timer rows, one LightTimingInfoBean each, reusing inflated rows through a
 * ViewHolder kept in the view tag. Each bind writes the time range and week text, picks the colour
 * swatch or a mode label from strMode, and sets the checkbox from status. A listener registered
 * through setCheckBoxClickListener gets each checkbox click with its bean. The isShowColor flag is
 * checked last in every bind and can hide both the swatch and the label.
 */
package com.minolio.smart.product.light.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.product.light.bean.LightTimingInfoBean;
import com.minolio.smart.util.Logger;

public class LightTimingListAdapter extends ListBaseAdapter<LightTimingInfoBean> {
    public static final String TAG = "LightTimingListAdapter";
    private CheckBoxClickListener checkBoxClickListener;
    /**
     * When false, each bind hides both the colour swatch and the mode label, after the mode switch
     * has set them.
     */
    private boolean isShowColor = true;

    public LightTimingListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is none to recycle; a recycled row gets its
        // holder back from the tag, so every field must be rewritten in bindData.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_light_timing_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    /**
     * Only stores the flag; rows already shown change only when they are bound again.
     */
    public void isShowColor(boolean isShowColor) {
        this.isShowColor = isShowColor;
    }

    public void setCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    class ViewHolder {
        TextView tv_time, tv_circle, tv_mode;
        /**
         * The label's text colours as first inflated, kept so mode 57 can put them back after a
         * recycled row was tinted by mode 1, 2 or 3.
         */
        ColorStateList defaultModeColors;
        ImageView ivColor;
        CheckBox checkBox;

        public ViewHolder(View view) {
            tv_time = ViewUtil.findView(view, R.id.tv_light_adapter_time);
            tv_circle = ViewUtil.findView(view, R.id.tv_light_adapter_circle);
            ivColor = ViewUtil.findView(view, R.id.iv_light_adapter);
            tv_mode = ViewUtil.findView(view, R.id.tv_light_adapter_mode);
            defaultModeColors = tv_mode.getTextColors();
            checkBox = ViewUtil.findView(view, R.id.checkBox_light_adapter);
        }

        public void bindData(final LightTimingInfoBean bean) {
            // Fills the timer_time format with start hour, start minute, stop hour and stop
            // minute, in that order.
            tv_time.setText(String.format(mContext.getString(R.string.timer_time), bean.startHour, bean.startMinu, bean.stopHour, bean.stopMinu));
            tv_circle.setText(bean.mWeekString);
            Logger.i(TAG,"......mode......"+ Integer.parseInt(bean.strMode));
            // Integer.parseInt throws NumberFormatException if strMode is null or not a plain
            // integer, so the row cannot bind such a bean.
            switch (Integer.parseInt(bean.strMode)) {
                case 0:
                    ivColor.setVisibility(View.VISIBLE);
                    tv_mode.setVisibility(View.GONE);
                    // strColor is hex without the hash, so "FF8800" becomes "#FF8800";
                    // Color.parseColor throws IllegalArgumentException on any other form.
                    ivColor.setColorFilter(Color.parseColor("#" + bean.strColor));
                    break;
                case 1:
                    ivColor.setVisibility(View.GONE);
                    tv_mode.setVisibility(View.VISIBLE);
                    tv_mode.setText(mContext.getString(R.string.quiet_model));
                    tv_mode.setTextColor(mContext.getResources().getColor(R.color.text_mode_quiet));
                    break;
                case 2:
                    ivColor.setVisibility(View.GONE);
                    tv_mode.setVisibility(View.VISIBLE);
                    tv_mode.setText(mContext.getString(R.string.romance_model));
                    tv_mode.setTextColor(mContext.getResources().getColor(R.color.text_mode_romance));
                    break;
                case 3:
                    ivColor.setVisibility(View.GONE);
                    tv_mode.setVisibility(View.VISIBLE);
                    tv_mode.setText(mContext.getString(R.string.party_model));
                    tv_mode.setTextColor(mContext.getResources().getColor(R.color.text_mode_party));
                    break;
                case 57:
                    ivColor.setVisibility(View.GONE);
                    tv_mode.setVisibility(View.VISIBLE);
                    // Shows the raw strColor after the label, so for this mode that field holds
                    // the colour temperature text rather than a hex colour.
                    tv_mode.setText(mContext.getString(R.string.color_temperature) + ":" + bean.strColor);
                    tv_mode.setTextColor(defaultModeColors);
                    break;
            }
            // Only the exact string "1" checks the box; "0", null or any other value leaves it
            // unchecked.
            checkBox.setChecked("1".equals(bean.status));
            // A new listener is set on every bind so the click reports the bean now in this row,
            // not the one the recycled view showed before.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxClickListener != null) {
                        // CheckBox toggles before onClick runs, so isChecked() here is the new
                        // state the user just chose.
                        checkBoxClickListener.clickCheckBox(bean, checkBox.isChecked());
                    }

                }
            });
            if(!isShowColor){
                ivColor.setVisibility(View.GONE);
                tv_mode.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Lets the screen react to a timer being switched on or off from its row.
     */
    public interface CheckBoxClickListener {

        void clickCheckBox(LightTimingInfoBean bean, boolean isChecked);
    }

}
