/*
 * Lists payment names from an order's detail data as single-text rows in a selection dialog. A tap
 * passes the view and the row position to the listener set with setOnItemClickListener, and does
 * nothing until one is set. Each row shows only getPay_name().
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.OrderDetailEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;

import java.util.List;

public class PayTypeSelectRcAdapter extends RecyclerView.Adapter<PayTypeSelectRcAdapter.ViewHolder>{

    Context mContext;
    List<?> mDatas;
    private OnItemClickerListener onItemClickerListener;

    public PayTypeSelectRcAdapter(Context context, List<?> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Items must be OrderDetailEntity.DataBean.PaymentListBean, or this cast throws
        // ClassCastException.
        OrderDetailEntity.DataBean.PaymentListBean data = (OrderDetailEntity.DataBean.PaymentListBean) mDatas.get(position);
        holder.textTitle.setText(data.getPay_name());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickerListener!=null){
                    // The position passed here is the one bound to this row, which the listener
                    // can use to index its own copy of the list.
                    onItemClickerListener.onClick(v,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private final View root;
        private final TextView textTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // The inflated dialog_select_item root is itself the TextView, so root and textTitle
            // are the same view; any other root type would throw ClassCastException here.
            textTitle = (TextView) root;
        }
    }

    /**
     * 添加item的监听事件
     */
    public void setOnItemClickListener(OnItemClickerListener listener){
        this.onItemClickerListener = listener;
    }

}
