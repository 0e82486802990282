/*
 * Binds a list of product types to card rows in a RecyclerView. Card clicks are reported, with the
 * row position, to a single listener set through setOnClickListener.
 */
package com.minolio.smart.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.smart.R;
import com.minolio.smart.bean.ProductType;

import java.util.List;

public class ProductTypeRecyclerAdapter extends RecyclerView.Adapter<ProductTypeRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<ProductType> datas;

    public ProductTypeRecyclerAdapter(Context ctx, List<ProductType> data) {
        this.context = ctx;
        // The list is kept by reference, so later changes to it appear only after the caller
        // notifies the adapter.
        this.datas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_type_recycler, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // imageId is passed as a drawable resource id and strId as a string resource id; neither
        // is a loaded value.
        viewHolder.iv.setImageResource(datas.get(position).imageId);
        viewHolder.tv.setText(datas.get(position).strId);

        // A new click listener is attached on every bind and captures the position at bind time. A
        // listener must be set before the first card click, because onClick calls it directly.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListener(v, position);
            }
        });

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView iv;
        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            iv = (ImageView) itemView.findViewById(R.id.adapter_iv_icon);
            tv = (TextView) itemView.findViewById(R.id.adapter_tv_name);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    //定义监听对象

    private RecyclerItemOnClickListener listener;


    public void setOnClickListener(RecyclerItemOnClickListener listener) {
        this.listener = listener;

    }

    //定义接口
    public interface RecyclerItemOnClickListener {
        void onListener(View v, int i);
    }
}
