/*
 * Turns a list of SmartUserDevice records into rows of a list view that share one recycled row
 * layout. getView inflates or reuses a row, keeps its child views in a ViewHolder stored as the
 * view tag, attaches a fresh on/off listener and then passes the item to bindDatas. bindDatas
 * fills in the MAC and name, then picks a binder by the device's big type. Each binder maps the
 * device state, as text, to a status string, a text colour and an icon. Only the valve binder also
 * sets the on/off checkbox.
 */
package com.minolio.smart.product.valves.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.SmartUserDevice;

/**
 * 智能家居适配器
 */
public class ValveUserDeviceListAdapter extends ListBaseAdapter<SmartUserDevice> {

    /**
     * The context goes up to ListBaseAdapter, which supplies the mInflater, mContext and getItem
     * used below.
     */
    public ValveUserDeviceListAdapter(Context context) {
        super(context);
    }

    /**
     * Builds one row: it reuses convertView when the list offers one, otherwise inflates a new
     * row, and it always rebinds the item at position, because a reused row still shows the
     * previous device.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null root the row is not attached to the list, and the layout attributes on
            // the row's root element are not applied against the parent.
            convertView = mInflater.inflate(R.layout.adapter_valve_user_device_list, null);
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag lets later reuse of this row skip the six findView
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener replaces the old one on every bind, so a reused row never has more than
        // one. It is set for every device type, before bindDatas, so a setChecked call during
        // binding that changes the box (only the valve binder makes one) runs this callback. The
        // callback ignores position and isChecked.
        holder.cb_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.getDeviceReqType("");
            }
        });
        holder.bindDatas(getItem(position));
        return convertView;
    }

    /**
     * Non-static inner class so its binders can read the adapter's mContext for colours.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_alias, tv_did, tv_state;
        ProgressBar pb_state;
        CheckBox cb_on_off;

        /**
         * Finds each child of the row layout once and casts it to its widget type; the fields then
         * serve every later bind of this row.
         */
        public ViewHolder(View view) {
            iv_icon = (ImageView) ViewUtil.findView(view, R.id.iv_icon);
            tv_alias = (TextView) ViewUtil.findView(view, R.id.tv_alias);
            tv_did = (TextView) ViewUtil.findView(view, R.id.tv_did);
            tv_state = (TextView) ViewUtil.findView(view, R.id.tv_state);
            pb_state = (ProgressBar) ViewUtil.findView(view, R.id.pb_state);
            cb_on_off = (CheckBox) ViewUtil.findView(view, R.id.cb_on_off);
        }

        /**
         * Name and MAC are set for every item. The state views are set only when dvBigType matches
         * one of the five names, ignoring case. The literal sits on the left, so a null dvBigType
         * matches nothing. In that case, and for any other type, the state text, colour, icon and
         * checkbox keep whatever the recycled row last showed.
         */
        public void bindDatas(SmartUserDevice bean) {
            tv_did.setText(bean.MAC);
            tv_alias.setText(bean.DeviceName);
            if ("anhome".equalsIgnoreCase(bean.dvBigType)) {
                bindDatas2AnHome(bean);
            } else if ("humidifier".equalsIgnoreCase(bean.dvBigType)) {
                bindDatas2Humidifier(bean);
            } else if ("switch".equalsIgnoreCase(bean.dvBigType)) {
                bindDatas2Switch(bean);
            } else if ("light".equalsIgnoreCase(bean.dvBigType)) {
                bindDatas2Light(bean);
            } else if ("valve".equalsIgnoreCase(bean.dvBigType)) {
                bindDatas2Valve(bean);
            }
        }

        /**
         * "0" shows disarming in red, "1" arming in green, "2" bypass in green and "99" online in
         * green, all with the on icon. Any other value, for example "5", shows offline in black
         * with the off icon. Note that "0" still uses the on icon.
         */
        private void bindDatas2AnHome(SmartUserDevice bean) {
            // Concatenating with "" turns DeviceState into text whatever its type, so the cases
            // compare strings; if the field is a null reference it becomes "null" and lands in
            // default.
            switch ("" + bean.DeviceState) {
                case "0":
                    tv_state.setText(R.string.disarming);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    iv_icon.setImageResource(R.drawable.ic_anhome_on);
                    break;
                case "1":
                    tv_state.setText(R.string.arming);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_anhome_on);
                    break;
                case "2":
                    tv_state.setText(R.string.bypass);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_anhome_on);
                    break;
                case "99":
                    tv_state.setText(R.string.online);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_anhome_on);
                    break;
                default:
                    tv_state.setText(R.string.offline);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    iv_icon.setImageResource(R.drawable.ic_anhome_off);
                    break;
            }
        }

        /**
         * "0" gives close in red with the gray icon, "1" open and "99" online, both in green with
         * the blue icon. Anything else is offline in black with the gray icon.
         */
        private void bindDatas2Humidifier(SmartUserDevice bean) {
            switch ("" + bean.DeviceState) {
                case "0":
                    tv_state.setText(R.string.close);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_gray);
                    break;
                case "1":
                    tv_state.setText(R.string.open);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_blue);
                    break;
                case "99":
                    tv_state.setText(R.string.online);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_blue);
                    break;
                default:
                    tv_state.setText(R.string.offline);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_gray);
                    break;
            }
        }

        /**
         * Picks an icon pair by dvtype for four models, ignoring case. A null or different dvtype
         * matches none of them, so nothing in the state area is changed for that row.
         */
        private void bindDatas2Switch(SmartUserDevice bean) {
            if ("SH-02".equalsIgnoreCase(bean.dvtype)) {
                // SH-02, SH-03 and SH-09 follow the same pattern: "0" close in red with gray, "1"
                // open and "99" online in green with blue, else offline in black with gray.
                switch ("" + bean.DeviceState) {
                    case "0":
                        tv_state.setText(R.string.close);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                        iv_icon.setImageResource(R.drawable.ic_type_sh02_gray);
                        break;
                    case "1":
                        tv_state.setText(R.string.open);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh02_blue);
                        break;
                    case "99":
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh02_blue);
                        break;
                    default:
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                        iv_icon.setImageResource(R.drawable.ic_type_sh02_gray);
                        break;
                }
            } else if ("SH-03".equalsIgnoreCase(bean.dvtype)) {
                switch ("" + bean.DeviceState) {
                    case "0":
                        tv_state.setText(R.string.close);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                        iv_icon.setImageResource(R.drawable.ic_type_sh03_gray);
                        break;
                    case "1":
                        tv_state.setText(R.string.open);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh03_blue);
                        break;
                    case "99":
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh03_blue);
                        break;
                    default:
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                        iv_icon.setImageResource(R.drawable.ic_type_sh03_gray);
                        break;
                }
            } else if ("SH-08".equalsIgnoreCase(bean.dvtype)) {
                // SH-08 differs from the other switches in which values count as open.
                switch ("" + bean.DeviceState) {
                    case "0":
                        tv_state.setText(R.string.close);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                        iv_icon.setImageResource(R.drawable.ic_type_sh08_gray);
                        break;
                    // Only 64, 128 and 192 show open for this model. A state of "1", which means
                    // open for the other switches, falls through to default here and shows
                    // offline.
                    case "64":
                    case "128":
                    case "192":
                        tv_state.setText(R.string.open);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh08_blue);
                        break;
                    case "99":
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh08_blue);
                        break;
                    default:
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                        iv_icon.setImageResource(R.drawable.ic_type_sh08_gray);
                        break;
                }
            } else if ("SH-09".equalsIgnoreCase(bean.dvtype)) {
                switch ("" + bean.DeviceState) {
                    case "0":
                        tv_state.setText(R.string.close);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                        iv_icon.setImageResource(R.drawable.ic_type_sh09_gray);
                        break;
                    case "1":
                        tv_state.setText(R.string.open);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh09_blue);
                        break;
                    case "99":
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                        iv_icon.setImageResource(R.drawable.ic_type_sh09_blue);
                        break;
                    default:
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                        iv_icon.setImageResource(R.drawable.ic_type_sh09_gray);
                        break;
                }
            }
        }

        /**
         * Uses the same state mapping and the same humidifier drawables as bindDatas2Humidifier,
         * so a light row looks like a humidifier row apart from its name and MAC.
         */
        private void bindDatas2Light(SmartUserDevice bean) {
            switch ("" + bean.DeviceState) {
                case "0":
                    tv_state.setText(R.string.close);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_gray);
                    break;
                case "1":
                    tv_state.setText(R.string.open);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_blue);
                    break;
                case "99":
                    tv_state.setText(R.string.online);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_blue);
                    break;
                default:
                    tv_state.setText(R.string.offline);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    iv_icon.setImageResource(R.drawable.ic_type_humidifier_gray);
                    break;
            }
        }

        /**
         * Same text and colour rules as the humidifier, with water icons. This is the only binder
         * that sets cb_on_off: checked for "1" and "99", unchecked for "0" and every other value.
         */
        private void bindDatas2Valve(SmartUserDevice bean) {
            switch ("" + bean.DeviceState) {
                case "0":
                    tv_state.setText(R.string.close);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    iv_icon.setImageResource(R.drawable.ic_type_water_gray);
                    // setChecked runs the listener attached in getView only when this changes the
                    // box's current state. A reused row that was already unchecked stays quiet.
                    cb_on_off.setChecked(false);
                    break;
                case "1":
                    tv_state.setText(R.string.open);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_type_water_blue);
                    cb_on_off.setChecked(true);
                    break;
                case "99":
                    tv_state.setText(R.string.online);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
                    iv_icon.setImageResource(R.drawable.ic_type_water_blue);
                    // Online counts as on here, so "99" ticks the box just as "1" does.
                    cb_on_off.setChecked(true);
                    break;
                default:
                    tv_state.setText(R.string.offline);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    iv_icon.setImageResource(R.drawable.ic_type_water_gray);
                    cb_on_off.setChecked(false);
                    break;
            }
        }
    }

}
