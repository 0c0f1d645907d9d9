/*
 * Lets a signed-in user change their password. The commit button runs onCommit, which checks the
 * three inputs in order and sends the request only when every check passes. The request carries
 * the user's token, the current password and the new one; it runs on an IO thread, and its result
 * is handled on the main thread, where success shows a toast and closes the screen.
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

//修改密码
public class ChangePswdActivity extends BaseBarActivity {

    /**
     * Current password, new password and its repeat. They are bound in afterOnCreate before the
     * click listener is set, so onCommit always finds them assigned.
     */
    private EditText mEditPswd, mEditNewPswd, mEditNewPswd2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_change;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("修改密码");

        mEditPswd = findViewById(R.id.change_edit_pswd);
        mEditNewPswd = findViewById(R.id.change_edit_newpswd);
        mEditNewPswd2 = findViewById(R.id.change_edit_newpswd2);

        // The click only calls onCommit; all checks and the request live there.
        findViewById(R.id.change_bt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
    }

    /**
     * Only the first failing check shows a toast, and no request is sent. Inputs are trimmed
     * first, so a field holding only spaces counts as empty. If the new field is "abc" and the
     * repeat is "abc ", the trimmed values match and the request goes out.
     */
    private void onCommit() {
        String pswd = mEditPswd.getText().toString().trim();
        String newpswd = mEditNewPswd.getText().toString().trim();
        String newpswd2 = mEditNewPswd2.getText().toString().trim();

        if (TextUtils.isEmpty(pswd)) {
            AToast.show("请输入密码!!");
        } else if (TextUtils.isEmpty(newpswd)) {
            AToast.show("请输入新密码!!");
        } else if (!newpswd.equals(newpswd2)) {
            AToast.show("两次密码不一致!!");
        } else {
            // Only the current and new passwords go to the server, with the fixed action
            // "changePwd"; the repeat is checked only here.
            HttpManager.getInstance().getApiService()
                    .changePswd(UI.getToken(), "changePwd", pswd, newpswd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseEntity>() {
                        @Override
                        protected void onSuccess(BaseEntity baseEntity) {
                            AToast.show("密码修改成功!");
                            // finish() is called only from onSuccess, so the screen closes only
                            // after the server accepts the change.
                            finish();
                        }
                    });
        }
    }
}
