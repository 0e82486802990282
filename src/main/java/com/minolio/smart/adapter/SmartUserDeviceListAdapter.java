/*
 * Fills each row of a device list with one SmartUserDevice: its MAC, its name, a state label
 * coloured by state code, and an icon chosen from the device's category and model. getView reuses
 * a row's ViewHolder through the view tag, gives a missing state the value "-1" and then hands the
 * item to bindDatas. bindDatas sets the text and state first, then picks one icon method from
 * dvBigType; some of these also look at dvtype or at the region flag. Two steps write defaults
 * back into the item itself (the state in getView, the flag for humidifiers), so the adapter's
 * data changes as rows are shown.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.util.Logger;

public class SmartUserDeviceListAdapter extends ListBaseAdapter<SmartUserDevice> {
    /**
     * Log tag, used by the flag log in setIconImageViewSH192021.
     */
    private static final String TAG = "SmartUserDeviceListAdapter";

    public SmartUserDeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_ attributes in the XML are not
            // applied; the new holder goes into the tag so a recycled row skips the view lookups.
            convertView = mInflater.inflate(R.layout.adapter_smart_user_device_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SmartUserDevice smartUserDevice = getItem(position);
        // The state switches compare strings, so a null state is replaced by "-1" in the item
        // itself. For anhome devices "-1" falls to the default and shows offline; for every other
        // category it hits the explicit offline case.
        if (smartUserDevice.DeviceState == null) {
            smartUserDevice.DeviceState = "-1";
        }
        viewHolder.bindDatas(smartUserDevice);
        return convertView;
    }

    /**
     * Non-static so it can read mContext and call the outer icon helpers. One instance lives per
     * row view and is rebound for each item that row shows.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_alias;
        TextView tv_did;
        TextView tv_state;
        ProgressBar pb_state;

        public ViewHolder(View rootView) {
            iv_icon = (ImageView) ViewUtil.findView(rootView, R.id.iv_icon);
            tv_alias = (TextView) ViewUtil.findView(rootView, R.id.tv_alias);
            tv_did = (TextView) ViewUtil.findView(rootView, R.id.tv_did);
            tv_state = (TextView) ViewUtil.findView(rootView, R.id.tv_state);
            pb_state = (ProgressBar) ViewUtil.findView(rootView, R.id.pb_state);
        }

        /**
         * Text and state are set for every item, but the icon is set only when dvBigType is one of
         * the six handled categories, compared ignoring case. A row for any other category keeps
         * the icon of the item it showed before.
         */
        public void bindDatas(SmartUserDevice smartUserDevice) {
            tv_did.setText(smartUserDevice.MAC);
            tv_alias.setText(smartUserDevice.DeviceName);
            bindDeviceState(smartUserDevice);
            if ("anhome".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                bindDatas2AnHome(smartUserDevice);
            } else if ("humidifier".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                bindDatas2Humidifier(smartUserDevice);
            } else if ("switch".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                bindDatas2Switch(smartUserDevice);
            } else if ("light".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                bindDatas2Light(smartUserDevice);
            } else if ("valve".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                bindDatas2Valve(smartUserDevice);
            } else if ("doorbell".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                bindDatas2Lamp(smartUserDevice);
            }
        }

        /**
         * Maps the state code to a label and colour using three tables. Anhome uses 0, 1 and 2 for
         * disarmed, armed and bypass, and shows offline for every unlisted code. Valve shows
         * online for everything except -1. All other categories read 0 as closed, -1 as offline,
         * 99 as online and any other code as open; for example a switch with state "5" shows open
         * in the primary-light colour.
         */
        private void bindDeviceState(SmartUserDevice smartUserDevice) {
            if ("anhome".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                // DeviceState is a String here, so appending "" leaves it unchanged, and getView
                // has already replaced null with "-1".
                switch (smartUserDevice.DeviceState + "") {
                    case "0": {
                        tv_state.setText(R.string.disarming);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                    break;
                    case "1": {
                        tv_state.setText(R.string.arming);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                    break;
                    case "2": {
                        tv_state.setText(R.string.bypass);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                    break;
                    case "99": {
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                    break;
                    default: {
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    break;
                }
            } else if ("valve".equalsIgnoreCase(smartUserDevice.dvBigType)) {
                switch (smartUserDevice.DeviceState + "") {
                    // A valve at code 0 still reads online; only the red colour tells it apart
                    // from 99 and the default.
                    case "0": {
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                    break;
                    case "-1": {
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    break;
                    case "99": {
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                    break;
                    default: {
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                }
            } else {
                switch (smartUserDevice.DeviceState + "") {
                    case "0": {
                        tv_state.setText(R.string.close);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                    break;
                    case "-1": {
                        tv_state.setText(R.string.offline);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    break;
                    case "99": {
                        tv_state.setText(R.string.online);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                    break;
                    default: {
                        tv_state.setText(R.string.open);
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    }
                }
            }
        }

        /**
         * Matches dvtype by substring after upper-casing, and the first hit wins. For example
         * "ag-l3-x" becomes "AG-L3-X" and picks home_ag_l3. If nothing matches, the icon is left
         * unchanged.
         */
        private void bindDatas2Lamp(SmartUserDevice smartUserDevice) {
            if (smartUserDevice.dvtype.toUpperCase().contains("AG-L1")) {
                iv_icon.setImageResource(R.drawable.home_ag_l1);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("AG-L2")) {
                iv_icon.setImageResource(R.drawable.home_ag_l2);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("AG-L3")) {
                iv_icon.setImageResource(R.drawable.home_ag_l3);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("AG-L4")) {
                iv_icon.setImageResource(R.drawable.home_ag_l4);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("AG-L5")) {
                iv_icon.setImageResource(R.drawable.home_ag_l5);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("AG-L6")) {
                iv_icon.setImageResource(R.drawable.home_ag_l6);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("HC-L-01")) {
                iv_icon.setImageResource(R.drawable.home_shc_l);
            }
        }

        /**
         * Every valve model gets the same icon.
         */
        private void bindDatas2Valve(SmartUserDevice smartUserDevice) {
            iv_icon.setImageResource(R.drawable.home_sh07s);
        }

        /**
         * Unlike the switch and lamp lookups, these are whole-string matches ignoring case. Any
         * unlisted model falls back to the T10 icon, so an anhome row always gets an icon.
         */
        private void bindDatas2AnHome(SmartUserDevice smartUserDevice) {
            if (smartUserDevice.dvtype.equalsIgnoreCase("T60-GW")) {
                iv_icon.setImageResource(R.drawable.home_t60);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T0-01") || smartUserDevice.dvtype.equalsIgnoreCase("T0")) {
                iv_icon.setImageResource(R.drawable.home_t10);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T20-01")) {
                iv_icon.setImageResource(R.drawable.home_t20);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T80-01")) {
                iv_icon.setImageResource(R.drawable.home_t80);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T11-01")) {
                iv_icon.setImageResource(R.drawable.home_t11);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T12-01")) {
                iv_icon.setImageResource(R.drawable.home_t12);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T17-01")) {
                iv_icon.setImageResource(R.drawable.home_t17);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T-18-01")) {
                iv_icon.setImageResource(R.drawable.home_icon_t18);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T30-01") || smartUserDevice.dvtype.equalsIgnoreCase("T-30-01-0001")) {
                iv_icon.setImageResource(R.drawable.home_t30);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T50-01")) {
                iv_icon.setImageResource(R.drawable.home_t50);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("T90-01")) {
                iv_icon.setImageResource(R.drawable.home_t90);
            } else {
                //默认图标
                iv_icon.setImageResource(R.drawable.home_t10);
            }
        }

        /**
         * An empty or null flag is stored back into the item as "0" and so shows the first icon.
         * Flags 0 to 8 each pick one icon, and any other number leaves the icon unchanged. A
         * non-numeric flag makes parseInt throw NumberFormatException.
         */
        private void bindDatas2Humidifier(SmartUserDevice smartUserDevice) {
            if (TextUtils.isEmpty(smartUserDevice.flag)) {
                smartUserDevice.flag = "0";
            }
            switch (Integer.parseInt(smartUserDevice.flag)) {
                case 0:
                    iv_icon.setImageResource(R.drawable.home_sja11a);
                    break;
                case 1:
                    iv_icon.setImageResource(R.drawable.home_sja11b);
                    break;
                case 2:
                    iv_icon.setImageResource(R.drawable.home_sja11c);
                    break;
                case 3:
                    iv_icon.setImageResource(R.drawable.home_sja12a);
                    break;
                case 4:
                    iv_icon.setImageResource(R.drawable.home_sja12b);
                    break;
                case 5:
                    iv_icon.setImageResource(R.drawable.home_sja12c);
                    break;
                case 6:
                    iv_icon.setImageResource(R.drawable.home_sja13);
                    break;
                case 7:
                    iv_icon.setImageResource(R.drawable.home_sja15);
                    break;
                case 8:
                    iv_icon.setImageResource(R.drawable.home_sja16);
                    break;
                default:
                    break;
            }
        }

        private void bindDatas2Switch(SmartUserDevice smartUserDevice) {
            initSwitchIcon(smartUserDevice);
        }

        /**
         * Order matters because most checks are substring tests. "SH-02MINI", "SH-02C" and
         * "SH-02PRO" all contain "SH-02", so they are tested first; for example "sh-02c-eu"
         * becomes "SH-02C-EU" and stops at home_sh02c. The SH-18 family uses whole-string matches
         * instead, so "SH-18-2" matches none of them, nor any later test, and keeps the previous
         * icon.
         */
        private void initSwitchIcon(SmartUserDevice smartUserDevice) {
            if (smartUserDevice.dvtype.toUpperCase().contains("SH-02MINI")) {
                iv_icon.setImageResource(R.drawable.home_sh02_us_mini);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-02C")) {
                iv_icon.setImageResource(R.drawable.home_sh02c);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-02PRO")) {
                iv_icon.setImageResource(R.drawable.home_sh02pro);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-02")) {
                // Plain SH-02 models take their icon from the region flag.
                setIconImageViewSH02(smartUserDevice, iv_icon);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-03")) {
                iv_icon.setImageResource(R.drawable.home_sh03);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-08")) {
                iv_icon.setImageResource(R.drawable.home_sh08);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-09")) {
                iv_icon.setImageResource(R.drawable.home_sh09);
            } else if (smartUserDevice.dvtype.toUpperCase().equalsIgnoreCase("SH-18-1")) {
                iv_icon.setImageResource(R.drawable.home_sh18_1);
            } else if (smartUserDevice.dvtype.toUpperCase().equalsIgnoreCase("SH-18")) {
                iv_icon.setImageResource(R.drawable.home_sh18);
            } else if (smartUserDevice.dvtype.toUpperCase().equalsIgnoreCase("SH-18A")) {
                iv_icon.setImageResource(R.drawable.home_sh18);
            } else if (smartUserDevice.dvtype.toUpperCase().equalsIgnoreCase("SH-18-3")) {
                iv_icon.setImageResource(R.drawable.home_sh18_3);
            } else if (smartUserDevice.dvtype.toUpperCase().equalsIgnoreCase("SH-18-4")) {
                iv_icon.setImageResource(R.drawable.home_sh18_4);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-30")) {
                iv_icon.setImageResource(R.drawable.home_sh30);
            } else if (smartUserDevice.dvtype.toUpperCase().contains("SH-20")) {
                // SH-20 models are also resolved by the region flag, through the outer helper.
                setIconImageViewSH192021(smartUserDevice, iv_icon);
            }
        }

        /**
         * Exact matches ignoring case; any other light model, including unknown ones, gets the
         * SH-05 icon.
         */
        private void bindDatas2Light(SmartUserDevice smartUserDevice) {
            if (smartUserDevice.dvtype.equalsIgnoreCase("SH-10")) {
                iv_icon.setImageResource(R.drawable.home_sh10);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("HG-01")) {
                iv_icon.setImageResource(R.drawable.home_hg_01);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("HG-02")) {
                iv_icon.setImageResource(R.drawable.home_hg_02);
            } else if (smartUserDevice.dvtype.equalsIgnoreCase("HG-03")) {
                iv_icon.setImageResource(R.drawable.home_hg_03);
            } else {
                iv_icon.setImageResource(R.drawable.home_sh05);
            }
        }
    }

    /**
     * The region flag picks among the SH-19 US, SH-20 UK and SH-21 EU icons. An empty or null flag
     * defaults to the US icon, while a non-empty flag other than 1, 2 or 3 leaves the icon as it
     * was.
     */
    private void setIconImageViewSH192021(SmartUserDevice smartUserDevice, ImageView iv_icon) {
        Logger.i(TAG, "....on.....flag=" + smartUserDevice.flag);
        if (!TextUtils.isEmpty(smartUserDevice.flag)) {
            if (smartUserDevice.flag.equals("3")) {
                iv_icon.setImageResource(R.drawable.home_sh19_us);
            } else if (smartUserDevice.flag.equals("1")) {
                iv_icon.setImageResource(R.drawable.home_sh20_uk);
            } else if (smartUserDevice.flag.equals("2")) {
                iv_icon.setImageResource(R.drawable.home_sh21_eu);
            }
        } else {
            iv_icon.setImageResource(R.drawable.home_sh19_us);
        }
    }

    /**
     * Picks the SH-02 icon from the region flag. An empty flag, or any flag other than 1, 2 or 3,
     * clears the icon.
     */
    private void setIconImageViewSH02(SmartUserDevice smartUserDevice, ImageView iv_icon) {
        // Cleared first because the row may be recycled: without this, a flag that matches no
        // branch would keep the previous device's icon.
        iv_icon.setImageDrawable(null);
        if (!TextUtils.isEmpty(smartUserDevice.flag)) {
            if (smartUserDevice.flag.equals("1")) {
                iv_icon.setImageResource(R.drawable.home_sh02_uk);
            } else if (smartUserDevice.flag.equals("2")) {
                iv_icon.setImageResource(R.drawable.home_sh02_eu);
            } else if (smartUserDevice.flag.equals("3")) {
                iv_icon.setImageResource(R.drawable.home_sh02_us);
            }
        }
    }
}
