/*
 * Edits the note attached to an order. The text arrives and leaves under the same
 * "intent_order_msg" key. After the user confirms the save in a dialog, the trimmed text is
 * returned with RESULT_OK and the screen closes.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.utils.DialogUtils;

/**
 * 订单附言
 */
public class OrderMsgActivity extends BaseBarActivity {
    private EditText mEditMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_order_msg;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("订单附言");
        String msg = getIntent().getStringExtra("intent_order_msg");

        mEditMsg = findViewById(R.id.order_msg_edit_msg);
        // A missing or empty note leaves the field blank.
        if (!TextUtils.isEmpty(msg)) {
            mEditMsg.setText(msg);
        }

        findViewById(R.id.order_msg_bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    private void onSave() {
        // Nothing is returned until the dialog's confirm button is pressed; backing out sets no
        // result.
        DialogUtils.show(mContext, "确定保存?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed, so a whitespace-only note comes back as an empty string, still with
                // RESULT_OK.
                String msg = mEditMsg.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("intent_order_msg", msg);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
