/*
 * Shows goods related to a product detail, one row per SameGoodsBean, with thumbnail, goods name
 * and shop price. The adapter does not navigate on its own. A row tap calls the listener from
 * setOnItemClickListener with the view and the bound position, and is ignored while no listener is
 * set. Rows reuse the store item layout and its view ids.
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
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.ImageLoader;

import java.util.List;

public class ProductDetailSameRcAdapter extends RecyclerView.Adapter<ProductDetailSameRcAdapter.ViewHolder>{
    Context mContext;
    List<?> mDatas;
    private OnItemClickerListener onItemClickerListener;

    public ProductDetailSameRcAdapter(Context context, List<?> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_store_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Items must be ProductDetailEntity.DataBean.SameGoodsBean, or this cast throws
        // ClassCastException.
        ProductDetailEntity.DataBean.SameGoodsBean data = (ProductDetailEntity.DataBean.SameGoodsBean) mDatas.get(position);

        ImageLoader.display(holder.imgHead,data.getThumb());
        holder.textName.setText(data.getGoods_name());
        // The price string is shown exactly as the bean holds it, with no currency added.
        holder.textPrice.setText(data.getShop_price());
        // A new listener is attached on every bind, so a recycled row reports its current
        // position.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickerListener!=null){
                    onItemClickerListener.onClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole item view, which serves as the tap target.
         */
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

    /**
     * 添加item的监听事件
     */
    public void setOnItemClickListener(OnItemClickerListener listener){
        // Since each tap reads the field at click time, the listener can be replaced later without
        // rebinding.
        this.onItemClickerListener = listener;
    }


}
