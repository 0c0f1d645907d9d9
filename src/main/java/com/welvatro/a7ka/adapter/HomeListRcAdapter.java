/*
 * Shows home-screen goods beans as RecyclerView rows with a thumbnail, a name and a shop price,
 * using the item_home_rc layout. RecyclerView calls onCreateViewHolder to inflate a row, and its
 * ViewHolder finds the image and text views once. onBindViewHolder then casts the bean at a
 * position, passes its thumbnail to ImageLoader.display, fills the texts and sends row clicks with
 * that position to the listener registered by setOnItemClickListener.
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
import com.welvatro.a7ka.entity.remote.HomeEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.ImageLoader;

import java.util.List;

public class HomeListRcAdapter extends RecyclerView.Adapter<HomeListRcAdapter.ViewHolder> {
    Context mContext;
    List<?> mDatas;
    private OnItemClickerListener onItemClickerListener;

    public HomeListRcAdapter(Context mContext, List<?> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // but leaves attaching it to RecyclerView itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_rc, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Elements must be HomeEntity.DataBean.GoodsBean, or the cast throws ClassCastException.
        HomeEntity.DataBean.GoodsBean bean = (HomeEntity.DataBean.GoodsBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, bean.getThumb());
        holder.textName.setText(bean.getName());
        holder.textPrice.setText(bean.getShop_price());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing.
                if (onItemClickerListener != null) {
                    onItemClickerListener.onClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickerListener listener) {
        this.onItemClickerListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private ImageView imgHead;
        private TextView textName;
        private TextView textPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imgHead = itemView.findViewById(R.id.item_home_list_img_head);
            textName = itemView.findViewById(R.id.item_home_list_text_name);
            textPrice = itemView.findViewById(R.id.item_home_list_text_price);
        }
    }
}
