/*
 * Runs the payment confirmation screen for an order whose number, pay type, total, title, amount
 * and pay code arrive as intent extras. The PayPal service is started when the screen is set up
 * and stopped in onDestroy. The pay button hands the stored fields to PayUtils.onPay, and activity
 * results go to PayUtils.onPayResult. When that reports completion, the server is asked to refresh
 * the order's PayPal state. If it answers with a succeed flag of 1, the button is switched to
 * opening the order detail and share-bonus info is fetched before the bonus dialog is shown.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.ShareBonusInfoEntity;
import com.welvatro.a7ka.impl.OnCompleteListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.ui.activity.mine.OrderDetailActivity;
import com.welvatro.a7ka.utils.util.PayPalHelper;
import com.welvatro.a7ka.utils.util.PayUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.ShareBonusDialog;
import com.welvatro.devlibrary.utils.ALog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付结果
 */
public class OrderFinishActivity extends BaseBarActivity {

    /**
     * Set once from the intent in afterOnCreate and read later by toPay and the result callbacks;
     * any missing extra stays null.
     */
    private String mSn, mId, mType, amount, title, payCode;
    /**
     * Kept as a field because the payment-success callback relabels it and replaces its click
     * listener.
     */
    private Button btPay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_order_finish;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("确认支付");
        mSn = getIntent().getStringExtra("order_sn");
        mId = getIntent().getStringExtra("order_id");
        mType = getIntent().getStringExtra("order_pay_type");
        // The total is only displayed and is not stored; the amount sent to payment comes from the
        // separate order_amount extra.
        String total = getIntent().getStringExtra("order_total");
        title = getIntent().getStringExtra("order_title");
        amount = getIntent().getStringExtra("order_amount");
        payCode = getIntent().getStringExtra("order_pay_code");
        // Paired with stopPayPalService in onDestroy, so the service runs while this screen
        // exists.
        PayPalHelper.getInstance().startPayPalService(mContext);

        TextView textSn = findViewById(R.id.order_finish_text_sn);
        TextView textType = findViewById(R.id.order_finish_text_type);
        TextView textTotal = findViewById(R.id.order_finish_text_total);

        textSn.setText("您的订单号:" + mSn);
        textType.setText(mType);
        textTotal.setText(total);

        btPay = findViewById(R.id.order_finish_bt_pay);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
    }

    private void toPay() {
        // Uses the six stored fields; the outcome is handled in onActivityResult below.
        PayUtils.onPay(this, title, amount, mSn, mId, payCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayPalHelper.getInstance().stopPayPalService(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not filtered here, so PayUtils receives every result,
        // including the one from the order-detail screen opened with code 100.
        PayUtils payUtils = new PayUtils();
        payUtils.onPayResult(mContext, requestCode, resultCode, data, new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Confirms the order by its number on an io thread; the callback is observed on
                // the main thread so it can change btPay.
                HttpManager.getInstance().getApiService()
                        .onRefreshPaypal(UI.getToken(), mSn)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseEntity>() {
                            @Override
                            protected void onSuccess(BaseEntity baseEntity) {
                                // Any other succeed value leaves the pay button and its listener
                                // as they were, so the user can tap pay again.
                                if (baseEntity.getStatus().getSucceed() == 1) {
                                    ALog.e("支付成功");
                                    btPay.setText("查看订单");
                                    // Replaces the pay listener, so later taps open the order
                                    // detail instead of starting another payment.
                                    btPay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("intent_order_id", mId);
                                            UI.startActForResult(mActivity, OrderDetailActivity.class, bundle, 100);
                                        }
                                    });

                                    // Runs only after the server confirmed the payment; the
                                    // response body is not read, and the dialog is built from the
                                    // order number and id alone.
                                    HttpManager.getInstance().getApiService()
                                            .getShareBonusInfo(UI.getToken(), mSn, mId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new HttpObserver<ShareBonusInfoEntity>() {
                                                @Override
                                                protected void onSuccess(ShareBonusInfoEntity response) {
                                                    ShareBonusDialog dialog = ShareBonusDialog.getInstance(mContext, mSn, mId);
                                                    dialog.safeShow();
                                                }
                                            });
                                }
                            }
                        });
            }
        });
    }
}
