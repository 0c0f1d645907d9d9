/*
 * Shows the user's orders, one row per OrderListEntity.DataBean, with the order number, the status
 * text and the first item's details. The integer from getHandler() chooses the row button's label,
 * colours and action. Values 0, 2 and 4 open OrderDetailActivity, 1 cancels the order and 3
 * confirms receipt, each of the last two after a confirm dialog. Any other value hides the button.
 * Both network calls send the user token and the order id, run on the io scheduler and report back
 * on the main thread.
 */
package com.welvatro.a7ka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.OrderListEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.mine.OrderDetailActivity;
import com.welvatro.a7ka.utils.DialogUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyOrderRcAdapter extends RecyclerView.Adapter<MyOrderRcAdapter.ViewHolder>{
    Context mContext;
    List<?> mDatas;
    /**
     * Kept as an Activity because UI.startActForResult needs one; mContext refers to the same
     * object.
     */
    private final Activity mActivity;

    /**
     * Taking an Activity rather than a Context ensures rows can start OrderDetailActivity for a
     * result.
     */
    public MyOrderRcAdapter(Activity activity, List<?> datas) {
        mActivity=activity;

        mContext = activity;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_myorder_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the row and button listeners capture this bean; the list must hold
        // OrderListEntity.DataBean or the cast throws.
        final OrderListEntity.DataBean data = (OrderListEntity.DataBean) mDatas.get(position);
        // The label text is prefixed to the order serial, for example order_sn "123" shows as the
        // prefix followed by "123".
        holder.textId.setText("订单编号: "+data.getOrder_sn());
        holder.textStatus.setText(data.getOrder_status());
        // Only the first entry of the goods list is shown. If the list is null or empty, the image,
        // name, price and quantity are cleared and the row takes no click.
        if(data.getGoods_list() != null && data.getGoods_list().size()>0){
            ImageLoader.display(holder.imgHead,data.getGoods_list().get(0).getThumb());
            holder.textName.setText(data.getGoods_list().get(0).getName());
            holder.textPrice.setText(data.getGoods_list().get(0).getFormated_shop_price());
            holder.textNum.setText("数量: "+data.getGoods_list().get(0).getGoods_number());

            // Row taps open the order detail with request code 100, the same as the view-order
            // button case below.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_order_id",data.getOrder_id());
                    UI.startActForResult(mActivity,OrderDetailActivity.class,bundle,100);
                }
            });
        }else{
            holder.imgHead.setImageDrawable(null);
            holder.textName.setText("");
            holder.textPrice.setText("");
            holder.textNum.setText("");
            // Clearing the listener stops a recycled row from opening an order it previously
            // showed.
            holder.root.setOnClickListener(null);
        }

        // recycled holders may have had the button hidden by an earlier bind
        holder.btCancel.setVisibility(View.VISIBLE);
        // Every case sets the text, background and text colour together, because a recycled button
        // may still carry another state's styling. For example, handler 3 gives the
        // confirm-receipt label on the blue stroke, and handler 1 gives the cancel label on the
        // gray stroke.
        switch (data.getHandler()){
            case 0:
            case 2:
            case 4:
                holder.btCancel.setText("查看订单");
                holder.btCancel.setBackgroundResource(R.drawable.selector_round_stroke_blue);
                holder.btCancel.setTextColor(mContext.getResources().getColor(R.color.font_blue));
                break;
            case 3:
                holder.btCancel.setText("确认收货");
                holder.btCancel.setBackgroundResource(R.drawable.selector_round_stroke_blue);
                holder.btCancel.setTextColor(mContext.getResources().getColor(R.color.font_blue));
                break;
            case 1:
                holder.btCancel.setText("取消订单");
                holder.btCancel.setBackgroundResource(R.drawable.selector_round_stroke_gray);
                holder.btCancel.setTextColor(mContext.getResources().getColor(R.color.font_gray));
                break;
            default:
                holder.btCancel.setVisibility(View.GONE);
        }



        // This switch reads the same handler as the styling switch, so the action always matches
        // the label. For a handler outside 0 to 4 the button is hidden and no case runs here.
        holder.btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.getHandler()){
                    case 0:
                    case 2:
                    case 4:
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_order_id",data.getOrder_id());
                        UI.startActForResult(mActivity,OrderDetailActivity.class,bundle,100);
                        break;
                    case 1:
                        // For handler 1, onOrderCancel is called only after the dialog's confirm
                        // button is pressed.
                        DialogUtils.show(mContext, "确认取消订单?", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HttpManager.getInstance()
                                        .getApiService().onOrderCancel(UI.getToken(),data.getOrder_id())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new HttpObserver<BaseEntity>() {
                                            @Override
                                            protected void onSuccess(BaseEntity baseEntity) {
                                                // A success shows a toast only; this adapter changes
                                                // neither the row nor the list.
                                                AToast.show("订单取消成功");
                                            }
                                        });
                            }
                        });
                        break;
                    case 3:
                        // For handler 3, onOrderComplete is sent after confirmation, and a success
                        // likewise only shows a toast.
                        DialogUtils.show(mContext, "确认商品已收到?", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HttpManager.getInstance()
                                        .getApiService().onOrderComplete(UI.getToken(),data.getOrder_id())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new HttpObserver<BaseEntity>() {
                                            @Override
                                            protected void onSuccess(BaseEntity baseEntity) {
                                                AToast.show("已确认收货");
                                            }
                                        });
                            }
                        });
                        break;
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Row count follows the caller's list directly and is zero when that list is empty.
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view, used as the tap target for opening the order detail.
         */
        View root;
        private final TextView textId;
        private final TextView textStatus;
        private final ImageView imgHead;
        private final TextView textName;
        private final TextView textPrice;
        private final TextView textNum;
        private final Button btCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            textId = itemView.findViewById(R.id.item_order_text_id);
            textStatus = itemView.findViewById(R.id.item_order_text_status);
            imgHead = (ImageView)itemView. findViewById(R.id.item_order_img_head);
            textName = itemView.findViewById(R.id.item_order_text_name);
            textPrice = itemView.findViewById(R.id.item_order_text_price);
            textNum = itemView.findViewById(R.id.item_order_text_num);
            btCancel = itemView.findViewById(R.id.item_order_bt_cancel);
        }
    }
}
