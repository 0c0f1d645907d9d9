/*
 * Lets a user who arrived from a third-party sign-in (QQ, WeChat or Weibo) bind that account to an
 * email and password. afterOnCreate copies the platform type, openid, nickname and avatar from the
 * launching intent into fields. The register button then runs onRegister, which calls
 * onBindRegister to validate the inputs, and that calls onOtherBind to send the request matching
 * bindtype on an IO thread. On success the token, user id and account name are written to SPUtils
 * and CodeActivity is opened with the bonus details. A progress indicator is shown before the
 * request and hidden when it succeeds, when it finishes, or when the type matches no platform.
 */
package com.welvatro.a7ka.ui.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BsActivity;
import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.entity.remote.LoginEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.a7ka.widget.CustomViewUtil;
import com.welvatro.devlibrary.app.ActivityCollector;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BindRegisterActivity extends BsActivity implements View.OnClickListener{
    /**
     * Only read as the profile id passed to MobclickAgent.onProfileSignIn in both success handlers
     * of onRegisterOnline.
     */
    private String mobile = "";
    /**
     * Bound in afterOnCreate. Only the password and email fields are read, trimmed, by
     * onRegisterOnline and onBindRegister.
     */
    private EditText mEditMobile, mEditPswd, mEditPswd2, mEditEmail;
    /**
     * Copied from intent extras in afterOnCreate, so any missing extra stays null. bindtype
     * chooses both the icon shown in iv_band and the request that onOtherBind builds.
     */
    private String openid, nicename, heaimg, bindtype;
    /**
     * Shows the icon of the platform named by bindtype.
     */
    private ImageView iv_band;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_register;
    }

    /**
     * Attaches this activity as click listener to the back, to-login, third-party and register
     * views, and caches the input fields and extras that later clicks depend on.
     */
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
        iv_band = findViewById(R.id.iv_band);
        findViewById(R.id.register_bt_register).setOnClickListener(this);
        // These extras must be read here, before any click, because onBindRegister hands the
        // fields straight to onOtherBind.
        bindtype = getIntent().getStringExtra("bindtype");
        openid = getIntent().getStringExtra("openid");
        nicename = getIntent().getStringExtra("nicename");
        heaimg = getIntent().getStringExtra("heaimg");

        // The constant is the receiver of equals, so a null bindtype matches no branch and iv_band
        // keeps whatever the layout gives it. The Weibo branch sets no icon either.
        if(QQ.NAME.equals(bindtype)){
            Glide.with(this).load(R.drawable.qq_icon).into(iv_band);
        }else if(Wechat.NAME.equals(bindtype)){
            Glide.with(this).load(R.drawable.wechat_cion_copt).into(iv_band);
        }else if(SinaWeibo.NAME.equals(bindtype)){

        }

    }

    @Override
    public void onClick(View view) {
        // Both back views only finish this screen. Each third-party icon starts authorization for
        // its platform name.
        switch (view.getId()) {
            case R.id.register_view_back:
            case R.id.register_text_back:
                finish();
                break;
            case R.id.register_text_tologin:
                startAct(LoginActivity.class, true);
                break;
            case R.id.register_img_third_qq:
                onLoadThird(QQ.NAME);
                break;
            case R.id.register_img_third_wx:
                onLoadThird(Wechat.NAME);
                break;
            case R.id.register_img_third_sina:
                onLoadThird(SinaWeibo.NAME);
                break;
            case R.id.register_bt_register:
                onRegister();
                break;
        }
    }

    /**
     * The register button always goes through onBindRegister, which runs the third-party bind
     * rather than a plain email registration.
     */
    private void onRegister(){
        onBindRegister();
    }

    /**
     * Runs the checks in this order: empty email, empty password, email format. So a form with
     * both fields empty reports the missing email first. The request goes to a separate base URL,
     * and that URL is also saved as base_url on success.
     */
    private void onRegisterOnline(){
        String pswd = mEditPswd.getText().toString().trim();
        String email = mEditEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            AToast.show("请输入注册邮箱");
            return;
        }
        if (TextUtils.isEmpty(pswd)) {
            AToast.show("请填写注册密码");
            return;
        }
        if (!checkEmail(email)) {
            AToast.show("邮箱格式不正确");
            return;
        }
        HttpManager.getInstance().getApiService("https://shop.example")
                .onRegisterOnline(email,pswd,email,"online","android","1.9.4")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(LoginEntity loginEntity) {
                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                        SPUtils.getInstance().put("base_url", "https://shop.example");
                        SPUtils.getInstance().put("user_token", token);
                        SPUtils.getInstance().put("user_account", loginEntity.getData().getUser().getName());
                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                        // Posted before finish() so subscribers on the default EventBus hear about
                        // the new login while this screen closes.
                        EventBus.getDefault().post(new MessageEvent("event", "change"));
                        finish();
                        MobclickAgent.onProfileSignIn(mobile);
                        ActivityCollector.removeActivity(LoginActivity.class);
                    }

                    // Sends a second registration with the same email and password through the
                    // default API service. Its success handler mirrors the outer one except that
                    // base_url is not written.
                    @Override
                    protected boolean onChange() {
                        HttpManager.getInstance().getApiService()
                                .onRegister(email,pswd,email,"android","","1.9.4")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<LoginEntity>() {
                                    @Override
                                    protected void onSuccess(LoginEntity loginEntity) {
                                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                                        SPUtils.getInstance().put("user_token", token);
                                        SPUtils.getInstance().put("user_account", loginEntity.getData().getUser().getName());
                                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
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
     * Unlike onRegisterOnline, this also needs a password of at least six characters after
     * trimming. For example, "  abc12 " becomes "abc12", length 5, and stops at the length check
     * even when the email is valid.
     */
    private void onBindRegister(){
        String pswd = mEditPswd.getText().toString().trim();
        String email = mEditEmail.getText().toString().trim();
        int pswdLength = pswd.length();
        if (TextUtils.isEmpty(email)) {
            AToast.show("请输入注册邮箱");
            return;
        }
        if (TextUtils.isEmpty(pswd)) {
            AToast.show("请填写密码");
            return;
        }
        if (!checkEmail(email)) {
            AToast.show("邮箱格式不正确");
            return;
        }
        if (pswdLength < 6) {
            AToast.show("密码长度不能小于六位数");
            return;
        }

        // Shows the progress indicator. Each outcome in onOtherBind, including the unmatched-type
        // branch, calls dismiss() to close it.
        show();
        // The same email goes into both the newmail and email parameters.
        onOtherBind(bindtype,openid,nicename,heaimg,email,email,pswd);
    }

    /**
     * Looks up the named ShareSDK platform, attaches a listener, then calls authorize() and
     * showUser(null). onComplete only calls exportData on the platform's database and reads
     * nothing from res. onError shows an authorization-failed toast and prints the trace.
     * Cancelling does nothing.
     */
    private void onLoadThird(String platformName) {
        Platform thirdPlatform = ShareSDK.getPlatform(platformName);
        thirdPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                platform.getDb().exportData();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                AToast.show("授权失败");
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        thirdPlatform.authorize();
        thirdPlatform.showUser(null);
    }

    public static Boolean checkEmail(String email) {
        String format = "^[a-z0-9A-Z]+[-a-z0-9A-Z._]*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-z]{2,}$";
        if (email.matches(format)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a centred, dimmed dialog whose text includes bonusMoney. Only the two close views run
     * the follow-up of posting the change event, finishing, signing in the profile with email and
     * removing LoginActivity. Closing with back or a touch outside only dismisses the dialog,
     * because no cancel listener is set.
     */
    private void showBonusDialog(String bonusMoney,final String email) {

        final Dialog dialog = new Dialog(this, R.style.AlertDialog);
        dialog.getWindow().setDimAmount(0.6f);
        dialog.setContentView(R.layout.zcode_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = dialog.findViewById(R.id.layout);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView tv_close = dialog.findViewById(R.id.tv_close);

        tv_content.setText("恭喜您注册酷友卡会员，赠送你" + bonusMoney + "美元的优惠券，快去“我的优惠券”看看吧。");

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent("event", "change"));
                finish();
                MobclickAgent.onProfileSignIn(email);
                ActivityCollector.removeActivity(LoginActivity.class);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent("event", "change"));
                finish();
                MobclickAgent.onProfileSignIn(email);
                ActivityCollector.removeActivity(LoginActivity.class);
            }
        });
        int width = CustomViewUtil.getScreenWidth(this);
        // Integer arithmetic sets the width to nine tenths of the screen, rounded down. For
        // example, 1080 gives 972 and 1079 gives 971. The height wraps its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        layout.setLayoutParams(params);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    // Binds the third-party account to the newly entered email and password
    private void onOtherBind(String type,String openid,String nickname,String headimg,String newmail,String email,String password){
        // Every branch below either assigns this or returns, so it is never null when subscribe is
        // reached.
        Observable<LoginEntity> observable = null;
        // An unmatched or null type hides the progress and returns before any request is made.
        if(QQ.NAME.equals(type)){
            // The QQ and WeChat requests take the same argument order: identity, platform tag, the
            // two email values, password, and the same client version string as the other calls.
            observable = HttpManager.getInstance().getApiService().onLoginByThirdQQ(openid,nickname,headimg,"android",newmail,email,password,"1.9.4");
        }else if(SinaWeibo.NAME.equals(type)){
            // The Weibo request carries no email or password, so newmail, email and password are
            // dropped for it.
            observable = HttpManager.getInstance().getApiService().onLoginByThirdWB(openid,nickname,headimg,"android","1.9.4");
        }else if(Wechat.NAME.equals(type)){
            observable = HttpManager.getInstance().getApiService().onLoginByThirdWX(openid,nickname,headimg,"android",newmail,email,password,"1.9.4");
        }else {
            dismiss();
            return;
        }
        ALog.e("三方登陆");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<LoginEntity>() {
                    // Saves user id, token and account name, then forwards is_send_bonus,
                    // bonus_money and the entered email to CodeActivity in a Bundle. Only
                    // LoginActivity is removed from the collector here; this method does not
                    // finish this screen.
                    @Override
                    protected void onSuccess(LoginEntity loginEntity) {
                        dismiss();
                        String token = loginEntity.getData().getSession().getTokenInfo().getToken();
                        SPUtils.getInstance().put("user_id", loginEntity.getData().getUser().getId());
                        SPUtils.getInstance().put("user_token", token);
                        SPUtils.getInstance().put("user_account", loginEntity.getData().getUser().getName());

                        String is_send_bonus = loginEntity.getData().getIs_send_bonus();
                        String bonus_money = loginEntity.getData().getBonus_money();
                        Bundle bundle = new Bundle();
                        bundle.putString("is_send_bonus", is_send_bonus);
                        bundle.putString("email", email);
                        bundle.putString("bonus_money", bonus_money);
                        startAct(CodeActivity.class,bundle);
                        ActivityCollector.removeActivity(LoginActivity.class);
                    }

                    // Hides the progress here as well, so a request that ends without reaching
                    // onSuccess does not leave the indicator showing.
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });

    }
}
