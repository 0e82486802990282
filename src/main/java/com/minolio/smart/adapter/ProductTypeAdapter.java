/*
 * Lays out scenes as square tiles in a three-column grid, each showing its name and an icon chosen
 * by the scene's image type. getView sizes newly inflated tiles from the screen width. It binds
 * data through a ViewHolder stored in the view tag.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.base.adapter.ListBaseAdapter;
import com.minolio.base.utils.DisplayUtil;
import com.minolio.base.utils.ViewUtil;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.util.Logger;

public class ProductTypeAdapter extends ListBaseAdapter<SceneListRespBean> {

    private static final String TAG = "ProductTypeAdapter";

    public ProductTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // Computed on every call but applied only to newly inflated views. Recycled views keep the
        // size they got when they were created.
        final int itemWidth = computeItemSize();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_product_type, null);
            // Width and height are the same, so every tile is square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));

            //创建viewHolder
            vh = new ViewHolder();
            //找各个控件
            vh.iv = ViewUtil.findView(convertView, R.id.iv);
            vh.tv = ViewUtil.findView(convertView, R.id.tv);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SceneListRespBean entity = getItem(position);
        vh.bindDatas(entity);
        return convertView;
    }

    /**
     * 计算每个item的尺寸（三列）
     */
    private int computeItemSize() {
        // Subtracts 20dp of margin on each side and splits the rest three ways. For a 1080px
        // screen where 20dp is 60px, (1080 - 120) / 3 = 320px.
        return (DisplayUtil.screenWidth(mContext) - DisplayUtil.dip2px(mContext, 20.0F) * 2) / 3;
    }

    private class ViewHolder {
        private ImageView iv;
        private TextView tv;

        public void bindDatas(SceneListRespBean entity) {

            //图片类型绑定
            String image_type = entity.getImgType();

            Logger.i(TAG, ".........imgType=" + image_type);

            // Only "0" to "4" set an icon. Any other value leaves the ImageView as it was, so a
            // recycled tile keeps its earlier icon.
            if (image_type.equals("1")) {
                iv.setImageResource(R.drawable.scene_at_home);

            } else if (image_type.equals("2")) {
                iv.setImageResource(R.drawable.scene_go_out);


            } else if (image_type.equals("3")) {
                iv.setImageResource(R.drawable.scene_go_bed);


            } else if (image_type.equals("4")) {
                iv.setImageResource(R.drawable.scene_get_up);


            } else if (image_type.equals("0")) {
                iv.setImageResource(R.drawable.scene_scenario_custom);

            }
            tv.setText(entity.getName());
        }
    }
}
