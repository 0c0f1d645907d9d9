/*
 * A bottom dialog that lists strings and has an optional cancel button. A tap on an item goes to
 * OnItemClickListener with the dialog and the position; the dialog does not dismiss itself on a
 * tap. getInstance keeps the context, the list and the cancel flag in static fields that onCreate
 * reads later. setData refreshes the list in place once the adapter exists.
 */
package com.welvatro.a7ka.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.welvatro.a7ka.R;

import java.util.List;

public class SelectDialog extends Dialog {
    private static Context mContext;
    /**
     * This only controls whether the cancel button is visible; touching outside and tapping the
     * full view still close the dialog.
     */
    private static boolean mCanCancel;
    private static SelectDialog dialog;
    /**
     * The caller's own list, not a copy; it backs the adapter, so setData changes it in place.
     */
    private static List<String> mDatas;
    private ListView viewList;
    private ArrayAdapter<String> mAdapter;
    /**
     * While this is null, taps on list items do nothing.
     */
    OnItemClickListener listener;

    private SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static SelectDialog getInstance(Context context, List<String> datas) {
        return getInstance(context, datas, true);
    }

    public static SelectDialog getInstance(Context context, List<String> datas, boolean canCancel) {
        dialog = new SelectDialog(context, R.style.CustomDialog);
        mCanCancel = canCancel;
        mContext = context;
        mDatas = datas;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.select_view_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.safeDismiss();
            }
        });
        final Button btCancel = findViewById(R.id.select_dialog_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (mCanCancel) {
            btCancel.setVisibility(View.VISIBLE);
        } else {
            btCancel.setVisibility(View.GONE);
        }
        viewList = findViewById(R.id.select_dialog_list);
        // The adapter is backed directly by mDatas, so changes to that list show after
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(mContext, R.layout.dialog_select_item, mDatas);
        viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passes the static dialog, which is the one from the latest getInstance call.
                    listener.onItemClick(dialog, position);
                }
            }
        });
        viewList.setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(SelectDialog dialog, int pos);
    }

    public void safeShow() {
        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    public void safeDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * mAdapter exists only after onCreate, so this must be called after the dialog has been shown.
     * The list given to getInstance may be passed again after the caller has changed it.
     */
    public void setData(List<String> datas) {
        // Compares by reference: if datas were the same list as mDatas, clear() would empty it
        // before addAll copied it back, leaving the list empty.
        if (datas != mDatas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        mAdapter.notifyDataSetChanged();
    }
}
