/*
 * Shows a bottom-anchored dialog that fetches the share bonus amounts for the sn and id passed to
 * getInstance and fills three text views with them. Tapping share opens the share sheet, then
 * reports the share to the server. getInstance keeps sn, id and context in static fields that
 * loadData and onShare read later, so it must run before the dialog is shown. The info request
 * starts in onCreate, so the texts stay empty until the response arrives. A share reply whose
 * is_true equals "1" shows a toast and closes the dialog.
 */
package com.welvatro.a7ka.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.ShareBonusEntity;
import com.welvatro.a7ka.entity.remote.ShareBonusInfoEntity;
import com.welvatro.a7ka.impl.OnCompleteListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 普通弹框（在Activity中弹出一个Dialog）
 */
public class ShareBonusDialog extends Dialog {
    /**
     * Holds the instance from the latest getInstance call; safeShow and safeDismiss act on this
     * reference rather than on this.
     */
    private static ShareBonusDialog dialog;
    private TextView mTextPrice;//价钱
    private TextView mTextMsg;//分享获取xx金钱
    private TextView mTextMsg2;//同时发给xx朋友
    private static Context mContext;
    /**
     * These are static, so each getInstance call overwrites the values that every instance's later
     * requests use.
     */
    private static String mSn;
    private static String mId;

    /**
     * 私有构造器，需要上下文对象
     *
     * @param context
     * @param theme
     */
    private ShareBonusDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 得到对话框的实例对象
     *
     * @param context 上下文
     * @return
     */
    public static ShareBonusDialog getInstance(Context context, String sn, String id) {
        // A new dialog is built on every call, replacing the reference kept from the previous
        // call.
        dialog = new ShareBonusDialog(context, R.style.CustomDialog);
        mSn = sn;
        mId = id;
        mContext = context;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharebonus);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.share_bonus_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeDismiss();
            }
        });
        findViewById(R.id.share_bonus_bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        mTextPrice = findViewById(R.id.share_bonus_text_price);
        mTextMsg = findViewById(R.id.share_bonus_text_msg);
        mTextMsg2 = findViewById(R.id.share_bonus_text_msg2);
        // Runs after the text views are looked up, because onSuccess writes into them.
        loadData();
    }

    private void loadData() {
        HttpManager.getInstance().getApiService().getShareBonusInfo(UI.getToken(), mSn, mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ShareBonusInfoEntity>() {
                    @Override
                    protected void onSuccess(ShareBonusInfoEntity data) {
                        // The same bonus_money value fills both the price label and the first
                        // message.
                        mTextPrice.setText("$" + data.getData().getBonus_money());
                        mTextMsg.setText("分享获取" + data.getData().getBonus_money() + "美元现金奖励");
                        mTextMsg2.setText("同时送好友" + data.getData().getOther_bonus_money() + "美元超级红包");
                    }
                });
    }

    private void onShare() {
        UI.showShare(mContext, new OnCompleteListener() {
            @Override
            public void onComplete() {
                // This request is sent only after the share sheet reports completion.
                HttpManager.getInstance().getApiService().onShareBonus(UI.getToken(), mSn, mId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<ShareBonusEntity>() {
                            @Override
                            protected void onSuccess(ShareBonusEntity data) {
                                // Any value other than "1", including null, leaves the dialog open
                                // with no message.
                                if ("1".equals(data.getData().getIs_true())) {
                                    AToast.show("红包已发送到您的账号");
                                    safeDismiss();
                                }
                            }
                        });
            }
        });
    }

    //用于在任何场景下调用show()方法时，都能显示
    public void safeShow() {
        if (dialog != null) {
            //因为默认是从中间弹出，所以这里改成从底部弹出
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    public void safeDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
