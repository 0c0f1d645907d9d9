/*
 * Shows one order, fetched by the id passed as the "intent_order_id" extra, lets a pending order
 * change its payment method, and starts payment. loadData fills the views and caches the response
 * in mData, along with the three pay fields that onPay hands to PayUtils. selectPayType can later
 * replace the pay label and pay code from mData's payment list. The PayPal service is started in
 * afterOnCreate and stopped in onDestroy. When an OK result comes back, onActivityResult passes it
 * to PayUtils. On completion it asks the server to refresh the order's PayPal state, and if that
 * succeeds it fetches share-bonus info and shows a ShareBonusDialog.
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.OrderDetailEntity;
import com.welvatro.a7ka.entity.remote.ShareBonusInfoEntity;
import com.welvatro.a7ka.impl.OnCompleteListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.utils.util.PayPalHelper;
import com.welvatro.a7ka.utils.util.PayUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.SelectPayTypeDialog;
import com.welvatro.a7ka.widget.ShareBonusDialog;
import com.welvatro.devlibrary.utils.ALog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseBarActivity {
    private ImageView mImgHead;
    private TextView mTextSn;
    private TextView mTextStatus;
    private TextView mTextName;
    private TextView mTextPrice;
    private LinearLayout mViewAccounts;
    private TextView mTextSum;
    private TextView mTextCharge;
    private TextView mTextTotal;
    private ImageView mImgPay;
    private TextView mTextPay;
    private Button mBtToPay;

    /**
     * Order id read from the intent; sent with every detail request and with the share-bonus
     * request.
     */
    private String mId;
    /**
     * Set on each successful load. The PayPal refresh and share-bonus requests use whatever order
     * number the last load returned.
     */
    private String mOrderSn;
    /**
     * Last detail response; stays null until the first load succeeds, and selectPayType and
     * getData rely on it being set.
     */
    private OrderDetailEntity mData;
    /**
     * True only while the loaded status equals the pending-payment text; onSelectPayType does
     * nothing while it is false.
     */
    private boolean mCanChangePay;

    private String payTitle; //订单名称
    private String payTotal; //订单总金额
    /**
     * Reset to the order's own pay_code on every successful load, so a reload on resume replaces
     * any code chosen through selectPayType.
     */
    private String payCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_order_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ALog.e("刷新状态");
        // Refetches the order each time the screen comes back to the foreground, so status and the
        // pay button match the server.
        loadData();
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("订单详情");
        //初始化paypal
        PayPalHelper.getInstance().startPayPalService(mContext);
        mId = getIntent().getStringExtra("intent_order_id");
        mImgHead = findViewById(R.id.product_img_heads);
        mTextSn = findViewById(R.id.order_detail_text_sn);
        mTextStatus = findViewById(R.id.order_detail_text_status);
        mTextName = findViewById(R.id.order_detail_text_name);
        mTextPrice = findViewById(R.id.order_detail_text_price);
        mViewAccounts = findViewById(R.id.order_detail_view_accounts);
        mTextSum = findViewById(R.id.order_detail_text_sum);
        mTextCharge = findViewById(R.id.order_detail_text_charge);
        mTextTotal = findViewById(R.id.order_detail_text_total);
        mImgPay = findViewById(R.id.order_detail_img_pay);
        mTextPay = findViewById(R.id.order_detail_text_pay);
        findViewById(R.id.order_detail_view_paytype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectPayType();
            }
        });
        mBtToPay = findViewById(R.id.order_detail_bt_topay);
        mBtToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPay();
            }
        });
        loadData();
    }


    /**
     * 切换支付方式
     */
    private void onSelectPayType() {
        // Ignored unless the last load found the order awaiting payment.
        if (mCanChangePay) {
            SelectPayTypeDialog dialog = SelectPayTypeDialog.getInstance(this);
            dialog.safeShow();
        }
    }

    /**
     * 发起支付
     */
    private void onPay() {
        // RESULT_OK is set before PayUtils.onPay runs, so the calling screen sees OK once payment
        // was started, whatever happens afterwards.
        setResult(RESULT_OK);
        // The title is the order number and the total is order_amount, not the total_fee shown on
        // screen; all three values are null until a load succeeds.
        PayUtils.onPay(this, payTitle, payTotal, mOrderSn, mId, payCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayPalHelper.getInstance().stopPayPalService(mContext);
    }

    /**
     * 获取详情数据
     */
    private void loadData() {
        // The progress indicator shown here is dismissed in onFinish.
        show();
        HttpManager.getInstance().getApiService().getOrderDetail(UI.getToken(), mId, UI.getCurrency()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<OrderDetailEntity>() {
            @Override
            protected void onSuccess(OrderDetailEntity orderDetailEntity) {
                mData = orderDetailEntity;
                // Only the first goods entry supplies the image, name and attribute rows;
                // attribute rows are built only when that list is non-empty.
                if (orderDetailEntity.getData().getGoods_list().get(0).getGoods_attr() != null && orderDetailEntity.getData().getGoods_list().get(0).getGoods_attr().size() > 0) {
                    configAccount(orderDetailEntity.getData().getGoods_list().get(0).getGoods_attr());
                }
                ImageLoader.display(mImgHead, orderDetailEntity.getData().getGoods_list().get(0).getGoods_thumb());
                mOrderSn = orderDetailEntity.getData().getOrder_sn();
                ALog.e("SN: " + mOrderSn + " ID: " + mId);
                mTextSn.setText("订单编号: " + mOrderSn);
                mTextStatus.setText(orderDetailEntity.getData().getOrder_status());
                //可以修改状态
                if ("待付款".equals(orderDetailEntity.getData().getOrder_status())) {
                    mBtToPay.setVisibility(View.VISIBLE);
                    mCanChangePay = true;
                } else {
                    mCanChangePay = false;
                    mBtToPay.setVisibility(View.GONE);
                }
                mTextName.setText(orderDetailEntity.getData().getGoods_list().get(0).getGoods_name());
                mTextPrice.setText(orderDetailEntity.getData().getGoods_amount());
                mTextSum.setText(orderDetailEntity.getData().getGoods_amount());
                mTextCharge.setText(orderDetailEntity.getData().getPay_fee());

                //积分兑换
                if (orderDetailEntity.getData().getExtension_code().equals("exchange_goods")) {
                    mTextTotal.setText(orderDetailEntity.getData().getTotal_fee() + " + 兑换积分： " + orderDetailEntity.getData().getIntegral());
                    mTextPay.setText("积分兑换");
                } else {
                    mTextTotal.setText(orderDetailEntity.getData().getTotal_fee());
                    mTextPay.setText(orderDetailEntity.getData().getPay_name());
                }

                payTitle = orderDetailEntity.getData().getOrder_sn();
                payTotal = orderDetailEntity.getData().getOrder_amount();
                payCode = orderDetailEntity.getData().getPay_code();

            }

            @Override
            protected void onFinish() {
                super.onFinish();
                dismiss();
            }
        });
    }

    /**
     * 设置支付方式
     *
     * @param position
     */
    public void selectPayType(int position) {
        // position indexes mData's payment list, so mData must already be loaded. Label and code
        // change together, so the next onPay uses the chosen method.
        mTextPay.setText(mData.getData().getPayment_list().get(position).getPay_name());
        payCode = mData.getData().getPayment_list().get(position).getPay_code();
    }

    /**
     * 设置账户
     *
     * @param data
     */
    private void configAccount(List<OrderDetailEntity.DataBean.GoodsListBean.GoodsAttrBean> data) {
        // Rows are only added when the container is empty. Example: a first load with 2 attributes
        // adds 2 rows; later reloads see 2 children and skip, so the rows keep their first values.
        if (mViewAccounts.getChildCount() == 0) {
            for (int i = 0; i < data.size(); i++) {
                View view = View.inflate(mContext, R.layout.item_order_create_list, null);
                TextView textKey = view.findViewById(R.id.item_order_create_text_key);
                textKey.setText(data.get(i).getName() + ":");
                TextView textVal = view.findViewById(R.id.item_order_create_text_val);
                textVal.setText(data.get(i).getValue());
                mViewAccounts.addView(view);
            }
        }
    }


    /**
     * Public accessor for the cached response; returns null before the first load succeeds.
     */
    public OrderDetailEntity getData() {
        return mData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 100 reloads the order and passes OK on to the caller. After the switch,
                // every OK result, including 100, is also handed to PayUtils.
                case 100:
                    loadData();
                    setResult(RESULT_OK);
                    break;
            }

            PayUtils payUtils = new PayUtils();
            payUtils.onPayResult(mContext, requestCode, resultCode, data, new OnCompleteListener() {

                @Override
                public void onComplete() {
                    // Runs once PayUtils reports completion; asks the server to refresh the PayPal
                    // state for the current order number.
                    HttpManager.getInstance().getApiService().onRefreshPaypal(UI.getToken(), mOrderSn).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseEntity>() {
                        @Override
                        protected void onSuccess(BaseEntity baseEntity) {
                            // Anything other than succeed == 1 stops here, with no bonus lookup
                            // and no result set.
                            if (baseEntity.getStatus().getSucceed() == 1) {
                                ALog.e("支付成功");

                                //获取上级分享信息
                                HttpManager.getInstance().getApiService().getShareBonusInfo(UI.getToken(), mOrderSn, mId)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ShareBonusInfoEntity>() {
                                    @Override
                                    protected void onSuccess(ShareBonusInfoEntity response) {

                                        // The dialog appears only if the share-bonus request
                                        // succeeds; the response itself is not read.
                                        ShareBonusDialog dialog = ShareBonusDialog.getInstance(mContext, mOrderSn, mId);
                                        dialog.safeShow();
                                    }
                                });
                                // Set as soon as the refresh succeeds, without waiting for the
                                // share-bonus request.
                                setResult(RESULT_OK);

                            }

                        }
                    });


                }
            });
        }
    }
}
