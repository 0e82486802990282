/*
 * Lists timer entries, each row showing a start-to-stop time range, a repeat-days text and an
 * on/off checkbox, and forwards checkbox taps to an optional listener. getView recycles rows
 * through a ViewHolder kept in the view tag. bindData formats the four time fields with the
 * timer_time string resource and checks the box only when status is exactly "1".
 */
package com.minolio.smart.product.Switch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.product.Switch.bean.SH020309TimingBean;

/**
 * 支持协议，适配器
 */
public class SH020309TimingListAdapter extends ListBaseAdapter<SH020309TimingBean> {
	
	private CheckBoxClickListener checkBoxClickListener;
	
    public SH020309TimingListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_sh020309_timing_list,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.bindData(getItem(position));

		return convertView;

	}

	public void setCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener) {
		this.checkBoxClickListener = checkBoxClickListener;
	}
	
	class ViewHolder{
		TextView tv_time;
		TextView tv_circle;
		CheckBox checkBox;

		public ViewHolder(View view){
			tv_time = ViewUtil.findView(view, R.id.tv_time);
			tv_circle = ViewUtil.findView(view, R.id.tv_circle);
			checkBox = ViewUtil.findView(view, R.id.checkBox);
		}
		
		public void bindData(final SH020309TimingBean bean){
			// The timer_time format string receives startHour, startMinute, stopHour and
			// stopMinute in that order, so its placeholders must accept four integers.
			tv_time.setText(String.format(mContext.getString(R.string.timer_time), bean.startHour, bean.startMinute, bean.stopHour, bean.stopMinute));
			tv_circle.setText(bean.weekString);
			// Any status other than "1", null included, shows the box unchecked.
			checkBox.setChecked("1".equals(bean.status));
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps are dropped when no listener is set; the value reported is the state
					// after the toggle.
					if (checkBoxClickListener != null){
						checkBoxClickListener.clickCheckBox(bean, checkBox.isChecked());
					}
				}
			});
		}
	}
	
	public interface CheckBoxClickListener{
		void clickCheckBox(SH020309TimingBean bean, boolean isChecked);
	}
	
}
