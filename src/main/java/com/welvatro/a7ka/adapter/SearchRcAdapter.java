/*
 * Shows search results as RecyclerView rows with a thumbnail, name and price, and opens the
 * product detail screen for a tapped result. Rows are inflated once in onCreateViewHolder and
 * their child views are cached in ViewHolder. onBindViewHolder then refills those views from the
 * SearchEntity.DataBean at each position.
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
import com.welvatro.a7ka.entity.remote.SearchEntity;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.utils.util.UI;

import java.util.List;

public class SearchRcAdapter extends RecyclerView.Adapter<SearchRcAdapter.ViewHolder> {

    /**
     * Every entry must be a SearchEntity.DataBean, or the cast in onBindViewHolder fails.
     * getItemCount reads size() directly, so the list may be empty but not null.
     */
    private List<?> mDatas;
    private Context mContext;

    public SearchRcAdapter(Context context, List<?> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click listener below captures this entry, so a tap uses the result bound to this row
        // at its latest bind.
        final SearchEntity.DataBean data = (SearchEntity.DataBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead, data.getGoods_thumb());
        holder.textName.setText(data.getGoods_name());
        holder.textPrice.setText(data.getShop_price());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the id travels in a Bundle handed to UI.startAct, under the same
                // "intent_product_id" key that ProductOtherRcAdapter puts straight into its
                // Intent.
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
            imgHead = itemView.findViewById(R.id.item_search_img_head);
            textName = itemView.findViewById(R.id.item_search_text_name);
            textPrice = itemView.findViewById(R.id.item_search_text_price);
        }
    }
}
