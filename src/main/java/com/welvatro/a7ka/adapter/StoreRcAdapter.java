/*
 * Shows hot points-store goods in a RecyclerView and leaves tap handling to the caller. A row
 * click is forwarded, with its position, to the listener given through setOnItemClickListener.
 * Rows are built in onCreateViewHolder, cached in ViewHolder and filled in onBindViewHolder from
 * ScoreInfoEntity.DataBean.HotGoodsBean entries.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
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

import java.util.List;

public class StoreRcAdapter extends RecyclerView.Adapter<StoreRcAdapter.ViewHolder> {

    Context mContext;
    List<?> mDatas;
    /**
     * Stays null until setOnItemClickListener is called, and while it is null row taps do nothing.
     */
    private OnItemClickerListener onItemClickerListener;

    public StoreRcAdapter(Context context, List<?> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_store_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Hot goods use getThumb and getName, where GoodsBean uses getGoods_thumb and
        // getGoods_name. Any entry that is not a HotGoodsBean fails this cast.
        final ScoreInfoEntity.DataBean.HotGoodsBean data = (ScoreInfoEntity.DataBean.HotGoodsBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, data.getThumb());
        holder.textName.setText(data.getName());
        holder.textPrice.setText(data.getExchange_integral() + "\u5206");
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickerListener != null) {
                    // position is the value captured when this row was last bound, and the caller
                    // looks the item up in its own list by that index.
                    onItemClickerListener.onClick(v, position);
                }
            }
        });
    }

    /**
     * This can be called before or after rows are bound, because the click handler reads the field
     * at tap time, not at bind time.
     */
    public void setOnItemClickListener(OnItemClickerListener listener) {
        onItemClickerListener = listener;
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
            imgHead = itemView.findViewById(R.id.store_rc_img_head);
            textName = itemView.findViewById(R.id.store_rc_text_name);
            textPrice = itemView.findViewById(R.id.store_rc_text_price);
        }
    }
}
