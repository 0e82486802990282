/*
 * Feeds a grid of the user's devices. Each cell shows the device name and an icon that
 * AppUtil.initIcon picks from the device type and flag. setDatas swaps in a new list and refreshes
 * the grid.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;

import java.util.List;

/**
 * 创建情景添加设备gridView
 */
public class SceneAddDeviceGridViewAdapter extends BaseAdapter {
    private static final String TAG = "SceneAddDeviceGridViewAdapter";

    private Context context;
    private List<SmartUserDevice> list_device;


    public SceneAddDeviceGridViewAdapter(Context ctx, List<SmartUserDevice> datas) {
        this.context = ctx;
        this.list_device = datas;

    }

    /**
     * 设置数据源
     */
    public void setDatas(List<SmartUserDevice> datas) {
        // Replaces the reference without copying, then redraws the grid.
        list_device = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells until a list is set.
        return list_device == null ? 0 : list_device.size();
    }

    @Override
    public Object getItem(int position) {
        return list_device.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.activity_chose_device_gv_item, null);
            holder = new ViewHolder();

            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);


            convertView.setTag(holder);
        }
        // Logs the whole list each time a cell is drawn.
        Logger.i(TAG,".................list_device="+list_device);

        SmartUserDevice bean_sub_device = list_device.get(position);

        holder.tv.setText(bean_sub_device.DeviceName);


        holder.binddata(bean_sub_device);

        return convertView;
    }

    public class ViewHolder {
        ImageView iv;
        TextView tv;

        public void binddata(SmartUserDevice bean_sub_device) {

            AppUtil.initIcon(iv, bean_sub_device.dvtype, bean_sub_device.flag);
        }
    }

}
