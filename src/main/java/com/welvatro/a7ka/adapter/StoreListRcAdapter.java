/*
 * Shows points-store goods in a RecyclerView and opens the store detail screen for a tapped item.
 * Each row is inflated in onCreateViewHolder and its image and text views are cached in
 * ViewHolder. onBindViewHolder fills them from the ScoreInfoEntity.DataBean.GoodsBean at that
 * position. It uses the same row layout and view ids as StoreListAdapter.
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
import com.welvatro.a7ka.entity.remote.ScoreInfoEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.mine.StoreDetailActivity;
import com.welvatro.a7ka.utils.util.UI;

import java.util.List;

public class StoreListRcAdapter extends RecyclerView.Adapter<StoreListRcAdapter.ViewHolder> {

    Context mContext;
    /**
     * Every entry must be a ScoreInfoEntity.DataBean.GoodsBean, or the cast in onBindViewHolder
     * fails. The list is read directly by getItemCount, so it must not be null.
     */
    List<?> mDatas;
    private OnItemClickerListener onItemClickerListener;

    public StoreListRcAdapter(Context context, List<?> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_store_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ScoreInfoEntity.DataBean.GoodsBean data = (ScoreInfoEntity.DataBean.GoodsBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, data.getGoods_thumb());
        holder.textName.setText(data.getGoods_name());
        holder.textPrice.setText(data.getExchange_integral() + "\u5206");
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is sent under "intent_product_id", the same key the product
                // adapters use, but the target here is StoreDetailActivity.
                Bundle bundle = new Bundle();
                bundle.putString("intent_product_id", data.getGoods_id());
                UI.startAct(mContext, StoreDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private ImageView imgHead;
        private TextView textName;
        private TextView textPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imgHead = itemView.findViewById(R.id.store_list_img_head);
            textName = itemView.findViewById(R.id.store_list_text_name);
            textPrice = itemView.findViewById(R.id.store_list_text_price);
        }
    }
}
