/*
 * A centered dialog listing the bonus entries of the order held by OrderCreateActivity.
 * getInstance stores a new dialog and the activity in static fields, and onCreate builds the list
 * from the activity's data. Tapping the root view reports no bonus through selectBonus(null, "无").
 * Tapping an item marks only that entry as selected in the activity's data, reports its id and
 * type name, and dismisses.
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
import com.welvatro.a7ka.adapter.BonusSelectRcAdapter;
import com.welvatro.a7ka.entity.remote.OrderCreateEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.ui.activity.home.OrderCreateActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectBonusDialog extends Dialog {
    /**
     * These are static, so the most recent getInstance call decides which activity and dialog
     * every instance uses.
     */
    private static Context mContext;
    private static Activity mActivity;
    private static SelectBonusDialog dialog;
    private BonusSelectRcAdapter mAdapter;
    private List<OrderCreateEntity.DataBean.BonusBean> datas;

    private SelectBonusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static SelectBonusDialog getInstance(Activity activity) {
        dialog = new SelectBonusDialog(activity, R.style.CustomDialog);
        mActivity = activity;
        mContext = activity;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_bonus);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        // The cast requires the dialog to have been created from an OrderCreateActivity.
        OrderCreateEntity.DataBean data = ((OrderCreateActivity) mActivity).getData();
        findViewById(R.id.dialog_bonus_view_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderCreateActivity) mActivity).selectBonus(null, "无");
                safeDismiss();
            }
        });
        RecyclerView viewRecycler = findViewById(R.id.dialog_bonus_view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // This is a new list, but addAll copies the references, so it holds the same bonus objects
        // as the activity's list.
        datas = new ArrayList<>();
        datas.addAll(data.getBonus());
        mAdapter = new BonusSelectRcAdapter(mContext, datas);
        viewRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                // Clears every entry's flag first, so that exactly one entry ends up selected.
                for (int i = 0; i < ((OrderCreateActivity) mActivity).getData().getBonus().size(); i++) {
                    ((OrderCreateActivity) mActivity).getData().getBonus().get(i).setSelected(false);
                }
                ((OrderCreateActivity) mActivity).getData().getBonus().get(position).setSelected(true);
                // The adapter shows the new flags because datas shares its entry objects with the
                // activity's list.
                mAdapter.notifyDataSetChanged();
                ((OrderCreateActivity) mActivity).selectBonus(datas.get(position).getBonus_id(), datas.get(position).getType_name());
                safeDismiss();
            }
        });
    }

    public void safeShow() {
        if (dialog != null) {
            // Gravity is applied each time the dialog is shown, after the window exists.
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
