/*
 * Builds the home screen from one home-info request keyed by a currency code that is stored in
 * preferences next to its display name. Each lazy load, currency change or EventBus message with
 * key "event" and value "change" calls loadData with the current code. That call shows a loading
 * indicator and, on success, refills the currency lists, the hot title, the banner pager and its
 * separate page indicator, the icon grid and the goods list. The fragment listens on EventBus from
 * onCreate to onDestroy and pauses and restarts the banner with onPause and onResume. Taps on the
 * banner and the grid go through openLink, and taps on goods open the product detail.
 */
package com.welvatro.a7ka.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.HomeGridAdapter;
import com.welvatro.a7ka.adapter.HomeListRcAdapter;
import com.welvatro.a7ka.base.BaseLazyFragment;
import com.welvatro.a7ka.entity.local.Currency;
import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.entity.remote.HomeEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.ui.activity.home.HotActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.ui.activity.search.SearchActivity;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.SelectDialog;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.widget.FullGridView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的Fragment
 *
 */

public class HomeFragment extends BaseLazyFragment implements View.OnClickListener {

    private MZBannerView mMZBanner;
    /**
     * Stands in for the banner's own indicator, which configBanner hides, and is kept in step
     * through a page change listener.
     */
    private PageIndicatorView mViewIndicator;
    private TextView mTextCurrency;
    private TextView mTextHotTitle;
    private FullGridView mViewGrid;
    private RecyclerView mViewList;

    private List<HomeEntity.DataBean.IcoBean> mGridDatas;
    private List<HomeEntity.DataBean.GoodsBean> mListDatas;
    private HomeGridAdapter mGridAdapter;
    private HomeListRcAdapter mListAdapter;
    /**
     * Display names shown in the currency dialog.
     */
    private List<String> mCurrencyDatas;
    /**
     * Key/value pairs built in the same order as mCurrencyDatas, so a dialog position indexes both
     * lists.
     */
    private List<Currency> mCurrencyValueDatas;

    /**
     * Currency code sent with every home-info request.
     */
    private String mCurrency;
    /**
     * Last home-info reply; the banner and grid tap handlers index its banner and ico lists.
     */
    public HomeEntity mData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mMZBanner is only assigned in afterCreated, so it can still be null here and in
        // onResume.
        if (mMZBanner != null) {
            mMZBanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMZBanner != null) {
            mMZBanner.start();
        }
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        super.afterCreated(savedInstanceState);
        // The display name and the code are two separate preferences, each with its own default;
        // changeCurrency writes both together so they stay paired.
        String currency = SPUtils.getInstance().getString("user_currency_value", "美元");
        mCurrency       = SPUtils.getInstance().getString("user_currency", "USD");

        mView.findViewById(R.id.home_view_search).        setOnClickListener(this);
        mView.findViewById(R.id.home_view_currency).      setOnClickListener(this);

        mViewIndicator  = mView.findViewById(R.id.home_view_indicator);
        mTextCurrency   = mView.findViewById(R.id.home_text_currency);
        mTextCurrency.setText(currency);

        mCurrencyDatas      = new ArrayList<>();
        mCurrencyValueDatas = new ArrayList<>();

        // 注册轮播图的布局
        mMZBanner       = mView.findViewById(R.id.home_view_banner);

        mTextHotTitle   = mView.findViewById(R.id.home_text_hottitle);

        // 注册GridView
        mViewGrid       = mView.findViewById(R.id.home_view_grid);

        // Grid positions match ico indexes because mGridDatas is filled from the same ico list.
        mViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLink(mData.getData().getIco().get(position).getLink_type(), mData.getData().getIco().get(position).getLink_value());
            }
        });

        mGridDatas      = new ArrayList<>();
        mGridAdapter    = new HomeGridAdapter(mContext, mGridDatas);
        mViewGrid.setAdapter(mGridAdapter);

        // 注册RecyclerView
        mViewList       = mView.findViewById(R.id.home_view_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mViewList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mViewList.setLayoutManager(layoutManager);
        mViewList.setHasFixedSize(true);
        mViewList.setNestedScrollingEnabled(false);

        mListDatas = new ArrayList<>();
        mListAdapter = new HomeListRcAdapter(mContext, mListDatas);
        mViewList.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                Bundle bundle = new Bundle();
                // Uses the goods entry at the tapped position, so mListDatas must stay in the
                // adapter's order.
                bundle.putString("intent_product_id", mListDatas.get(position).getId());
                startAct(ProductDetailActivity.class, bundle);
            }
        });

    }

    @Override
    protected void loadView() {
        ALog.e("LoadView");
        // Loads only once the layout exists, because the reply writes into views found in
        // afterCreated.
        if (mView != null){
            loadData(mCurrency);
            ALog.e("加载数据");
        }
    }

    /**
     * Each holder created here maps a tapped page position into mData's banner list, which is the
     * list these pages came from. The indicator count is set to the page count and the indicator
     * is reset to the first page.
     */
    private void configBanner(List<?> banners) {
        mMZBanner.setPages(banners, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                BannerViewHolder bannerViewHolder = new BannerViewHolder();
                bannerViewHolder.setOnItemClickListener(new OnItemClickerListener() {
                    @Override
                    public void onClick(View v, int position) {
                        openLink(mData.getData().getBanner().get(position).getLink_type(), mData.getData().getBanner().get(position).getLink_value());
                    }
                });
                return bannerViewHolder;
            }
        });
        mMZBanner.setIndicatorVisible(false);
        mMZBanner.start();
        mViewIndicator.setCount(banners.size());
        mViewIndicator.setAnimationType(AnimationType.WORM);
        mViewIndicator.setSelection(0);

        mMZBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewIndicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same mapping as the category screen: "1" opens the hot list with a category id, "2" opens a
     * product and "3" opens a search; other types are ignored.
     */
    private void openLink(String type, String value) {
        Bundle bundle = new Bundle();
        switch (type) {
            case "1":
                bundle.putString("intent_clazz_id", value);
                startAct(HotActivity.class, bundle);
                break;
            case "2":
                bundle.putString("intent_product_id", value);
                startAct(ProductDetailActivity.class, bundle);
                break;
            case "3":
                bundle.putString("intent_search_key", value);
                startAct(SearchActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void loadData(String currency) {
        ALog.e("参数 key: " + currency);

        // Pairs with dismiss() in onFinish below.
        show();
        HttpManager.getInstance().getApiService()
                .getHomeInfo(UI.getToken(), currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<HomeEntity>() {
                    @Override
                    protected void onSuccess(HomeEntity homeEntity) {
                        mData = homeEntity;
                        // Both currency lists are rebuilt from the same array in the same order,
                        // so index i refers to the same currency in each (index 1 gives
                        // mCurrencyDatas value 1 and the key of entry 1).
                        mCurrencyValueDatas.clear();
                        int i;
                        for (i = 0; i< homeEntity.getData().getCurrency().size(); i++){
                            mCurrencyValueDatas.add(new Currency(homeEntity.getData().getCurrency().get(i).getKey(), homeEntity.getData().getCurrency().get(i).getValue()));
                        }
                        mCurrencyDatas.clear();
                        for (i = 0; i< homeEntity.getData().getCurrency().size(); i++){
                            mCurrencyDatas.add(homeEntity.getData().getCurrency().get(i).getValue());
                        }

                        mTextHotTitle.setText(homeEntity.getData().getHot_title());
                        List<HomeEntity.DataBean.BannerBean> list = new ArrayList<>();
                        list.addAll(homeEntity.getData().getBanner());
                        configBanner(list);
                        mGridDatas.clear();
                        mGridDatas.addAll(homeEntity.getData().getIco());
                        // The grid gets a new adapter over the refilled list instead of a change
                        // notification.
                        mGridAdapter = new HomeGridAdapter(mContext, mGridDatas);
                        mViewGrid.setAdapter(mGridAdapter);
                        mListDatas.clear();
                        mListDatas.addAll(homeEntity.getData().getGoods());
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_view_currency:
                changeCurrency();
                break;
            case R.id.home_view_search:
                startAct(SearchActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Picking position p shows name p, saves key p and value p, switches mCurrency to key p,
     * reloads the home data with it and then closes the dialog.
     */
    private void changeCurrency() {
        SelectDialog currencyDialog = SelectDialog.getInstance(mContext, mCurrencyDatas);
        currencyDialog.safeShow();
        currencyDialog.setCanceledOnTouchOutside(true);
        currencyDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(SelectDialog dialog, int position) {
                mTextCurrency.setText(mCurrencyDatas.get(position));
                // 保存的参数
                SPUtils.getInstance().put("user_currency", mCurrencyValueDatas.get(position).key);
                mCurrency = mCurrencyValueDatas.get(position).key;
                SPUtils.getInstance().put("user_currency_value", mCurrencyValueDatas.get(position).value);
                loadData(mCurrency);
                dialog.safeDismiss();
            }
        });
    }

    /**
     * 广告轮播图
     */
    public static class BannerViewHolder implements MZViewHolder<HomeEntity.DataBean.BannerBean> {
        private ImageView mImageView;
        /**
         * Set by configBanner's holder creator; without it, taps on pages do nothing.
         */
        private OnItemClickerListener onItemClickerListener;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * The click listener is set again on each bind so that it captures this page's position.
         */
        @Override
        public void onBind(Context context, final int position, HomeEntity.DataBean.BannerBean data) {
            // 数据绑定
             ImageLoader.display(mImageView, data.getAd_code());

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickerListener != null){
                        onItemClickerListener.onClick(v, position);
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickerListener listener){
            this.onItemClickerListener = listener;
        }
    }

    /**
     * Runs on the main thread and reloads with the current currency only for an event whose key is
     * "event" and whose value is "change"; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        ALog.e("Event刷新");

        if( null != event && "event".equals( event.getKey() ) && "change".equals(event.getValue()) ) {
            loadData(mCurrency);
        }
    }
}
