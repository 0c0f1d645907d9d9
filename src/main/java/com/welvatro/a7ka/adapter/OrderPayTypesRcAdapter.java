/*
 * Lists the payment methods offered when creating an order, each with an icon, a name and a radio
 * button. A row tap is passed to the listener from setOnItemClickListener along with the row
 * position. The radio state comes from each bean's isSelected(), so the adapter never changes the
 * selection itself. To move the check mark, the listener has to update the beans and notify the
 * adapter.
 */
package com.welvatro.a7ka.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.OrderCreateEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.ImageLoader;

import java.util.List;

public class OrderPayTypesRcAdapter extends RecyclerView.Adapter<OrderPayTypesRcAdapter.ViewHolder>{
    Context mContext;
    List<?> mDatas;
    private final Activity mActivity;
    private OnItemClickerListener onItemClickerListener;

    public OrderPayTypesRcAdapter(Activity activity, List<?> datas) {
        mActivity = activity;

        mContext = activity;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_order_pay_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override

    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Items must be OrderCreateEntity.DataBean.PaymentListBean, or this cast throws.
        OrderCreateEntity.DataBean.PaymentListBean data = (OrderCreateEntity.DataBean.PaymentListBean) mDatas.get(position);
        ImageLoader.display(holder.imgHead,data.getPay_ico());
        holder.textName.setText(data.getPay_name());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set, so a null listener is allowed.
                if(onItemClickerListener!=null){
                    onItemClickerListener.onClick(v,position);
                }
            }
        });

        // Set on every bind, so a recycled row never keeps the previous item's check state.
        holder.rbCheck.setChecked(data.isSelected());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView imgHead;
        private final TextView textName;
        private final RadioButton rbCheck;
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imgHead = itemView.findViewById(R.id.order_pay_img_head);
            textName = itemView.findViewById(R.id.order_pay_text_name);
            rbCheck = itemView.findViewById(R.id.order_pay_rb_check);
        }
    }

    /**
     * 添加item的监听事件
     */
    public void setOnItemClickListener(OnItemClickerListener listener){
        // Can be called after rows are bound, because each tap reads the field at click time.
        this.onItemClickerListener = listener;
    }
}
