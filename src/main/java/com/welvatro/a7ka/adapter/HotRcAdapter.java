/*
 * Shows hot goods as RecyclerView rows with a thumbnail, a name and a shop price, and handles row
 * clicks itself instead of through a listener. onCreateViewHolder inflates a row, and its
 * ViewHolder finds the three views once. onBindViewHolder fills them from one goods bean and sets
 * a click handler. That handler packs the bean's goods id into a Bundle and hands it, with
 * mContext and ProductDetailActivity, to UI.startAct.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.HotEntity;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.utils.util.UI;

import java.util.List;

public class HotRcAdapter extends RecyclerView.Adapter<HotRcAdapter.ViewHolder> {
    Context mContext;
    /**
     * Each element is cast to HotEntity.DataBean.GoodsListBean when bound; an empty list yields no
     * rows, and a null list fails in getItemCount.
     */
    List<?> mDatas;

    public HotRcAdapter(Context mContext, List<?> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_hot_rc, parent, false));
    }

    @Override
    public void onBindViewHolder(HotRcAdapter.ViewHolder holder, final int position) {
        // Declared final so the click handler below can read this row's goods id when the row is
        // clicked.
        final HotEntity.DataBean.GoodsListBean data = (HotEntity.DataBean.GoodsListBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, data.getGoods_thumb());
        holder.textName.setText(data.getGoods_name());
        holder.textPrice.setText(data.getShop_price());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_product_id", data.getGoods_id());
                UI.startAct(mContext, ProductDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView imgHead;
        private final TextView textName;
        private final TextView textPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imgHead = itemView.findViewById(R.id.item_hot_img_head);
            textName = itemView.findViewById(R.id.item_hot_text_name);
            textPrice = itemView.findViewById(R.id.item_hot_text_price);
        }
    }
}
