/*
 * Shows the user's bonus entries as read-only rows, one per BonusEntity.DataBean. Each row shows
 * the type name, the status, the amount, the minimum spend and the end date. Rows have no click
 * handling.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.BonusEntity;

import java.util.List;

public class MyPackRcAdapter extends RecyclerView.Adapter<MyPackRcAdapter.ViewHolder>{

    Context mContext;
    List<?> mDatas;

    public MyPackRcAdapter(Context context, List<?> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_mypack_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list must hold BonusEntity.DataBean, or this cast throws ClassCastException.
        BonusEntity.DataBean data = (BonusEntity.DataBean) mDatas.get(position);
       holder.textName.setText(data.getType_name());
        holder. textStatus.setText(data.getStatusX());
        // The amount is wrapped in currency marks, so a type_money of "10" shows as "$10USD".
        holder.textMoney.setText("$"+data.getType_money()+"USD");
        // The minimum spend is wrapped in the prefix and suffix from this line; for example, a
        // min_goods_amount of 50 puts "50USD" inside that sentence.
        holder.textNeed.setText("满"+data.getMin_goods_amount()+"USD可以使用");
       // The end date is shown as returned, after the deadline prefix, with no formatting applied
       // here.
       holder. textTime.setText("截止日期:"+data.getUse_end_date());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView textName;
        private final TextView textStatus;
        private final TextView textMoney;
        private final TextView textNeed;
        private final TextView textTime;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.item_bonus_text_name);
            textStatus = itemView.findViewById(R.id.item_bonus_text_status);
            textMoney = itemView.findViewById(R.id.item_bonus_text_money);
            textNeed = itemView.findViewById(R.id.item_bonus_text_need);
            textTime = itemView.findViewById(R.id.item_bonus_text_time);

        }
    }



}
