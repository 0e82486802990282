/*
 * Drives a RecyclerView of scenes that mixes title rows with icon tiles; each row's kind comes
 * from the view type stored in its SceneRecyclerAdapterBean. Title rows show the scene name
 * rendered from HTML. Tiles show the name and an icon picked by image type, and in edit mode they
 * play a shared animation. Clicks and long clicks on tiles go to listeners set through the two
 * setters, and setSign switches edit mode.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.bean.scene.SceneRecyclerAdapterBean;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.MyAnimaUtils;

import java.util.List;

public class SceneRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SceneRecyclerAdapter";

    private Context context;
    private List<SceneRecyclerAdapterBean> list_scene;
    /**
     * view and holder hold only the most recently created row; each onCreateViewHolder call
     * overwrites them.
     */
    private View view;
    private RecyclerView.ViewHolder holder;

    //标记编辑状态，0：不可编辑，2：可编辑状态
    private String sign_editor="0";

    public SceneRecyclerAdapter(Context ctx, List<SceneRecyclerAdapterBean> data) {
        this.list_scene = data;
        this.context = ctx;
    }

    //定义接口
    public interface OnItemClickLitener {
        void OnItemClick(int position, int position_product);

    }

    public interface OnItemLongClickLitener {
        void OnItemLongClick(int position, int flag);

    }

    //定义监听对象
    private OnItemClickLitener mOnItemClickLitener;

    private OnItemLongClickLitener mOnItemLongClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener ItemClickLitener) {
        this.mOnItemClickLitener = ItemClickLitener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickLitener ItemLongClickLitener) {
        this.mOnItemLongClickLitener = ItemLongClickLitener;
    }

    /**
     * One Animation object serves every tile, so all tiles in edit mode run the same animation
     * together.
     */
    private Animation aniam = MyAnimaUtils.getAniam();


    /**
     * 设置长按的类型
     *
     * @param flag
     *            0：不编辑，2：可以编辑
     */
    public void setSign(String flag) {
        // When a tile is bound, only "0" clears its animation and only "2" starts it; other values
        // leave a recycled tile as it was. Nothing redraws here, so tiles already on screen pick
        // up the new mode only when they are rebound.
        this.sign_editor = flag;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 类型1和3为标题，其余为情景图标
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_myscene_title, parent, false);
            holder = new TextHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_myscene_title, parent, false);
            holder = new TextHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_adapter_scene_recycle_item, parent, false);
            // Every view type other than 1 and 3, unknown ones included, becomes a tile.
            holder = new GridHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever the bean stores, so it must match the 1 and 3 checks here and
        // in onBindViewHolder.
        return list_scene.get(position).getmViewType();//通过对象获取
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_scene, final int position) {

        if (getItemViewType(position) == 1 || getItemViewType(position) == 3) {
            TextHolder textHolder = (TextHolder) holder_scene;
            // The name is parsed as HTML, so any markup in it is rendered rather than shown as
            // text.
            textHolder.mName.setText(Html.fromHtml(list_scene.get(position).getBean().getName()));

        } else {
            //设置图标的动画
            if (sign_editor.equals("0")) {
                ((GridHolder) holder_scene).iv_scene.clearAnimation();
                ((GridHolder) holder_scene).tv_scene.clearAnimation();
            } else if (sign_editor.equals("2")) {
                ((GridHolder) holder_scene).iv_scene.startAnimation(aniam);
                ((GridHolder) holder_scene).tv_scene.startAnimation(aniam);
            }

            ((GridHolder) holder_scene).tv_scene.setText(list_scene.get(position).getBean().getName());

            SceneListRespBean bean = list_scene.get(position).getBean();
            Logger.i(TAG, "....0000000.....getImgType=" + bean.getImgType());
            // "01" shows a delete icon and "02" reuses the custom scene icon for the add tile. Any
            // other value leaves the icon unchanged.
            if (bean.getImgType().equals("1")) {
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_at_home);
            } else if (bean.getImgType().equals("2")) {
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_go_out);
            } else if (bean.getImgType().equals("3")) {
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_go_bed);
            } else if (bean.getImgType().equals("4")) {
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_get_up);
            } else if (bean.getImgType().equals("0")) {
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_scenario_custom);
            }
            else if (bean.getImgType().equals("01")){//删除
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_delete);
            }
            else if(bean.getImgType().equals("02")){//添加情景
                ((GridHolder) holder_scene).iv_scene.setImageResource(R.drawable.scene_scenario_custom);
            }




            // A listener is attached at bind time only if one is already set. The callback
            // receives the bind-time position and a fixed 2 as its second value.
            if (mOnItemClickLitener != null) {
                holder_scene.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mOnItemClickLitener.OnItemClick(position, 2);


                    }
                });

            }
            if (mOnItemLongClickLitener != null) {
                holder_scene.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    public boolean onLongClick(View v) {
                        mOnItemLongClickLitener.OnItemLongClick(position,2);
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            }

        }
    }


    public class TextHolder extends RecyclerView.ViewHolder {
        TextView mName;

        public TextHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_tetle1);
        }
    }


    @Override
    public int getItemCount() {
        return list_scene.size();
    }

    public class GridHolder extends RecyclerView.ViewHolder {

        public TextView tv_scene;
        public ImageView iv_scene;

        public GridHolder(View itemView) {
            super(itemView);
            this.iv_scene = (ImageView) itemView.findViewById(R.id.iv_scene);
            this.tv_scene = (TextView) itemView.findViewById(R.id.tv_scene);
        }

    }
}
