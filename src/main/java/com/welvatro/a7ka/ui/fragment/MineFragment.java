/*
 * Shows the user's profile tab: avatar, name, a logout or login button, and entries that open
 * account screens. Profile data comes from getUserInfo. It is reloaded when the base class calls
 * loadView, when login returns RESULT_OK for request 100, and when an EventBus MessageEvent with
 * key "event" and value "change" arrives. Signing out clears the views, sends the sign-out
 * request, blanks the stored token and base_url, moves the main pager to its first page and starts
 * login for a result. Each guarded entry checks the token first and opens login instead when it is
 * empty.
 */
package com.welvatro.a7ka.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.app.constrants.Cons;
import com.welvatro.a7ka.base.BaseLazyFragment;
import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.UserInfoEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.ui.activity.mine.ChangePswdActivity;
import com.welvatro.a7ka.ui.activity.mine.MarkActivity;
import com.welvatro.a7ka.ui.activity.mine.MyOrdersActivity;
import com.welvatro.a7ka.ui.activity.mine.MyPackActivity;
import com.welvatro.a7ka.ui.activity.mine.StoreActivity;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.ALog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * These views are looked up in afterCreated and reused by loadData and onSignOut, so they are
     * null until afterCreated has run.
     */
    private CircleImageView imgHead;
    private TextView textName;
    private Button mBtLogout;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this instance for its
        // whole life, even while its view is not shown. The two calls must stay paired or the bus
        // keeps a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        super.afterCreated(savedInstanceState);
        mView.findViewById(R.id.mine_view_car).setOnClickListener(this);
        imgHead = mView.findViewById(R.id.mine_img_headimg);
        imgHead.setOnClickListener(this);
        textName = mView.findViewById(R.id.mine_text_name);
        mView.findViewById(R.id.mine_view_order).setOnClickListener(this);
        mView.findViewById(R.id.mine_view_mark).setOnClickListener(this);
        mView.findViewById(R.id.mine_view_pack).setOnClickListener(this);
        mView.findViewById(R.id.mine_view_gift).setOnClickListener(this);
        mView.findViewById(R.id.mine_view_invite).setOnClickListener(this);
        mView.findViewById(R.id.mine_view_changepswd).setOnClickListener(this);
        mView.findViewById(R.id.mine_view_share).setOnClickListener(this);
        mBtLogout = mView.findViewById(R.id.mine_bt_logout);
        mBtLogout.setOnClickListener(this);
        // The label starts as logout and only onSignOut switches it to login; loadData sets it
        // back once profile data arrives.
        mBtLogout.setText("退出登陆");
    }

    @Override
    protected void loadView() {
        // Every call to loadView fetches the profile again, because this class keeps no cached
        // copy.
        loadData();
    }

    /**
     * Requests the profile with the current token on an IO thread and applies it on the main
     * thread; only the success path is handled here.
     */
    private void loadData() {
        HttpManager.getInstance().getApiService().getUserInfo(UI.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<UserInfoEntity>() {
                    @Override
                    protected void onSuccess(UserInfoEntity userInfoEntity) {
                        ImageLoader.display(imgHead, userInfoEntity.getData().getHeadimg());
                        textName.setText(userInfoEntity.getData().getName());
                        // Builds the share address from the server's share_url and the user id,
                        // e.g. share_url "s" and uid 42 give "s?u=42". It is written to the static
                        // Cons.SHARE_URL, so code outside this fragment can see it.
                        Cons.SHARE_URL = userInfoEntity.getData().getShare_url() + "?u=" + userInfoEntity.getData().getUid();
                        mBtLogout.setText("退出登陆");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every entry except share and logout checks the token first. TextUtils.isEmpty counts
        // both null and "" as empty, and in that case the login screen opens instead of the
        // requested one.
        switch (v.getId()) {
            case R.id.mine_bt_logout:
                onSignOut();
                break;
            case R.id.mine_view_changepswd:
                if (TextUtils.isEmpty(UI.getToken())) {
                    startAct(LoginActivity.class);
                } else
                    startAct(ChangePswdActivity.class);
                break;
            case R.id.mine_view_gift:
                if (TextUtils.isEmpty(UI.getToken())) {
                    startAct(LoginActivity.class);
                } else
                    startAct(StoreActivity.class);
                break;
            case R.id.mine_view_mark:
                if (TextUtils.isEmpty(UI.getToken())) {
                    startAct(LoginActivity.class);
                } else
                    startAct(MarkActivity.class);
                break;
            case R.id.mine_view_order:
                if (TextUtils.isEmpty(UI.getToken())) {
                    startAct(LoginActivity.class);
                } else
                    startAct(MyOrdersActivity.class);
                break;
            case R.id.mine_view_pack:
                if (TextUtils.isEmpty(UI.getToken())) {
                    startAct(LoginActivity.class);
                } else
                    startAct(MyPackActivity.class);
                break;
            case R.id.mine_view_share:
                // Share is offered without a token check.
                UI.showShare(mContext);
                break;
        }
    }

    private void onSignOut() {
        // With no token there is nothing to sign out of, so only the login screen opens. It is
        // started without a request code, so onActivityResult will not reload afterwards.
        if (TextUtils.isEmpty(UI.getToken())) {
            startAct(LoginActivity.class);
        } else {
            imgHead.setImageResource(R.drawable.def);
            textName.setText("");
            mBtLogout.setText("登陆");
            // The request uses the token as it stands before user_token is blanked below. The
            // empty onSuccess ignores the result, and the local sign-out goes ahead without
            // waiting for it.
            HttpManager.getInstance().getApiService().onSignOut(UI.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseEntity>() {
                        @Override
                        protected void onSuccess(BaseEntity baseEntity) {
                        }
                    });
            // 清空缓存
            SPUtils.getInstance().put("user_token", "");
            // Besides the token, the stored base_url is reset to a fixed address.
            SPUtils.getInstance().put("base_url", "https://shop.example");
            ((MainActivity) getActivity()).setVpItem(0);
            // onActivityResult matches request code 100 to reload the profile after a successful
            // login.
            startActForResult(LoginActivity.class, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request 100 triggers a reload; cancelled or other results
        // leave the cleared views as they are.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100:
                        loadData();
                        break;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        ALog.e("Event刷新");
        // MAIN thread mode delivers this on the UI thread, so loadData can touch views directly.
        // The literal-first equals calls also cope with a null key or value.
        if (event != null) {
            if ("event".equals(event.getKey())
                    && "change".equals(event.getValue())) {
                loadData();
            }
        }
    }
}
