/*
 * Drives a phone-binding screen that talks to one endpoint in three steps, each picked by an "act"
 * value. On creation it fetches the country dialling codes and fills a spinner. The send button
 * takes the chosen code, starts a sixty-second countdown and asks for an SMS code; the bind button
 * submits the phone and the code. onMobileBind reads the mobile, smsCode and nationcode fields at
 * call time, so the click handlers store their inputs there first, and a single response handler
 * branches on the act value. Leaving the screen posts a "change" event, finishes, and removes
 * RegisterActivity from ActivityCollector.
 */
package com.welvatro.a7ka.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.umeng.analytics.MobclickAgent;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.ProjectAndTypeSpinnerAdapter;
import com.welvatro.a7ka.base.BsActivity;
import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.entity.remote.BindEntity;
import com.welvatro.a7ka.entity.remote.ProjectTypeEntity;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomViewUtil;
import com.welvatro.devlibrary.app.ActivityCollector;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CodeActivity extends BsActivity {

    AppCompatEditText et_phone_vcode;
    AppCompatEditText et_user_phone;
    ImageView register_view_back;
    private TextView tv_bind;
    private TextView tv_kefu;
    private TextView tv_jump;

    /**
     * Request parameters that onMobileBind reads when it is called. They keep their initial values
     * until a click handler overwrites them.
     */
    private String mobile = "";
    private String smsCode = "";
    private String nationcode = "";
    protected CompositeDisposable compositeDisposable = null;
    /**
     * Position in countryList used for the send-code request. It stays 0, the first country, until
     * the user picks another spinner item.
     */
    int selectedIndex = 0;

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {

        // getStringExtra returns null for a missing extra, so these lines can replace the field
        // defaults with null.
        is_send_bonus = getIntent().getStringExtra("is_send_bonus");
        email = getIntent().getStringExtra("email");
        bonus_money = getIntent().getStringExtra("bonus_money");

        // The country-code request starts before the views are looked up. Its response handler
        // uses spinnerData and tv_money, which are assigned in the lines below.
        onMobileBind("nativeCode");

        spinnerData = findViewById(R.id.spinner_data);
        tv_get_sms_send = findViewById(R.id.tv_get_sms_send);
        tv_bind = findViewById(R.id.tv_bind);
        tv_kefu = findViewById(R.id.tv_kefu);
        tv_jump = findViewById(R.id.tv_jump);
        et_user_phone = findViewById(R.id.et_user_phone);
        et_phone_vcode = findViewById(R.id.et_phone_vcode);
        register_view_back = findViewById(R.id.register_view_back);
        tv_money = findViewById(R.id.tv_money);

        tv_get_sms_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_user_phone.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The country code comes from the list filled by the "nativeCode" response, and
                // selectedIndex indexes that list. It must be set before onMobileBind, which reads
                // the field. Until a non-empty list has arrived, no code is asked for.
                if (countryList == null || countryList.isEmpty()) {
                    return;
                }
                // The id was filled from the country's code in the nativeCode branch, so this
                // sends that code as a string.
                nationcode = countryList.get(selectedIndex).getId() + "";
                // Stored on the field, not the local, because onMobileBind reads the field when it
                // builds the request.
                CodeActivity.this.mobile = mobile;
                // Disabled at once because the first countdown tick only arrives one second later.
                tv_get_sms_send.setEnabled(false);

                // The ticks run on the main thread, so the callbacks can touch the button
                // directly. take(60) emits 0 to 59, so the label reads 60 at one second and 1 at
                // sixty seconds, and then completion re-enables the button.
                Disposable disposable = Flowable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .take(60).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //aLong从0开始，0,1,2....58，59
                        setGetSmsCodeString((60 - aLong) + "秒后可获取", false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        //倒计时完毕后的数字状态
                        setGetSmsCodeString("获取验证码", true);
                    }
                });
                // Registered so that onDestroy can stop the countdown before it touches views that
                // are gone.
                addDisposable(disposable);
                onMobileBind("sendCode");
            }
        });

        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String smsCode = et_phone_vcode.getText().toString();
                String mobile = et_user_phone.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both values go to the fields that onMobileBind sends. nationcode is cleared, so
                // the bind request does not carry the selected country code.
                CodeActivity.this.smsCode = smsCode;
                CodeActivity.this.mobile = mobile;
                nationcode = "";
                onMobileBind("bindMobile");
            }
        });

        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a local broadcast with this action and then closes the screen, without
                // posting the "change" event.
                LocalBroadcastManager.getInstance(CodeActivity.this).sendBroadcast(new Intent("com.welvatro.a7ka.ui.activity.code"));
                finish();
            }
        });

        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same exit steps appear on the back arrow, after a bind without a bonus, and
                // on both bonus-dialog close controls.
                EventBus.getDefault().post(new MessageEvent("event", "change"));
                finish();
                ActivityCollector.removeActivity(RegisterActivity.class);
            }
        });

        register_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new MessageEvent("event", "change"));
                ActivityCollector.removeActivity(RegisterActivity.class);
                finish();
            }
        });
    }

    /**
     * The first parameter is the label text. enabled=false keeps the button unclickable during the
     * countdown.
     */
    public void setGetSmsCodeString(String text, boolean enabled) {
        tv_get_sms_send.setText(text);
        tv_get_sms_send.setEnabled(enabled);
    }

    /**
     * Posts one form request to the mobilebind endpoint, with type as "act". type is final so the
     * callback can branch on it once the response arrives. Failure to reach the server only shows
     * a toast, and the countdown keeps running.
     */
    private void onMobileBind(final String type) {

        String token = UI.getToken();


        OkHttpUtils.post()
                .url("https://app.example/uapp/?url=user/mobilebind")
                .addParams("token", token)
                .addParams("act", type)
                .addParams("mobile", mobile)
                .addParams("sms_code", smsCode)
                .addParams("nationcode", nationcode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("", "onError: " + e);
                        Toast.makeText(mActivity, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("ppp", "onResponse: " + response);
                        // The whole body is parsed as a BindEntity. A succeed value other than 1
                        // shows the server's error_desc instead.
                        BindEntity bindEntity = new Gson().fromJson(response, BindEntity.class);
                        if (bindEntity.getStatus().getSucceed() == 1) {

                            if (type.equals("nativeCode")) {

                                // Each successful nativeCode response builds a new list, replacing
                                // any earlier one.
                                countryList = new ArrayList<>();
                                BindEntity.DataBean dataBean = bindEntity.getData();

                                for (BindEntity.DataBean.NativecodeBean nativecodeBean : dataBean.getNativecode()) {

                                    ProjectTypeEntity country = new ProjectTypeEntity();
                                    // The label shows the name and the code, separated by two
                                    // spaces, while the id keeps the bare code for the send-code
                                    // request.
                                    country.setName(nativecodeBean.getName() + "  " + nativecodeBean.getCode());
                                    country.setId(nativecodeBean.getCode());
                                    countryList.add(country);
                                }

                                String bonus_money = dataBean.getBonus_money();
                                if (!TextUtils.isEmpty(bonus_money)) {

                                    tv_money.setText("绑定手机，获得" + bonus_money + "美元注册红包");
                                }

                                // The adapter is only created for a non-empty list, but the
                                // listener below is attached either way. That is why the listener
                                // checks for a null adapter.
                                if (countryList != null && !countryList.isEmpty()) {
                                    countryAdapter = new ProjectAndTypeSpinnerAdapter(CodeActivity.this, countryList);
                                    spinnerData.setAdapter(countryAdapter);
                                }

                                spinnerData.setGravity(Gravity.LEFT);
                                spinnerData.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner materialSpinner, int position, long itemId, Object item) {

                                        if (countryAdapter == null)
                                            return;

                                        // The spinner's own selected index is used rather than the
                                        // position argument, and the same index is stored for the
                                        // send button.
                                        ProjectTypeEntity selected = countryAdapter.getItemEntity(materialSpinner.getSelectedIndex());

                                        Toast.makeText(CodeActivity.this, "" + selected.getName(), Toast.LENGTH_SHORT).show();
                                        selectedIndex = materialSpinner.getSelectedIndex();

                                    }
                                });
                            } else if (type.equals("sendCode")) {

                                Toast.makeText(mActivity, "验证码发送成功，注意查收", Toast.LENGTH_SHORT).show();
                            } else if (type.equals("bindMobile")) {

                                // The server's values replace the ones read from the intent. The
                                // bonus amount is passed on to the dialog.
                                is_send_bonus = bindEntity.getData().getIs_send_bonus();
                                bonus_money = bindEntity.getData().getBonus_money();

                                // With the constant on the left, a null flag falls to the else
                                // branch instead of throwing.
                                if ("1".equals(is_send_bonus)) {
                                    showBonusDialog(bonus_money);

                                } else {
                                    EventBus.getDefault().post(new MessageEvent("event", "change"));
                                    finish();
                                    // Reports the sign-in to the Umeng analytics SDK, using the
                                    // email passed in the intent.
                                    MobclickAgent.onProfileSignIn(email);
                                    ActivityCollector.removeActivity(RegisterActivity.class);
                                }
                            }

                        } else {
                            Toast.makeText(mActivity, bindEntity.getStatus().getError_desc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the bonus message. Both close controls run the same exit steps. Because the dialog is
     * cancelable, the back key or a touch outside dismisses it without finishing the activity or
     * posting the event.
     */
    private void showBonusDialog(String bonusMoney) {

        final Dialog dialog = new Dialog(this, R.style.AlertDialog);
        dialog.getWindow().setDimAmount(0.6f);
        dialog.setContentView(R.layout.zcode_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = dialog.findViewById(R.id.layout);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView tv_close = dialog.findViewById(R.id.tv_close);

        tv_content.setText("恭喜您成功绑定电话号码，赠送你" + bonusMoney + "美元的优惠券，快去“我的优惠券”看看吧。");

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent("event", "change"));
                finish();
                ActivityCollector.removeActivity(RegisterActivity.class);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent("event", "change"));
                finish();
                ActivityCollector.removeActivity(RegisterActivity.class);
            }
        });

        // Sets the content width to 90% of the screen. For example, a 1080-pixel-wide screen gives
        // 1080*9/10 = 972 pixels, and the height wraps the content.
        int width = CustomViewUtil.getScreenWidth(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((width * 9) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Creates the container on first use, and again after clearDisposable has set it to null.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        if (compositeDisposable != null) {
            // Disposing the container stops every subscription it holds. Setting the field to null
            // makes a later addDisposable start a new container, because RxJava disposes anything
            // added to an already-disposed CompositeDisposable at once.
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearDisposable();
    }

    private MaterialSpinner spinnerData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_code;
    }

    /**
     * Stays null until the first successful nativeCode response. The send button checks for null
     * or empty before indexing it.
     */
    List<ProjectTypeEntity> countryList;
    ProjectAndTypeSpinnerAdapter countryAdapter;
    private TextView tv_get_sms_send;
    private TextView tv_money;
    /**
     * The bonus fields start from the intent extras and are overwritten by a successful bind
     * response.
     */
    String is_send_bonus = "0";
    String email = "";
    String bonus_money = "";
}
