/*
 * Shows a list of weekdays, each row a label and a checkbox, and reports selection changes to one
 * registered listener. getView reuses row views through a ViewHolder kept in the view's tag, and
 * bindData writes each WeekBean's label and isSelect flag into its row. A tap on the checkbox or
 * on the whole row passes the bean and the new checked state to the listener. Nothing here writes
 * isSelect back, so getSelected returns whatever the listener or other code has stored in the
 * beans.
 */
package com.minolio.smart.product.Switch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minolio.base.adapter.MultiChoiceBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.product.Switch.bean.WeekBean;

import java.util.ArrayList;
import java.util.List;

public class RepetitionCustomAdapter extends MultiChoiceBaseAdapter<WeekBean> {

    private CheckBoxClickListener checkBoxClickListener;

    public RepetitionCustomAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered; a recycled view gives back
        // its saved holder, so the view lookups are not repeated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_repetition_custom,
                    null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(getItem(position));

        return convertView;
    }

    @Override
    public List<WeekBean> getSelected() {
        // With no items this returns null, not an empty list; with items but none selected it
        // returns an empty list.
        if (mDataList == null || mDataList.size() < 1) {
            return null;
        }
        List<WeekBean> data = new ArrayList<WeekBean>();
        for (WeekBean date : mDataList) {
            if (date.isSelect) {
                data.add(date);
            }
        }
        return data;
    }

    class ViewHolder {
        public TextView tv;
        public CheckBox cb;
        public RelativeLayout rl;

        public ViewHolder(View view) {
            tv = ViewUtil.findView(view, R.id.tv);
            cb = ViewUtil.findView(view, R.id.cb);
            rl = ViewUtil.findView(view, R.id.rl);
        }

        public void bindData(final WeekBean bean) {
            tv.setText(bean.week);
            cb.setChecked(bean.isSelect);
            // The listener is set again on every bind because a recycled row now holds a different
            // bean; by the time onClick runs the checkbox has toggled itself, so isChecked() is
            // the new state.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxClickListener != null) {
                        checkBoxClickListener.clickCheckBox(bean, cb.isChecked());
                    }
                }
            });
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips the checkbox by hand and reports the flipped value, e.g. a
                    // checked box becomes unchecked and the listener gets false.
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        checkBoxClickListener.clickCheckBox(bean, false);
                    } else {
                        cb.setChecked(true);
                        checkBoxClickListener.clickCheckBox(bean, true);
                    }
                }
            });
        }
    }

    public void setCheckBoxClickListener(
            CheckBoxClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public interface CheckBoxClickListener {
        void clickCheckBox(WeekBean bean, boolean isChecked);
    }
}
