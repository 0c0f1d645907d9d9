/*
 * Shows a list of categories as grid cells with a thumbnail and a name, and a tap opens
 * HotActivity for the tapped category. RecyclerView asks onCreateViewHolder for an item_clazz_grid
 * cell, and onBindViewHolder then fills it from the list item at that position and sets its click
 * listener. The holder looks up the two child views once, so binding does not look them up again.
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
import com.welvatro.a7ka.entity.remote.CategorysEntity;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.HotActivity;
import com.welvatro.a7ka.utils.util.UI;

import java.util.List;

/**
 * Grid of child categories (CategorysEntity.DataBean.CategoryBean); a tap opens that category's
 * goods in HotActivity.
 */
public class ClazzGridRcAdapter extends RecyclerView.Adapter<ClazzGridRcAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Kept as given. Every element must be a CategoryBean, because binding casts without checking,
     * and later changes to the list show up only once the adapter is notified.
     */
    private final List<?> mDatas;

    public ClazzGridRcAdapter(Context context, List<?> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_clazz_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An element of any other type throws ClassCastException here.
        final CategorysEntity.DataBean.CategoryBean data = (CategorysEntity.DataBean.CategoryBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, data.getThumb());
        holder.textName.setText(data.getName());
        // Each bind makes a new listener that captures this row's item, so a recycled cell opens
        // the category it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The key intent_clazz_id has to match the key the opened screen reads.
                bundle.putString("intent_clazz_id", data.getId());
                UI.startAct(mContext, HotActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgHead;
        private final TextView textName;

        ViewHolder(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.item_clazz_grid_img_head);
            textName = itemView.findViewById(R.id.item_clazz_grid_text_name);
        }
    }
}
