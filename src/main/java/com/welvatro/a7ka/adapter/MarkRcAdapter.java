/*
 * Shows the user's collected goods as a list, one row per CollectListEntity.DataBean with
 * thumbnail, name and shop price. Tapping the buy view opens ProductDetailActivity for that goods
 * id. Tapping the delete image asks for confirmation, then sends deleteCollect with the user token
 * and the record id. The request runs on the io scheduler and its result comes back on the main
 * thread, where a success removes the item from the shared list and redraws every row.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.CollectListEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.utils.DialogUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MarkRcAdapter extends RecyclerView.Adapter<MarkRcAdapter.ViewHolder>{
    /**
     * Context used to inflate rows, start the detail screen and host the confirm dialog.
     */
    Context mContext;
    /**
     * The caller's list itself, held without a copy; every element must be a
     * CollectListEntity.DataBean or the cast in onBindViewHolder throws ClassCastException.
     */
    List<?> mDatas;

    public MarkRcAdapter(Context context, List<?> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_mark_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Declared final so the click listeners below can capture this row's bean rather than a
        // position.
        final CollectListEntity.DataBean data = (CollectListEntity.DataBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead,data.getThumb());
        holder.textName.setText(data.getName());
        holder.textPrice.setText(data.getShop_price());
        holder. viewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The detail screen gets the goods id under the "intent_product_id" extra key.
                intent.putExtra("intent_product_id",data.getGoods_id());
                mContext.startActivity(intent);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the dialog's confirm button is pressed; dismissing the
                // dialog leaves the item in place.
                DialogUtils.show(mContext, "确认删除该商品", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token comes from UI.getToken() at click time, and the record id, not
                        // the goods id, names the entry to delete.
                        HttpManager.getInstance()
                                .getApiService().deleteCollect(UI.getToken(),data.getRec_id())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseEntity>() {
                                    @Override
                                    protected void onSuccess(BaseEntity baseEntity) {
                                        AToast.show("删除成功");
                                        // This removes the element from the same list object the
                                        // constructor received, so the caller's list shrinks too.
                                        // The row's item is removed wherever it now stands.
                                        mDatas.remove(data);
                                        // Rebinding all rows reattaches listeners to the beans now
                                        // at each position, so no row keeps pointing at the
                                        // removed item.
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                });
            }
        });

    }


    @Override
    public int getItemCount() {
        // Reads the live list size, so it is zero for an empty list and falls by one after each
        // successful delete.
        return mDatas.size();
    }



    /**
     * Looks up the five child views once per inflated row; onBindViewHolder only changes their
     * contents and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private final ImageView imgHead;
        private final TextView textName;
        private final TextView textPrice;
        private final View viewBuy;
        private final ImageView imgDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.item_mark_img_head);
            textName = itemView.findViewById(R.id.item_mark_text_name);
            textPrice = itemView.findViewById(R.id.item_mark_text_price);
            viewBuy =  itemView.findViewById(R.id.item_mark_view_buy);
            imgDelete = itemView.findViewById(R.id.item_mark_img_delete);
        }
    }



}
