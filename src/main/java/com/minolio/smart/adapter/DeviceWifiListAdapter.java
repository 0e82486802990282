/*
 * Shows the Wi-Fi networks a device can see, each row with its name and a signal icon. setDatas
 * sorts the incoming list strongest-first before handing it to the base adapter. getView reuses
 * rows through a ViewHolder kept in the view tag, and the holder picks one of five icons from the
 * signal strength.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.DeviceWifi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceWifiListAdapter extends ListBaseAdapter<DeviceWifi> {

    public DeviceWifiListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setDatas(List<DeviceWifi> datas) {
        // Sorts the caller's list in place, so the caller's order changes too. Every rssi must
        // parse as an integer, or the sort throws NumberFormatException.
        Collections.sort(datas, mDataCompator);
        super.setDatas(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_device_wifi_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DeviceWifi entity = getItem(position);
        vh.bindDatas(entity);
        return convertView;
    }

    private class ViewHolder {

        TextView tv_ssid;
        ImageView iv_signal;

        public ViewHolder(View view) {
            tv_ssid = ViewUtil.findView(view, R.id.tv_ssid);
            iv_signal = ViewUtil.findView(view, R.id.iv_signal);
        }

        public void bindDatas(DeviceWifi entity) {
            tv_ssid.setText(entity.ssid);
            // Uses the magnitude, so -65 and 65 fall in the same band. A lower magnitude means a
            // stronger signal.
            int val = Math.abs(Integer.valueOf(entity.rssi));//信号强度
            // The full icon covers magnitudes up to 50, then each icon covers a step of ten, down
            // to anything above 80. For example, rssi -65 gives 65 and shows wifi_icon_02.
            if (val <= 50) {
                iv_signal.setImageResource(R.drawable.wifi_icon_04);
            } else if (val > 50 && val <= 60) {
                iv_signal.setImageResource(R.drawable.wifi_icon_03);
            } else if (val > 60 && val <= 70) {
                iv_signal.setImageResource(R.drawable.wifi_icon_02);
            } else if (val > 70 && val <= 80) {
                iv_signal.setImageResource(R.drawable.wifi_icon_01);
            } else if (val > 80) {
                iv_signal.setImageResource(R.drawable.wifi_icon_00);
            }
        }
    }

    /*
     * 只要你数组内的对象实现了比较接口Comparable或者Comparator
     *
     * 自定义的排序规则就形成了。。。。java内的排序算法就会按照你所定义的规则进行排序。
     */

    private Comparator<DeviceWifi> mDataCompator = new Comparator<DeviceWifi>() {

        //其中主要是compare方法
        public int compare(DeviceWifi o1, DeviceWifi o2) {
            // Orders by rssi magnitude ascending, so -40 sorts before -70. Ties are broken by ssid
            // in String order, and equal magnitude plus equal ssid compare as 0.
            if (Math.abs(Integer.valueOf(o1.rssi)) > Math.abs(Integer.valueOf(o2.rssi))) {
                return 1;
            }
            if (Math.abs(Integer.valueOf(o1.rssi)) < Math.abs(Integer.valueOf(o2.rssi))) {
                return -1;
            }

            if (o1.ssid.compareTo(o2.ssid) > 0) {
                return 1;
            }
            if (o1.ssid.compareTo(o2.ssid) < 0) {
                return -1;
            }
            return 0;

        }

    };
}
