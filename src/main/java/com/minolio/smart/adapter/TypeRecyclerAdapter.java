/*
 * Shows a list of SmallTypeRecyclerAdapterBean items as a mix of text headers and icon cells, with
 * each item's view type taken from the bean itself. onCreateViewHolder builds a TextHolder for
 * type 1 and a GridHolder for every other type, and onBindViewHolder fills each holder by its
 * type. Taps are reported only for type 2 items, through the listener set with
 * setOnItemClickLitener. The list reference is kept as passed in, so after changing it the caller
 * must notify the adapter.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.bean.SmallTypeRecyclerAdapterBean;

import java.util.List;

public class TypeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SmallTypeRecyclerAdapterBean> datas;
    /**
     * Read at bind time, so rows bound before it is set get no click handler until they are bound
     * again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public TypeRecyclerAdapter(Context context, List<SmallTypeRecyclerAdapterBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean chooses its own layout; any value other than 1 gets the grid layout.
        return datas.get(position).getmViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_choose_type_text, parent, false);
            holder = new TextHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.activity_chose_device_recycler_item, parent, false);
            holder = new GridHolder(view);
        }

        return holder;
    }

    // View types: 1 = text header, 2 = clickable icon item, 3 = search icon without text
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.mName.setText(context.getResources().getString(datas.get(position).getStrId()));
        } else if (getItemViewType(position) == 2) {
            GridHolder gridHolder = (GridHolder) holder;
            gridHolder.mIcon.setImageResource(datas.get(position).getImageId());
            gridHolder.mSmallName.setText(context.getResources().getString(datas.get(position).getStrId()));

            // The listener is attached on each bind and captures the bound position, so a tap
            // reports that index with the fixed type 2, even if the list later shifts without a
            // rebind.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = position;
                        mOnItemClickLitener.OnItemClick(pos, 2);
                    }
                });
            }
        } else if (getItemViewType(position) == 3) {
            GridHolder gridHolder = (GridHolder) holder;
            // Type 3 ignores the bean's image and text and always shows the search icon with an
            // empty label.
            gridHolder.mIcon.setImageResource(R.drawable.wifi_configsearch_white);
            gridHolder.mSmallName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickLitener {
        /**
         * position is the adapter index at bind time; this adapter always passes 2 as type.
         */
        void OnItemClick(int position, int type);
    }

    public class GridHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mSmallName;

        public GridHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_recycler);
            mSmallName = (TextView) itemView.findViewById(R.id.tv_recycler);
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        TextView mName;

        public TextHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }
    }
}
