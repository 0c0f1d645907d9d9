/*
 * Shows a list of bonus entries as rows with a radio button, a type name and a formatted amount,
 * one row per element of mDatas. onCreateViewHolder inflates each row, and ViewHolder looks up its
 * three child views once. onBindViewHolder then copies one bonus bean into those views and sends a
 * click anywhere on the row to the listener set through setOnItemClickListener. Which row is
 * checked comes only from each bean's isSelected flag.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.OrderCreateEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;

import java.util.List;

public class BonusSelectRcAdapter extends RecyclerView.Adapter<BonusSelectRcAdapter.ViewHolder> {
    Context mContext;
    /**
     * Elements are cast to OrderCreateEntity.DataBean.BonusBean when bound, so any other element
     * type throws ClassCastException; the list must not be null because getItemCount calls size on
     * it.
     */
    List<?> mDatas;
    private OnItemClickerListener onItemClickerListener;


    public BonusSelectRcAdapter(Context mContext, List<?> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_bonus_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BonusSelectRcAdapter.ViewHolder holder, final int position) {
        final OrderCreateEntity.DataBean.BonusBean data = (OrderCreateEntity.DataBean.BonusBean) mDatas.get(position);
      // Set on every bind so a recycled row never keeps the check state of the row it showed
      // before.
      holder.rbCheck.setChecked(data.isSelected());
       holder.textTitle.setText(data.getType_name());
       holder.textPrice.setText(data.getBonus_money_formated());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        private final TextView textTitle;
        private final TextView textPrice;
        private final RadioButton rbCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            textTitle = itemView.findViewById(R.id.item_select_bonus_text_title);
            textPrice = itemView.findViewById(R.id.item_select_bonus_text_price);
            rbCheck = itemView.findViewById(R.id.item_select_bonus_rb_check);
        }
    }
}
