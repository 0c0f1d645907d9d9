/*
 * A purchase sheet, anchored to the bottom of the screen, for the product shown by
 * ProductDetailActivity. getInstance builds a new dialog and keeps it and the activity in static
 * fields, which safeShow and safeDismiss act on. onCreate binds the views, then loadData reads the
 * product from the activity, fills in the price, stock and last account, and adds one input row
 * per specification. The quantity buttons keep mNum between 1 and mMaxNum and refresh the total.
 * The done button checks the rows and sends the buy request, then opens OrderCreateActivity on
 * success.
 */
package com.welvatro.a7ka.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.OrderCreateActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.utils.MathUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.utils.AToast;
import com.welvatro.devlibrary.utils.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyDialog extends Dialog implements View.OnClickListener {
    /**
     * These are static, so every getInstance call overwrites them, and all instances share the
     * latest activity and dialog.
     */
    private static Context mContext;
    private static Activity mActivity;
    private static BuyDialog dialog;
    private ImageView mImgHead;
    private TextView mTextPrice;
    private TextView mTextSn;
    private TextView mTextNum;
    private LinearLayout mViewList;
    private TextView mTextTotal;
    private View mViewLogined;
    private View mViewUnlogin;
    private TextView mTextLogined;
    private ProductDetailEntity.DataBean mData;
    private float mPrice;
    /**
     * This is a placeholder until loadData replaces it with the parsed goods_number.
     */
    private long mMaxNum = 1;
    /**
     * The quantity starts at 1, and the reduce button never lets it drop below 1.
     */
    private int mNum = 1;
    private String mId;
    /**
     * Holds the first value id of each specification, index-aligned with the rows added to
     * mViewList; toBuy and getParamMap pair the two lists by index.
     */
    private List<String> mSpecs;

    private BuyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static BuyDialog getInstance(Activity activity) {
        return getInstance(activity, 0);
    }

    /**
     * lp.y is the screen height minus tranY, and with bottom gravity y is an offset upward from
     * the bottom edge. For example, a height of 1920 and a tranY of 600 give y = 1320.
     */
    public static BuyDialog getInstance(Activity activity, int tranY) {
        mActivity = activity;
        mContext = activity;
        dialog = new BuyDialog(mContext, R.style.CustomDialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.y = DeviceUtils.heightPixels(mContext) - tranY;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_buy);
        setCanceledOnTouchOutside(true);
        mSpecs = new ArrayList<>();
        initView();
        loadData();
    }

    private void loadData() {
        // The cast requires the dialog to have been created from a ProductDetailActivity; any
        // other activity throws ClassCastException here.
        mData = ((ProductDetailActivity) mActivity).getData();
        if (mData != null) {
            ImageLoader.display(mImgHead, mData.getThumb());
            mId = mData.getId();
            mTextPrice.setText(mData.getShop_price());
            mTextSn.setText("商品编号: " + mData.getGoods_sn());
            // Long.parseLong throws NumberFormatException if goods_number is not a plain integer.
            mMaxNum = Long.parseLong(mData.getGoods_number());
            // The total is computed from rank_price, while the price label shows shop_price.
            mPrice = Float.parseFloat(mData.getRank_price());
            if (mData.getLast_account() != null && mData.getLast_account().size() > 0) {
                mViewLogined.setVisibility(View.VISIBLE);
                mTextLogined.setText("最近购买的账户信息: " + mData.getLast_account().get(0).getAttr_text());
            }
            // Runs after mPrice is set, so the first total shown is for a quantity of 1.
            updateNum();
            configAccount(mData.getSpecification());
        }
    }

    /**
     * Each specification gets one inflated row labelled "name:", and its first value id is
     * recorded in mSpecs. A specification with an empty value list throws on get(0).
     */
    private void configAccount(List<ProductDetailEntity.DataBean.SpecificationBean> data) {
        mSpecs.clear();
        for (int i = 0; i < data.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_product_list, null);
            mSpecs.add(data.get(i).getValue().get(0).getId());
            TextView textKey = view.findViewById(R.id.item_product_text_key);
            textKey.setText(data.get(i).getName() + ":");
            mViewList.addView(view);
        }
    }

    private void initView() {
        findViewById(R.id.dialog_view_bg).setOnClickListener(this);
        mImgHead = findViewById(R.id.dialog_buy_img_head);
        findViewById(R.id.dialog_buy_img_down).setOnClickListener(this);
        mTextPrice = findViewById(R.id.dialog_buy_text_price);
        mTextSn = findViewById(R.id.dialog_buy_text_sn);
        findViewById(R.id.dialog_buy_img_reduce).setOnClickListener(this);
        mTextNum = findViewById(R.id.dialog_buy_text_num);
        findViewById(R.id.dialog_buy_img_add).setOnClickListener(this);
        mViewList = findViewById(R.id.dialog_buy_view_list);
        mViewLogined = findViewById(R.id.dialog_buy_view_logined);
        mTextLogined = findViewById(R.id.dialog_buy_text_logined);
        findViewById(R.id.dialog_buy_bt_complete).setOnClickListener(this);
        mViewUnlogin = findViewById(R.id.dialog_buy_view_unlogin);
        findViewById(R.id.dialog_buy_bt_login).setOnClickListener(this);
        mTextTotal = findViewById(R.id.dialog_buy_text_total);
        findViewById(R.id.dialog_buy_bt_done).setOnClickListener(this);
    }

    public void safeShow() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void safeDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_buy_bt_complete:
                fillLastAccount();
                break;
            case R.id.dialog_buy_bt_done:
                toBuy();
                break;
            case R.id.dialog_buy_img_add:
                // Increments first, then rolls back if stock is exceeded. For example, with
                // mMaxNum 3 and mNum 3, mNum becomes 4, the toast shows, and mNum returns to 3
                // with the display left unchanged.
                mNum++;
                if (mNum > mMaxNum) {
                    AToast.show("超出库存!库存仅剩" + mMaxNum);
                    mNum--;
                } else {
                    updateNum();
                }
                break;
            case R.id.dialog_buy_img_down:
                safeDismiss();
                break;
            case R.id.dialog_buy_img_reduce:
                // At 1, this drops to 0 and is reset to 1; the display already shows 1, so no
                // update is needed.
                mNum--;
                if (mNum < 1) {
                    mNum = 1;
                } else {
                    updateNum();
                }
                break;
            case R.id.dialog_view_bg:
                safeDismiss();
                break;
        }
    }

    /**
     * Row i receives last_account entry i. Each row's second child must be an EditText; rows past
     * the last entry keep their text.
     */
    private void fillLastAccount() {
        if (mData == null) {
            AToast.show("网络加载失败 请稍后重试!");
            return;
        } else if (mData.getLast_account() == null || mData.getLast_account().size() == 0) {
            AToast.show("您还没有购买过该类商品");
            return;
        }
        // Bounded by both the row count and the number of saved accounts, so neither index runs
        // past its list.
        for (int i = 0; i < mViewList.getChildCount() && i < mData.getLast_account().size(); i++) {
            EditText edit = (EditText) ((LinearLayout) mViewList.getChildAt(i)).getChildAt(1);
            edit.setText(mData.getLast_account().get(i).getAttr_value());
        }
    }

    private void updateNum() {
        // The total is mNum times mPrice via MathUtils.multiply, with "$" before it and the
        // currency after it. For example, 2 and 9.5 multiply to 19.
        mTextTotal.setText("$" + MathUtils.multiply(mNum, mPrice) + UI.getCurrency());
        mTextNum.setText("" + mNum);
    }

    private void toBuy() {
        // Repeats the stock check before any input is read or a request is sent.
        if (mNum > mMaxNum) {
            AToast.show("超出库存!库存仅剩" + mMaxNum);
            return;
        }
        List<String> specVals = new ArrayList<>();
        // Collects the trimmed text of every row in order. The first empty row stops the purchase
        // with a toast, before any network call.
        for (int i = 0; i < mViewList.getChildCount(); i++) {
            EditText edit = (EditText) ((LinearLayout) mViewList.getChildAt(i)).getChildAt(1);
            String msg = edit.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                AToast.show("请完善信息");
                return;
            }
            specVals.add(msg);
        }
        // A row whose spec id contains "temp" must repeat the previous row's text. For example,
        // texts "x" and "x" pass, while "x" and "y" fail. Such a row at index 0 has no previous
        // row, so it is skipped.
        for (int i = 0; i < mSpecs.size(); i++) {
            if (mSpecs.get(i).contains("temp")) {
                if (i < 1) {
                    continue;
                }
                if (!specVals.get(i).equals(specVals.get(i - 1))) {
                    AToast.show("您的信息有误,请核对后重试");
                    return;
                }
            }
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread;
        // only onSuccess is handled here.
        HttpManager.getInstance().getApiService()
                .toBuy(UI.getToken(), UI.getCurrency(), mId, mNum + "", null, null, getParamMap(mSpecs, specVals))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {
                        ALog.e("购买成功");
                        // Starts OrderCreateActivity from the product activity with request code
                        // 100, then closes this dialog.
                        UI.startActForResult(mActivity, OrderCreateActivity.class, 100);
                        BuyDialog.this.dismiss();
                    }
                });
    }

    /**
     * Skips specs whose id contains "temp" and numbers the rest consecutively with j. For example,
     * specs [s1, s2temp, s3] give spec[0]=s1, spec_value[0]=v1, spec[1]=s3 and spec_value[1]=v3.
     */
    private Map<String, String> getParamMap(List<String> specs, List<String> specVals) {
        Map<String, String> map = new HashMap<>();
        if (specs == null || specs.size() == 0) {
            return map;
        }
        int j = 0;
        for (int i = 0; i < specs.size(); i++) {
            if (specs.get(i).contains("temp")) {
                continue;
            }
            map.put("spec[" + j + "]", specs.get(i));
            map.put("spec_value[" + j + "]", specVals.get(i));
            j++;
        }
        return map;
    }

    private String toArrayString(List<String> data) {
        String str = "[";
        for (int i = 0; i < data.size(); i++) {
            str += data.get(i) + ",";
        }
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 1) + "]";
        } else {
            str = "";
        }
        return str;
    }
}
