/*
 * Fills the same row layout as the SH020309 timing list, but for SH08TimingBean items, and picks
 * the checkbox background from a plug number fixed at construction. Rows are recycled through a
 * ViewHolder in the view tag. bindData fills in the time range and repeat text and checks the box
 * only when state equals "1". Checkbox taps go to the optional listener with the state after the
 * toggle.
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
import com.minolio.smart.product.Switch.sh08.req.SH08TimingBean;

public class SH08TimingListAdapter extends ListBaseAdapter<SH08TimingBean> {

	private CheckBoxClickListener checkBoxClickListener;
	/**
	 * Set once in the constructor and only read in bindData to choose the checkbox background.
	 */
	private int plug;//选择第几路定时

	public SH08TimingListAdapter(Context context,int plug) {
		super(context);
		this.plug = plug;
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

		public void bindData(final SH08TimingBean bean){
			tv_time.setText(String.format(mContext.getString(R.string.timer_time), bean.startHour, bean.startMinute, bean.stopHour, bean.stopMinute));
			tv_circle.setText(bean.weekString);
			// This reads state, where the SH020309 bean uses status; anything but "1", null
			// included, leaves the box unchecked.
			checkBox.setChecked("1".equals(bean.state));
			// Only plug 2 gets bg_cb_switch; plug 1 and every other value, such as 0 or 3, get
			// bg_cb_switch_1_08.
			if(plug==1){
				checkBox.setBackgroundResource(R.drawable.bg_cb_switch_1_08);
			}else if(plug==2){
				checkBox.setBackgroundResource(R.drawable.bg_cb_switch);
			}else {
				checkBox.setBackgroundResource(R.drawable.bg_cb_switch_1_08);
			}

			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkBoxClickListener != null){
						checkBoxClickListener.clickCheckBox(bean, checkBox.isChecked());
					}
				}
			});
		}
	}

	public interface CheckBoxClickListener{
		void clickCheckBox(SH08TimingBean bean, boolean isChecked);
	}

}
