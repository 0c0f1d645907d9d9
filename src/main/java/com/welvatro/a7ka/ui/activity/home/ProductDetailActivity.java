/*
 * Shows one product loaded by the id in "intent_product_id": banner images, name, price, category,
 * collected state, per-rank prices in a flow layout, and two tabbed fragments given the same id.
 * loadData is the only fetch path. It runs on start, after a currency is picked, and when a
 * request with code 100 returns RESULT_OK. Each load fills mData, which toBuy checks and getData
 * exposes, and rebuilds the two currency lists that changeCurrency indexes by position. Collecting
 * and buying both need a login token; without one they open LoginActivity.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.app.constrants.Cons;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.local.Currency;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.ui.fragment.home.ProductDetailFragment;
import com.welvatro.a7ka.ui.fragment.home.ProductOtherlFragment;
import com.welvatro.a7ka.utils.BannerHelper;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.BuyDialog;
import com.welvatro.a7ka.widget.SelectDialog;
import com.welvatro.devlibrary.app.ActivityCollector;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.utils.AToast;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-商品详情
 */
public class ProductDetailActivity extends BaseBarActivity implements View.OnClickListener {
    private TextView mTextName, mTextType, mTextCurrency, mTextPrice;
    private ConvenientBanner mViewBanner;
    private ImageView mImgCollect;
    /**
     * Labels shown in the currency picker; built in the same order as mCurrencyValueDatas so a
     * picker position indexes both lists.
     */
    private List<String> mCurrencyDatas;
    private List<Currency> mCurrencyValueDatas;
    private TagFlowLayout mViewFlow;
    /**
     * Null until the first successful load; toBuy refuses to open the buy dialog while it is null.
     */
    private ProductDetailEntity.DataBean mData;
    private String mId;
    /**
     * Set true when the server reports is_collect "1" or addCollect succeeds; no shown path sets
     * it back to false.
     */
    private boolean isCollected = false;
    /**
     * Held as a field because the pager adapter reads it for every page.
     */
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_productdetail;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("商品详情");
        mId = getIntent().getStringExtra("intent_product_id");
        mViewBanner = findViewById(R.id.product_view_banner);
        mTextName = findViewById(R.id.product_text_name);
        findViewById(R.id.product_view_share).setOnClickListener(this);
        findViewById(R.id.product_view_currency).setOnClickListener(this);
        mTextCurrency = findViewById(R.id.product_text_currency);
        mCurrencyDatas = new ArrayList<>();
        mCurrencyValueDatas = new ArrayList<>();
        mTextPrice = findViewById(R.id.product_text_price);
        mViewFlow = findViewById(R.id.product_view_flow);
        mTextType = findViewById(R.id.product_text_type);
        findViewById(R.id.product_view_home).setOnClickListener(this);
        findViewById(R.id.product_view_service).setOnClickListener(this);
        findViewById(R.id.product_view_collect).setOnClickListener(this);
        findViewById(R.id.product_bt_buy).setOnClickListener(this);
        mImgCollect = findViewById(R.id.product_img_collect);
        // The tabs need only the id read above, so they are built before the network response
        // arrives.
        initDetail();
        loadData();
    }

    private void loadData() {
        // Paired with dismiss() in onFinish.
        show();
        ALog.e("参数: currency : " + UI.getCurrency() + "\n id : " + mId);
        HttpManager.getInstance().getApiService().getProductDetail(UI.getToken(), UI.getCurrency(), mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ProductDetailEntity>() {
                    @Override
                    protected void onSuccess(ProductDetailEntity productDetailEntity) {
                        // Stored first so toBuy and getData see the new data.
                        mData = productDetailEntity.getData();
                        // One banner entry per picture, using its thumb URL; an empty picture list
                        // gives an empty banner.
                        List<String> banners = new ArrayList<>();
                        for (int i = 0; i < productDetailEntity.getData().getPictures().size(); i++) {
                            banners.add(productDetailEntity.getData().getPictures().get(i).getThumb());
                        }
                        BannerHelper.getInstance().config(mViewBanner, banners);
                        mTextName.setText(productDetailEntity.getData().getGoods_name());
                        // The currency label comes from the stored user setting, not from the
                        // response.
                        mTextCurrency.setText(UI.getCurrencyValue());
                        mTextPrice.setText(productDetailEntity.getData().getShop_price());
                        mTextType.setText(productDetailEntity.getData().getCat_name());
                        // Only the string "1" marks the item collected; any other value leaves the
                        // icon and flag unchanged.
                        if ("1".equals(productDetailEntity.getData().getIs_collect())) {
                            mImgCollect.setImageResource(R.drawable.res_product_collected);
                            isCollected = true;
                        }

                        // Overwrites the global share URL on every load, appending the product id
                        // as the u parameter; for example, id 42 gives share_url + "?u=42".
                        Cons.SHARE_URL = productDetailEntity.getData().getShare_url() + "?u=" + productDetailEntity.getData().getId();

                        // Cleared before refilling so that repeated loads, such as after a
                        // currency change, do not append duplicates.
                        mCurrencyValueDatas.clear();
                        for (int i = 0; i < productDetailEntity.getData().getCurrency().size(); i++) {
                            mCurrencyValueDatas.add(new Currency(productDetailEntity.getData().getCurrency().get(i).getKey(), productDetailEntity.getData().getCurrency().get(i).getValue()));
                        }

                        // Holds only each entry's value, in the same order as the Currency list
                        // above, so index i in both lists refers to the same currency.
                        mCurrencyDatas.clear();
                        for (int i = 0; i < productDetailEntity.getData().getCurrency().size(); i++) {
                            mCurrencyDatas.add(productDetailEntity.getData().getCurrency().get(i).getValue());
                        }

                        TagAdapter<ProductDetailEntity.DataBean.RankPricesBean> tagAdapter = new TagAdapter<ProductDetailEntity.DataBean.RankPricesBean>(productDetailEntity.getData().getRank_prices()) {
                            @Override
                            public View getView(FlowLayout parent, int position, ProductDetailEntity.DataBean.RankPricesBean data) {
                                View root = LayoutInflater.from(mContext).inflate(R.layout.item_flow_vip, parent, false);
                                ImageView imgHead = root.findViewById(R.id.flow_vip_img_head);
                                TextView textPrice = root.findViewById(R.id.flow_vip_text_price);

                                textPrice.setText(data.getPrice());
                                String rank_name = data.getRank_name();
                                // Matches rank names exactly; any unlisted name falls back to the
                                // same icon as the first rank.
                                switch (rank_name) {
                                    case "VIP会员":
                                        imgHead.setImageResource(R.drawable.res_product_vip1);
                                        break;
                                    case "高级VIP":
                                        imgHead.setImageResource(R.drawable.res_product_vip2);
                                        break;
                                    case "钻石VIP":
                                        imgHead.setImageResource(R.drawable.res_product_vip3);
                                        break;
                                    default:
                                        imgHead.setImageResource(R.drawable.res_product_vip1);
                                        break;
                                }
                                return root;
                            }
                        };
                        mViewFlow.setAdapter(tagAdapter);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
    }

    private void initDetail() {
        TabLayout viewTabs = findViewById(R.id.product_view_tabs);
        ViewPager viewVp = findViewById(R.id.product_view_vp);

        // Both fragments receive one shared Bundle carrying the product id.
        fragments = new ArrayList<>();
        ProductDetailFragment proDetailFragment = new ProductDetailFragment();
        ProductOtherlFragment proOtherFragment = new ProductOtherlFragment();

        Bundle bundle = new Bundle();
        bundle.putString("intent_product_id", mId);
        proDetailFragment.setArguments(bundle);
        proOtherFragment.setArguments(bundle);

        fragments.add(proDetailFragment);
        fragments.add(proOtherFragment);

        // setupWithViewPager below repopulates the tabs from the adapter, so the visible titles
        // come from getPageTitle.
        viewTabs.addTab(viewTabs.newTab().setText("tab1"));
        viewTabs.addTab(viewTabs.newTab().setText("tab2"));
        viewVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions other than 0 and 1 get an empty title; the adapter holds only two
                // pages.
                String title = "";
                switch (position) {
                    case 0:
                        title = "详情";
                        break;
                    case 1:
                        title = "买过的人还买过";
                        break;
                    default:
                        break;
                }
                return title;
            }
        });
        viewTabs.setupWithViewPager(viewVp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_view_share:
                //分享
                UI.showShare(mContext);
                break;

            case R.id.product_view_currency:
                //币种选择
                changeCurrency();
                break;

            case R.id.product_view_home:
                //回到首页
                startAct(MainActivity.class);
                ActivityCollector.saveActivity(MainActivity.class);
                break;

            case R.id.product_view_service:
                //跳转客服
                startAct(ServiceActivity.class);
                break;

            case R.id.product_view_collect:
                //收藏商品
                onCollect();
                break;

            case R.id.product_bt_buy:
                //立即购买
                toBuy();
                break;
        }
    }

    private void toBuy() {
        // An empty or missing token sends the user to log in instead.
        if (TextUtils.isEmpty(UI.getToken())) {
            startAct(LoginActivity.class);
        } else {
            // Covers taps made before the first load finishes or after it fails.
            if (mData == null) {
                AToast.show("网络异常,请稍后再试!");
            } else {
                BuyDialog dialog = BuyDialog.getInstance(this);
                dialog.safeShow();
            }
        }
    }

    private void onCollect() {
        if (TextUtils.isEmpty(UI.getToken())) {
            startAct(LoginActivity.class);
        } else {
            // A repeat collect is blocked locally with a toast and makes no request.
            if (isCollected) {
                AToast.show("商品已收藏,请勿重复收藏!");
            } else {
                HttpManager.getInstance().getApiService().addCollect(UI.getToken(), mId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseEntity>() {
                            @Override
                            protected void onSuccess(BaseEntity baseEntity) {
                                // The flag and icon change only when the server call succeeds.
                                AToast.show("商品收藏成功!");
                                isCollected = true;
                                mImgCollect.setImageResource(R.drawable.res_product_collected);
                            }
                        });
            }
        }
    }

    private void changeCurrency() {
        // The picker shows the label list; the chosen position then indexes both parallel lists.
        final SelectDialog currencyDialog = SelectDialog.getInstance(mContext, mCurrencyDatas);
        currencyDialog.safeShow();
        currencyDialog.setCanceledOnTouchOutside(true);
        currencyDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(SelectDialog dialog, int position) {
                mTextCurrency.setText(mCurrencyDatas.get(position));
                // Persists the chosen key and value, shows the label at once, then reloads the
                // product.
                SPUtils.getInstance().put("user_currency", mCurrencyValueDatas.get(position).key);
                SPUtils.getInstance().put("user_currency_value", mCurrencyValueDatas.get(position).value);
                loadData();
                dialog.safeDismiss();
            }
        });
    }

    /**
     * Returns null before the first successful load.
     */
    public ProductDetailEntity.DataBean getData() {
        return mData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK triggers a reload; other codes and results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    loadData();
                    break;
            }
        }
    }
}
