/*
 * Turns a list of Part records into rows with a type icon, a display label, an optional mode label
 * and a state checkbox. getView recycles rows through a ViewHolder kept in the view's tag, and
 * bindData derives label and icon from the part's string fields. Clicking the checkbox writes the
 * new state into the Part and reports it to the listener given to setIPartControlListener. That
 * listener is read at click time, so it may be set after rows are bound.
 */
package com.minolio.smart.product.anhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.product.anhome.bean.Part;

public class PartListAdapter extends ListBaseAdapter<Part> {

    public PartListAdapter(Context context) {
        super(context);
    }

    /**
     * Recycled rows reuse their holder, so any view state that bindData does not set carries over
     * from the row's earlier item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_part_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindData(getItem(position));

        return convertView;
    }

    /**
     * Receives a Part whose ctrl has already been updated from the checkbox; this adapter always
     * passes 1 as the second argument.
     */
    public interface IPartControlListener {
        void changeStateCallback(Part part, int ctrl);
    }

    /**
     * A single listener shared by all rows; while it is null, clicks neither update the Part nor
     * report anything.
     */
    private IPartControlListener partControlListener;

    public void setIPartControlListener(IPartControlListener partControlListener) {
        this.partControlListener = partControlListener;
    }

    private class ViewHolder {
        ImageView iv_type;
        TextView tv_name_and_mac;
        TextView tv_mode;
        CheckBox cb_state;

        public ViewHolder(View convertView) {
            iv_type = (ImageView) ViewUtil.findView(convertView, R.id.iv_type);
            tv_name_and_mac = (TextView) ViewUtil.findView(convertView, R.id.tv_name_and_mac);
            tv_mode = (TextView) ViewUtil.findView(convertView, R.id.tv_mode);
            cb_state = (CheckBox) ViewUtil.findView(convertView, R.id.cb_state);
        }

        public void bindData(final Part part) {
            // trim is called on name directly, so name must be non-null.
            String type = part.name.trim();
            // Without a name, fall back to a label derived from the part type
            if (TextUtils.isEmpty(type)) {
                String[] parts_types = mContext.getResources().getStringArray(R.array.parts_type);
                // Types 21 and 10 get their own strings; any type other than 20 is used as a
                // numeric index into parts_type, so type "3" yields parts_types[3]. A null,
                // non-numeric or negative type, or an index past the array end, throws, and the
                // catch turns that into the other_security label.
                try {
                    if ("21".equals(part.type)) {
                        type = mContext.getString(R.string.gatelock);
                    } else if ("10".equals(part.type)) {
                        type = mContext.getString(R.string.sense_water);
                    } else {
                        if ("20".equals(part.type)) {// type 20 uses the last entry of parts_type
                            type = parts_types[parts_types.length - 1];
                        } else {
                            type = parts_types[Integer.valueOf(part.type)];
                        }
                    }
                } catch (Exception e) {
                    type = mContext.getString(R.string.other_security);
                }
            }
            String pid = part.pid;

            // pid is shown only when the label is empty. When both are present the label wins, and
            // when both are empty the view keeps the text it already held.
            if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(pid)) {
                tv_name_and_mac.setText(pid);
            } else if (!TextUtils.isEmpty(type) && TextUtils.isEmpty(pid)) {
                tv_name_and_mac.setText(type);
            } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pid)) {
                tv_name_and_mac.setText(type);
            }

            String[] parts_modes = mContext.getResources().getStringArray(R.array.parts_modes);
            // mode must parse as an integer, because a NumberFormatException here is not caught.
            // Values 1 to 4 map to parts_modes[mode - 1], so mode "2" shows parts_modes[1]; any
            // other value hides the label.
            if (Integer.valueOf(part.mode) > 0 && Integer.valueOf(part.mode) < 5) {
                tv_mode.setVisibility(View.VISIBLE);
                tv_mode.setText(parts_modes[Integer.valueOf(part.mode) - 1]);
            } else {
                tv_mode.setVisibility(View.GONE);
            }

            // Only the exact string "0" unchecks the box; any other value, null included, checks
            // it.
            if ("0".equals(part.ctrl)) {
                cb_state.setChecked(false);
            } else {
                cb_state.setChecked(true);
            }

            // A String switch throws NullPointerException when type is null. Unknown types fall
            // through to parts_other.
            switch (part.type) {
                case "21":
                    iv_type.setImageResource(R.drawable.parts_gatelock);
                    break;
                case "1":
                    iv_type.setImageResource(R.drawable.parts_infrared);
                    // This is the only place the checkbox is made visible; other types leave it as
                    // the layout or an earlier binding of this row set it.
                    cb_state.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    iv_type.setImageResource(R.drawable.parts_en_mg);
                    break;
                case "3":
                    iv_type.setImageResource(R.drawable.parts_smoke);
                    break;
                case "4":
                    iv_type.setImageResource(R.drawable.parts_gas);
                    break;
                case "5":
                    iv_type.setImageResource(R.drawable.parts_correlation);
                    break;
                case "6":
                    iv_type.setImageResource(R.drawable.parts_correlation);
                    break;
                case "7":
                    iv_type.setImageResource(R.drawable.parts_correlation);
                    break;
                case "11":
                    iv_type.setImageResource(R.drawable.parts_other);
                    break;
                case "12":
                    iv_type.setImageResource(R.drawable.parts_other);
                    break;
                case "22":
                    iv_type.setImageResource(R.drawable.parts_sos);
                    break;
                case "8":
                    iv_type.setImageResource(R.drawable.parts_other);
                    break;
                case "9":
                    iv_type.setImageResource(R.drawable.parts_other);
                    break;
                case "90":
                    iv_type.setImageResource(R.drawable.parts_outlet);
                    break;
                case "67":
                    iv_type.setImageResource(R.drawable.parts_curtain);
                    break;
                case "0":
                    iv_type.setImageResource(R.drawable.parts_remote);
                    break;
                case "20":
                    // Type 20 hides the mode label even when mode is between 1 and 4, overriding
                    // the check above.
                    tv_mode.setVisibility(View.GONE);
                    iv_type.setImageResource(R.drawable.parts_doorbell);
                    break;
                case "10":
                    iv_type.setImageResource(R.drawable.water_feeling);
                    break;
                default:
                    iv_type.setImageResource(R.drawable.parts_other);
                    break;
            }

            // A new listener is installed on each bind, so it captures the Part now shown and not
            // the one the recycled row held before.
            cb_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (partControlListener != null) {
                        // By the time onClick runs the CheckBox has already toggled, so isChecked
                        // gives the new state, stored in the Part as "1" or "0".
                        part.ctrl = cb_state.isChecked() ? "1" : "0";
                        partControlListener.changeStateCallback(part, 1);
                    }
                }
            });
        }
    }
}
