/*
 * Creates an account from mobile, password, password confirmation and email, and offers QQ, Weibo
 * and WeChat buttons that start a ShareSDK authorization. onClick routes the register button to
 * onRegister, the back views to finish and the to-login text to LoginActivity. On a successful
 * registration the handler saves token, account name and user id through SPUtils and posts a
 * change MessageEvent. It then finishes this screen, reports the sign-in to MobclickAgent and
 * calls ActivityCollector.removeActivity with LoginActivity. No progress indicator is shown on
 * this screen, and no result code is set.
 */
package com.welvatro.a7ka.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BsActivity;
import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.entity.remote.LoginEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.devlibrary.app.ActivityCollector;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册首页
 */
public class RegisterActivity extends BsActivity implements View.OnClickListener {

    /**
     * Registration inputs bound in afterOnCreate and read by both register methods.
     */
    private EditText mEditMobile;
    private EditText mEditPswd;
    private EditText mEditPswd2;
    private EditText mEditEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.register_view_back).setOnClickListener(this);
        findViewById(R.id.register_text_back).setOnClickListener(this);
        findViewById(R.id.register_text_tologin).setOnClickListener(this);
        findViewById(R.id.register_img_third_qq).setOnClickListener(this);
        findViewById(R.id.register_img_third_wx).setOnClickListener(this);
        findViewById(R.id.register_img_third_sina).setOnClickListener(this);
        mEditMobile = findViewById(R.id.register_edit_mobile);
        mEditPswd = findViewById(R.id.register_edit_pswd);
        mEditPswd2 = findViewById(R.id.register_edit_pswd2);
        mEditEmail = findViewById(R.id.register_edit_email);
        findViewById(R.id.register_bt_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each third-party icon passes its ShareSDK platform name to onLoadThird, and the to-login
        // text opens LoginActivity through startAct.
        switch (v.getId()) {
            case R.id.register_bt_register:
                // 注册
                onRegister();
                break;
            case R.id.register_img_third_qq:
                onLoadThird(QQ.NAME);
                break;
            case R.id.register_img_third_sina:
                onLoadThird(SinaWeibo.NAME);
                break;
            case R.id.register_img_third_wx:
                onLoadThird(Wechat.NAME);
                break;
            case R.id.register_text_back:
            case R.id.register_view_back:
                // 返回
                finish();
                break;
            case R.id.register_text_tologin:
                // 去登录
                startAct(LoginActivity.class, true);
                break;
        }
    }

    // 注册
    private void onRegister() {
        onRegisterDirect();
    }

    /**
     * Registration against the given host with the online flag. Checks run in order: mobile,
     * password, then confirmation, then email, and the first failure toasts and returns. Values
     * are trimmed first, so password "abc" with confirmation "abc " passes. An empty password is
     * reported before any mismatch, and the email is only checked for being non-empty.
     */
    private void onRegisterOnline() {
        final String mobile = mEditMobile.getText().toString().trim();
        final String pswd = mEditPswd.getText().toString().trim();
        String pswd2 = mEditPswd2.getText().toString().trim();
        final String email = mEditEmail.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            AToast.show("请填写账号");
            return;
        } else if (TextUtils.isEmpty(pswd)) {
            AToast.show("请填写密码");
            return;
        } else if (!pswd2.equals(pswd)) {
            AToast.show("两次密码不一致");
            return;
        } else if (TextUtils.isEmpty(email)) {
            AToast.show("请填写邮箱");
            return;
        }
        HttpManager.getInstance().getApiService("https://api.example").onRegisterOnline(mobile, pswd, email, "online")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity registerEntity) {
                        String token = registerEntity.getData().getSession().getTokenInfo().getToken();
                        // Saves the host under base_url, next to the token, account name and user
                        // id.
                        SPUtils.getInstance().put("base_url", "https://api.example");
                        SPUtils.getInstance().put("user_token", token);
                        SPUtils.getInstance().put("user_account", registerEntity.getData().getUser().getName());
                        SPUtils.getInstance().put("user_id", registerEntity.getData().getUser().getId());
                        EventBus.getDefault().post(new MessageEvent("event", "change"));
                        finish();
                        MobclickAgent.onProfileSignIn(mobile);
                        // After finish(), LoginActivity is also passed to
                        // ActivityCollector.removeActivity, so a successful registration acts on
                        // the login screen as well as this one.
                        ActivityCollector.removeActivity(LoginActivity.class);
                    }

                    // The onChange hook sends the plain onRegister request through the default API
                    // service and returns true. That success handler does the same work except for
                    // saving base_url.
                    @Override
                    protected boolean onChange() {
                        HttpManager.getInstance().getApiService().onRegister(mobile, pswd, email)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<LoginEntity>() {
                                    @Override
                                    protected void onSuccess(LoginEntity registerEntity) {
                                        String token = registerEntity.getData().getSession().getTokenInfo().getToken();
                                        SPUtils.getInstance().put("user_token", token);
                                        SPUtils.getInstance().put("user_account", registerEntity.getData().getUser().getName());
                                        SPUtils.getInstance().put("user_id", registerEntity.getData().getUser().getId());
                                        EventBus.getDefault().post(new MessageEvent("event", "change"));
                                        finish();
                                        MobclickAgent.onProfileSignIn(mobile);
                                        ActivityCollector.removeActivity(LoginActivity.class);
                                    }
                                });
                        return true;
                    }
                });
    }

    /**
     * Registration used by onRegister, with the same ordered checks as the online variant. Here
     * the request goes to the given host without the online flag.
     */
    private void onRegisterDirect() {
        final String mobile = mEditMobile.getText().toString().trim();
        final String pswd = mEditPswd.getText().toString().trim();
        String pswd2 = mEditPswd2.getText().toString().trim();
        final String email = mEditEmail.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            AToast.show("请填写账号");
            return;
        } else if (TextUtils.isEmpty(pswd)) {
            AToast.show("请填写密码");
            return;
        } else if (!pswd2.equals(pswd)) {
            AToast.show("两次密码不一致");
            return;
        } else if (TextUtils.isEmpty(email)) {
            AToast.show("请填写邮箱");
            return;
        }
        HttpManager.getInstance().getApiService("https://api.example").onRegister(mobile, pswd, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity registerEntity) {
                        String token = registerEntity.getData().getSession().getTokenInfo().getToken();
                        SPUtils.getInstance().put("user_token", token);
                        SPUtils.getInstance().put("user_account", registerEntity.getData().getUser().getName());
                        SPUtils.getInstance().put("user_id", registerEntity.getData().getUser().getId());
                        EventBus.getDefault().post(new MessageEvent("event", "change"));
                        finish();
                        // The analytics sign-in uses the mobile as typed, not the id returned by
                        // the server.
                        MobclickAgent.onProfileSignIn(mobile);
                        ActivityCollector.removeActivity(LoginActivity.class);
                    }
                });
    }

    // 三方登录
    private void onLoadThird(String name) {
        // Unlike the login screen's version, this keeps any existing authorization and shows no
        // progress. A completed authorization only calls exportData on the platform database, and
        // no server request follows. Errors toast and print the stack trace, and a cancel does
        // nothing.
        Platform thirdPlatform = ShareSDK.getPlatform(name);
        thirdPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                AToast.show("授权失败");
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                platform.getDb().exportData();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // Both authorize and showUser report through the listener set above, which is why it is
        // registered before either call.
        thirdPlatform.authorize();
        thirdPlatform.showUser(null);
    }
}
