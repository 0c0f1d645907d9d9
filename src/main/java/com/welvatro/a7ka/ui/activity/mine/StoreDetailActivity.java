/*
 * Shows one exchangeable store product and lets the user redeem it for points. loadData fetches
 * the product by the id passed in the intent, fills the banner, name, price and stock, and builds
 * one labelled input row per spec through configAccount, which records each spec's id in mSpecs in
 * row order. onCommit reads the rows back into mSpecVals at the same indexes, checks them, asks
 * for confirmation and then calls toBuyStore followed by onCreateOrder. Only after both calls
 * succeed does it open MyOrdersActivity and close. The two lists must stay index-aligned with the
 * rows, since getParamMap pairs them by position.
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.StoreDetailEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.BannerHelper;
import com.welvatro.a7ka.utils.DialogUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreDetailActivity extends BaseBarActivity {

    //控件
    private ConvenientBanner mViewBanner;
    private TextView mTextName, mTextPrice, mTextNum;
    private LinearLayout mViewAccounts;

    /**
     * Product id taken from the "intent_product_id" extra; it is sent with both the detail request
     * and the purchase.
     */
    private String mId;
    /**
     * Spec ids, one per input row, added in configAccount in row order; an id containing "temp"
     * marks a row whose input must repeat the row above it.
     */
    private List<String> mSpecs;
    /**
     * Values typed into each row, rebuilt on every commit so that index i always matches mSpecs
     * index i.
     */
    private List<String> mSpecVals;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_store_detail;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("商品详情");
        mId = getIntent().getStringExtra("intent_product_id");
        mViewBanner = findViewById(R.id.store_detail_img_heads);
        mTextName = findViewById(R.id.store_detail_text_name);
        mTextPrice = findViewById(R.id.store_detail_text_price);
        mTextNum = findViewById(R.id.store_detail_text_num);
        mViewAccounts = findViewById(R.id.store_detail_view_accounts);
        mSpecs = new ArrayList<>();
        mSpecVals = new ArrayList<>();


        findViewById(R.id.store_detail_bt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });

        loadData();
    }

    /**
     * 确认兑换
     */
    private void onCommit() {
        // Cleared first so values left by an earlier commit that stopped halfway cannot shift the
        // indexes.
        mSpecVals.clear();
        for (int i = 0; i < mViewAccounts.getChildCount(); i++) {
            // Each row is read as a LinearLayout whose second child is the EditText, as inflated
            // from item_product_list. The first empty field stops the commit with a toast, before
            // any request is made.
            String msg = ((EditText) ((LinearLayout) mViewAccounts.getChildAt(i)).getChildAt(1)).getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                AToast.show("请完善信息");
                return;
            } else {
                mSpecVals.add(msg);
            }
        }

        // "temp" 规格需与上一项输入一致
        for (int i = 0; i < mSpecs.size(); i++) {
            // Example: with specs ["12","temp"] and inputs "abc" then "abd", the second value
            // differs from the first, so the commit stops. A "temp" row at index 0 has nothing
            // before it and passes.
            if (mSpecs.get(i).contains("temp")) {
                if (i>=1){
                    if (!mSpecVals.get(i).equals(mSpecVals.get(i - 1))) {
                        AToast.show("您的信息有误,请核对后重试");
                        return;
                    }
                }
            }
        }

        DialogUtils.show(mContext, "确认兑换该商品？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quantity is fixed at 1. The order is created by a second request only after the
                // purchase succeeds, and the orders screen opens only when that second request
                // succeeds too.
                HttpManager.getInstance().getApiService().toBuyStore(UI.getToken(),
                        UI.getCurrency(),
                        mId,
                        1,
                        getParamMap(mSpecs, mSpecVals))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseEntity>() {
                            @Override
                            protected void onSuccess(BaseEntity baseEntity) {
                                HttpManager.getInstance().getApiService().onCreateOrder(UI.getToken())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new HttpObserver<BaseEntity>() {
                                            @Override
                                            protected void onSuccess(BaseEntity data) {
                                                ALog.e("兑换成功!");
                                                AToast.show("兑换成功!");

                                                UI.startAct(mContext, MyOrdersActivity.class);
                                                finish();
                                            }
                                        });
                                // Runs right after the order request is subscribed, not when it
                                // completes.
                                dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 获取商品详情
     */
    private void loadData() {
        // Paired with the dismiss call in the observer's onFinish below.
        show();
        HttpManager.getInstance().getApiService().getStoreDetail(UI.getToken(), mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<StoreDetailEntity>() {
                    @Override
                    protected void onSuccess(StoreDetailEntity storeDetailEntity) {
                        List<String> banners = new ArrayList<>();
                        // Only the thumbnail of each picture goes to the banner, in the order the
                        // server sends them.
                        for (int i = 0; i < storeDetailEntity.getData().getPics().size(); i++)
                            banners.add(storeDetailEntity.getData().getPics().get(i).getThumb());

                        // Rows are appended to mViewAccounts and ids to mSpecs; this screen loads
                        // details once, so neither holds entries from an earlier load.
                        configAccount(storeDetailEntity.getData().getSpec());
                        BannerHelper.getInstance().config(mViewBanner, banners);
                        mTextName.setText(storeDetailEntity.getData().getGoods().getGoods_name());
                        mTextPrice.setText(storeDetailEntity.getData().getGoods().getExchange_integral() + "积分");
                        mTextNum.setText("还剩: " + storeDetailEntity.getData().getGoods().getGoods_number() + "件");
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
    }

    /**
     * 配置规格输入项
     *
     * @param data 规格数据
     */
    private void configAccount(List<StoreDetailEntity.DataBean.SpecBean> data) {
        for (int i = 0; i < data.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_product_list, null);

            // Only the id of the first value of each spec is kept, so every spec is expected to
            // carry at least one value. Its position in mSpecs matches the row added below.
            mSpecs.add(data.get(i).getValue().get(0).getId());
            TextView textKey = view.findViewById(R.id.item_product_text_key);
            textKey.setText(data.get(i).getName() + ":");
            mViewAccounts.addView(view);
        }
    }

    /**
     * Builds the form fields for toBuyStore and leaves out "temp" rows. Keys keep the row index,
     * so gaps can appear: specs ["5","temp","9"] with values a, b, c give spec[0]=5,
     * spec_value[0]=a, spec[2]=9, spec_value[2]=c. A null or empty spec list gives an empty map;
     * specVals must be at least as long as specs.
     */
    private Map<String, String> getParamMap(List<String> specs, List<String> specVals) {
        Map<String, String> map = new HashMap<>();
        if ((specs == null) || (specs.size() == 0)) {
            return map;
        } else {
            for (int i = 0; i < specs.size(); i++) {
                if (!specs.get(i).contains("temp")) {
                    map.put("spec[" + i + "]", specs.get(i));
                    map.put("spec_value[" + i + "]", specVals.get(i));
                }

            }
        }
        return map;
    }

}
