/*
 * A centered dialog listing the payment methods of the order shown in OrderDetailActivity.
 * getInstance stores a new dialog and the activity in static fields, and onCreate fills the list
 * from the activity's order data. Tapping an item reports its position through selectPayType and
 * dismisses. The full-screen view and the cancel button dismiss without making a choice.
 */
package com.welvatro.a7ka.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.PayTypeSelectRcAdapter;
import com.welvatro.a7ka.entity.remote.OrderDetailEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.ui.activity.mine.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectPayTypeDialog extends Dialog {
    /**
     * These are static, so each getInstance call replaces the context, the activity and the dialog
     * for all instances.
     */
    private static Context mContext;
    private static Activity mActivity;
    private static SelectPayTypeDialog dialog;
    private PayTypeSelectRcAdapter mAdapter;
    private List<OrderDetailEntity.DataBean.PaymentListBean> datas;

    private SelectPayTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static SelectPayTypeDialog getInstance(Activity activity) {
        dialog = new SelectPayTypeDialog(activity, R.style.CustomDialog);
        mActivity = activity;
        mContext = activity;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_paytype);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        // The cast requires an OrderDetailActivity; the order entity is reached through the nested
        // getData().getData().
        OrderDetailEntity.DataBean data = ((OrderDetailActivity) mActivity).getData().getData();
        findViewById(R.id.dialog_paytype_view_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeDismiss();
            }
        });
        findViewById(R.id.dialog_paytype_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeDismiss();
            }
        });
        RecyclerView viewRecycler = findViewById(R.id.dialog_paytype_view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Copies the payment list at creation time, so positions match the activity's list only
        // while that list keeps its order.
        datas = new ArrayList<>();
        datas.addAll(data.getPayment_list());
        mAdapter = new PayTypeSelectRcAdapter(mContext, datas);
        viewRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                ((OrderDetailActivity) mActivity).selectPayType(position);
                safeDismiss();
            }
        });
    }

    public void safeShow() {
        if (dialog != null) {
            // Gravity is set on each show, once the window exists.
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    }

    public void safeDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
