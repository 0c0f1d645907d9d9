/*
 * Signs a user in with an account and password, or through QQ, Weibo or WeChat authorization via
 * ShareSDK followed by a server login. afterOnCreate binds every clickable view to onClick,
 * prefills the account field and wires the password-visibility box. onClick dispatches to onLogin,
 * onLoadThird or navigation. Each successful sign-in stores the returned token and user id through
 * SPUtils, sets RESULT_OK, reports the sign-in to MobclickAgent and finishes the screen. A
 * progress indicator is opened with show() before work starts and closed with dismiss() from an
 * observer's onFinish or from a ShareSDK error or cancel callback.
 */
package com.welvatro.a7ka.ui.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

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
import com.welvatro.a7ka.ui.activity.home.ServiceActivity;
import com.welvatro.a7ka.utils.DialogUtils;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录首页
 */

public class LoginActivity extends BsActivity implements View.OnClickListener {

    /**
     * Account and password inputs read by every password login path; they are bound in
     * afterOnCreate, so nothing may read them before it has run.
     */
    private EditText    mEditAccount;
    private EditText    mEditPswd;
    private RadioButton mRbEye;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.login_view_back).setOnClickListener(this);
        findViewById(R.id.login_text_back).setOnClickListener(this);
        findViewById(R.id.login_bt_register).setOnClickListener(this);
        findViewById(R.id.login_text_find).setOnClickListener(this);
        findViewById(R.id.login_img_third_qq).setOnClickListener(this);
        findViewById(R.id.login_img_third_wx).setOnClickListener(this);
        findViewById(R.id.login_img_third_sina).setOnClickListener(this);
        mEditAccount = findViewById(R.id.login_edit_account);
        CheckBox cbEye = findViewById(R.id.login_cb_eye);
        // Prefills the account saved under user_account by an earlier successful password login or
        // registration; a null or empty value leaves the field blank.
        String account = SPUtils.getInstance().getString("user_account");
        if (!TextUtils.isEmpty(account)) {
            mEditAccount.setText(account);
        }
        mEditPswd = findViewById(R.id.login_edit_pswd);
        findViewById(R.id.login_bt_login).setOnClickListener(this);

        // Checking the box shows the password as plain text, and unchecking restores the masked
        // password type. Changing the input type can move the caret, so after each switch the
        // selection is put back at the end of the current text.
        cbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditPswd.setInputType(InputType.TYPE_CLASS_TEXT);
                    mEditPswd.setSelection(mEditPswd.getText().length());
                } else {
                    mEditPswd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mEditPswd.setSelection(mEditPswd.getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: login runs onLogin, register opens RegisterActivity, the
        // third-party icons toast and start onLoadThird with the matching ShareSDK platform name,
        // both back views finish, and the find-password text opens a dialog whose button starts
        // ServiceActivity.
        switch (v.getId()) {
            case R.id.login_bt_login:
                onLogin();
                break;
            case R.id.login_bt_register:
                startAct(RegisterActivity.class);
                break;
            case R.id.login_img_third_qq:
                AToast.show("正在启动QQ，请稍等...");
                onLoadThird(QQ.NAME);
                break;
            case R.id.login_img_third_sina:
                AToast.show("正在启动微博，请稍等...");
                onLoadThird(SinaWeibo.NAME);
                break;
            case R.id.login_img_third_wx:
                AToast.show("正在启动微信，请稍等...");
                onLoadThird(Wechat.NAME);
                break;
            case R.id.login_text_back:
            case R.id.login_view_back:
                finish();
                break;
            case R.id.login_text_find:
                DialogUtils.show(mContext, "请联系客服找回密码", "联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAct(ServiceActivity.class);
                    }
                });
                break;
        }
    }

    // 登录
    private void onLogin() {
        onLoginDirect();
    }

    /**
     * Password login against the given host with an extra online flag. Both trimmed fields must be
     * non-empty; the account is checked first, and a failing check shows a toast and returns
     * before show() or any request.
     */
    private void onLoginOnline() {
        final String mobile = mEditAccount.getText().toString().trim();
        final String pswd = mEditPswd.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            AToast.show("请输入账号");
            return;
        } else if (TextUtils.isEmpty(pswd)) {
            AToast.show("请输入密码");
            return;
        }

        // Shows progress before subscribing; onFinish below dismisses it once the request ends.
        show();
        HttpManager.getInstance().getApiService("https://api.example").onLoginOnline(mobile, pswd, "online")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity loginEntity) {
                        // The token is read through data, session and tokenInfo, so this handler
                        // expects all three in a successful response.
                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                        // Unlike the plain login, this path also saves the host under base_url,
                        // next to token, account name and user id.
                        SPUtils.getInstance().put("base_url", "https://api.example");
                        SPUtils.getInstance().put("user_token", token);
                        SPUtils.getInstance().put("user_account", loginEntity.getData().getUser().getName());
                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                        // setResult has to run before finish() for the caller to receive
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        EventBus.getDefault().post(new MessageEvent("event", "change"));
                        finish();
                        MobclickAgent.onProfileSignIn(mobile);
                    }

                    // Overrides the HttpObserver onChange hook to send the plain onLogin request
                    // through the default API service and return true. That success handler saves
                    // token, account name and user id but not base_url, and posts no MessageEvent.
                    @Override
                    protected boolean onChange() {
                        HttpManager.getInstance().getApiService().onLogin(mobile, pswd)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<LoginEntity>() {
                                    @Override
                                    protected void onSuccess(LoginEntity loginEntity) {
                                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                                        SPUtils.getInstance().put("user_token", token);
                                        SPUtils.getInstance().put("user_account", loginEntity.getData().getUser().getName());
                                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                                        setResult(RESULT_OK);
                                        finish();
                                        MobclickAgent.onProfileSignIn(mobile);
                                    }
                                });
                        return true;
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });

    }

    /**
     * Password login used by onLogin. Both fields are trimmed before checking, so input of only
     * spaces counts as empty. For example, account "  " with password "x" stops at the account
     * toast and sends nothing.
     */
    private void onLoginDirect() {
        final String mobile = mEditAccount.getText().toString().trim();
        final String pswd = mEditPswd.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            AToast.show("请输入账号");
            return;
        } else if (TextUtils.isEmpty(pswd)) {
            AToast.show("请输入密码");
            return;
        }

        show();
        HttpManager.getInstance().getApiService("https://api.example").onLogin(mobile, pswd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity loginEntity) {
                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                        SPUtils.getInstance().put("user_token", token);
                        SPUtils.getInstance().put("user_account", loginEntity.getData().getUser().getName());
                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                        setResult(RESULT_OK);
                        // Posts a MessageEvent ("event", "change") on the default EventBus so that
                        // any subscriber can react to the new login before this screen finishes.
                        EventBus.getDefault().post(new MessageEvent("event", "change"));
                        finish();
                        // The analytics sign-in uses the account as typed. The third-party paths
                        // use the server's user id instead.
                        MobclickAgent.onProfileSignIn(mobile);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });

    }

    // 三方登录
    private void onLoadThird(String name) {
        // The indicator shown here is dismissed only on error or cancel. On completion it stays up
        // while onLoginByThird sends its own request, whose onFinish dismisses it.
        show();
        Platform thirdPlatform = ShareSDK.getPlatform(name);
        // Removes a still-valid cached authorization first, so showUser asks the user to authorize
        // again instead of reusing the stored account.
        if (thirdPlatform.isAuthValid()) {
            thirdPlatform.removeAccount(true);
        }
        thirdPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ALog.e("授权错误");
                AToast.show("授权失败");
                dismiss();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ALog.e("取消授权");
                AToast.show("取消授权");
                dismiss();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ALog.e("授权成功");
                ALog.e("授权Id： " + platform.getDb().getUserId());
                //需要登录到三方用户
                onLoginByThird(name, platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb().getUserIcon());
            }
        });
        // showUser(null) requests the platform user's profile. The outcome arrives only through
        // the listener registered above, so the listener must be set before this call.
        thirdPlatform.showUser(null);
    }

    private void onLoginByThird(String type, String id, String name, String headimg) {
        onLoginByThirdDirect(type, id, name, headimg);
    }

    /**
     * Third-party server login against the given host with the online flag. type must be QQ.NAME,
     * SinaWeibo.NAME or Wechat.NAME; any other value returns without sending a request.
     */
    private void onLoginByThirdOnline(final String type, final String id, final String name, final String headimg) {
        show();
        Observable<LoginEntity> observable = null;
        if (type.equals(QQ.NAME)) {
            observable = HttpManager.getInstance().getApiService("https://api.example").onLoginByThirdQQOnline(id, name, headimg, "online");
        } else if (type.equals(SinaWeibo.NAME)) {
            observable = HttpManager.getInstance().getApiService("https://api.example").onLoginByThirdWBOnline(id, name, headimg, "online");
        } else if (type.equals(Wechat.NAME)) {
            observable = HttpManager.getInstance().getApiService("https://api.example").onLoginByThirdWXOnline(id, name, headimg, "online");
        } else {
            return;
        }
        ALog.e("三方登陆");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity loginEntity) {
                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                        // This path stores base_url, user id and token but no account name, and
                        // reports the sign-in to analytics by server user id.
                        SPUtils.getInstance().put("base_url", "https://api.example");
                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                        SPUtils.getInstance().put("user_token", token);
                        setResult(RESULT_OK);
                        finish();
                        MobclickAgent.onProfileSignIn(loginEntity.getData().getUser().getId());
                    }

                    @Override
                    protected boolean onChange() {
                        onLoginByThirdDirect(type, id, name, headimg);
                        return true;
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
    }

    /**
     * Third-party server login used by onLoginByThird. It picks the QQ, Weibo or WeChat endpoint
     * on the default API service by platform name, and returns without a request for any other
     * name.
     */
    private void onLoginByThirdDirect(String type, String id, String name, String headimg) {
        show();
        Observable<LoginEntity> observable = null;
        if (type.equals(QQ.NAME)) {
            observable = HttpManager.getInstance().getApiService().onLoginByThirdQQ(id, name, headimg);
        } else if (type.equals(SinaWeibo.NAME)) {
            observable = HttpManager.getInstance().getApiService().onLoginByThirdWB(id, name, headimg);
        } else if (type.equals(Wechat.NAME)) {
            observable = HttpManager.getInstance().getApiService().onLoginByThirdWX(id, name, headimg);
        } else {
            return;
        }
        ALog.e("三方登陆");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity loginEntity) {
                        // Saves only user id and token. No account name is stored and no
                        // MessageEvent is posted, unlike the direct password login.
                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                        SPUtils.getInstance().put("user_token", token);
                        setResult(RESULT_OK);
                        finish();
                        MobclickAgent.onProfileSignIn(loginEntity.getData().getUser().getId());
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
    }
}
