/*
 * Binds order card beans to rows that show each card number. A tap on that number refreshes every
 * row and then reports the row position to the registered ItemListener. The list given to
 * BaseAdapter is also kept as cards, and onBind reads its bean from cards by position instead of
 * using the data argument.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.OrderCreateEntity;

import java.util.List;

public class RepeaceAdapter extends BaseAdapter {


    private int layoutPosition = -1;
    ItemListener listener;
    private List<OrderCreateEntity.DataBean.cardsBean> cards;
    private String repeaceType;

    public RepeaceAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.cards = datas;
    }


    public void setSelectedPosition(int position) {
        layoutPosition = position;
    }

    @Override
    public void onBind(BaseHolder holder, Object data, int position) {
        final OrderCreateEntity.DataBean.cardsBean bean = cards.get(position);
        TextView tv_card_no = holder.getView(R.id.item_card_no);
        tv_card_no.setText("账号名称：" + bean.getCard_no());

        tv_card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when this row was bound.
                RepeaceAdapter.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

    }


    public void setItemListener(ItemListener itemListener) {
        this.listener = itemListener;
    }

    public interface ItemListener {
        void onItemSelected(int position);
    }
}
