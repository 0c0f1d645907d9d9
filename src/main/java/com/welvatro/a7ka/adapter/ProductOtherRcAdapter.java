/*
 * Shows a list of linked goods in a RecyclerView, one row per list entry, and opens the product
 * detail screen when a row is tapped. onCreateViewHolder inflates a row and ViewHolder caches its
 * image and two text views. onBindViewHolder casts the entry at that position and fills those
 * cached views. The constructor stores the caller's list as given, so a caller that changes that
 * list must notify the adapter itself.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;

import java.util.List;

public class ProductOtherRcAdapter extends RecyclerView.Adapter<ProductOtherRcAdapter.ViewHolder> {

    /**
     * Every entry must be a ProductDetailEntity.DataBean.LinkGoodsBean, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    List<?> mDatas;
    Context mContext;

    public ProductOtherRcAdapter(Context context, List<?> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public ProductOtherRcAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Giving parent with attachToRoot false applies the RecyclerView's layout params to the
        // row without adding it, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_product_other_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductOtherRcAdapter.ViewHolder holder, final int position) {
        // The entry is final so the click listener below can capture it. The listener is replaced
        // on every bind, so a recycled row opens the item it shows now.
        final ProductDetailEntity.DataBean.LinkGoodsBean data = (ProductDetailEntity.DataBean.LinkGoodsBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, data.getThumb());
        holder.textName.setText(data.getGoods_name());
        holder.textPrice.setText(data.getShop_price());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The id goes straight into the Intent under "intent_product_id", the same key the
                // other adapters put in their Bundle.
                intent.putExtra("intent_product_id", data.getGoods_id());
                mContext.startActivity(intent);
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
            imgHead = itemView.findViewById(R.id.item_product_link_img_head);
            textName = itemView.findViewById(R.id.item_product_link_text_name);
            textPrice = itemView.findViewById(R.id.item_product_link_text_price);
        }
    }
}
