/*
 * Shows a category screen with a vertical list of categories, a two-column grid for the selected
 * category and an icon banner. The first lazy load calls getCategorys with no id. That reply fills
 * the list, marks its first entry checked, builds the banner from every ico entry's ad_code and
 * then requests the grid for that first category's id. Tapping a category moves the checked mark
 * and requests its grid, disposing any grid request still in flight. Banner taps go through
 * openLink, which maps a link type string to one of three activities.
 */
package com.welvatro.a7ka.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.ClazzGridRcAdapter;
import com.welvatro.a7ka.adapter.ClazzRcAdapter;
import com.welvatro.a7ka.base.BaseLazyFragment;
import com.welvatro.a7ka.entity.remote.CategorysEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.ui.activity.home.HotActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.ui.activity.search.SearchActivity;
import com.welvatro.a7ka.utils.BannerHelper;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 */

public class ClazzFragment extends BaseLazyFragment {

    private ConvenientBanner mViewBanner;
    /**
     * Adapter over mCategorys; the list is changed in place and then notifyDataSetChanged is
     * called, so the adapter must keep this same list instance.
     */
    private ClazzRcAdapter mCategorysAdapter;
    private List<CategorysEntity.DataBean.CategoryBean> mCategorys;

    /**
     * Grid entries of the selected category, replaced whole by each reply to loadData(String).
     */
    private List<CategorysEntity.DataBean.CategoryBean> mDatas;
    private ClazzGridRcAdapter mAdapter;
    /**
     * Reply of the parameterless request; banner taps index its ico list.
     */
    private CategorysEntity mData;
    /**
     * The grid request in flight, cancelled when another category is chosen.
     */
    private Disposable mGridRequest;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_clazz;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        super.afterCreated(savedInstanceState);

        mViewBanner = mView.findViewById(R.id.clazz_view_banner);

        RecyclerView viewRecycler = mView.findViewById(R.id.clazz_view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        mCategorys = new ArrayList<>();
        mCategorysAdapter = new ClazzRcAdapter(mContext, mCategorys);
        // Keeps exactly one category checked: all are cleared, then the tapped one is set before
        // the grid for it is requested.
        mCategorysAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                // 更改按钮的选择状态
                for (int i = 0; i < mCategorys.size(); i++) {
                    mCategorys.get(i).setChecked(false);
                }
                mCategorys.get(position).setChecked(true);
                mCategorysAdapter.notifyDataSetChanged();
                loadData(mCategorys.get(position).getId());
            }
        });

        viewRecycler.setAdapter(mCategorysAdapter);

        RecyclerView viewGrid = mView.findViewById(R.id.clazz_view_grid);

        mDatas = new ArrayList<>();

        mAdapter = new ClazzGridRcAdapter(mContext, mDatas);
        viewGrid.setLayoutManager(new GridLayoutManager(mContext, 2));
        viewGrid.addItemDecoration(new CustomItemDecoration(mContext));
        viewGrid.addItemDecoration(new CustomItemDecoration(mContext, LinearLayoutManager.HORIZONTAL));

        viewGrid.setAdapter(mAdapter);
        // Banner positions match ico indexes, because the banner URL list is built from ico in the
        // same order (ico entry 2 gives page 2).
        mViewBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击后的操作
                openLink(mData.getData().getIco().get(position).getLink_type(), mData.getData().getIco().get(position).getLink_value());
            }
        });
    }

    @Override
    protected void loadView() {
        // Only the category request is started here; the grid request follows from its reply.
        loadData();
    }

    /**
     * Requests the categories without an id; the reply drives the list, the banner and the first
     * grid load, in that order.
     */
    private void loadData() {
        HttpManager.getInstance().getApiService()
                .getCategorys(UI.getToken(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CategorysEntity>() {
                    @Override
                    protected void onSuccess(CategorysEntity categorysEntity) {
                        mData = categorysEntity;
                        // Cleared before the empty check, so a reply with a null or empty category
                        // list leaves no categories and requests neither banner nor grid.
                        mCategorys.clear();

                        if (categorysEntity.getData().getCategory() == null || categorysEntity.getData().getCategory().size() == 0)
                            return;

                        // The first entry is marked before being copied in, so row 0 shows as
                        // selected to match the grid loaded for it just below.
                        categorysEntity.getData().getCategory().get(0).setChecked(true);
                        mCategorys.addAll(categorysEntity.getData().getCategory());
                        mCategorysAdapter.notifyDataSetChanged();

                        List<String> banners = new ArrayList<>();
                        for (int i = 0; i < categorysEntity.getData().getIco().size(); i++) {
                            banners.add(categorysEntity.getData().getIco().get(i).getAd_code());
                        }
                        BannerHelper.getInstance().config(mViewBanner, banners);
                        loadData(categorysEntity.getData().getCategory().get(0).getId());
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Hides the loading indicator once the request ends.
                        dismiss();
                    }
                });
    }

    /**
     * Same endpoint with a category id. Only the category list of the reply is used, and it
     * replaces the grid contents; a null list empties the grid.
     */
    private void loadData(String id) {
        // Cancels the previous selection's request so its reply is not delivered after this one,
        // which would show the wrong category's grid.
        if (mGridRequest != null) {
            mGridRequest.dispose();
        }
        HttpManager.getInstance().getApiService()
                .getCategorys(UI.getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CategorysEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next call can dispose this request.
                        mGridRequest = d;
                    }

                    @Override
                    protected void onSuccess(CategorysEntity categorysEntity) {
                        // Cleared before the null check, so a null category list leaves the grid
                        // empty rather than showing the previous category.
                        mDatas.clear();
                        if (categorysEntity.getData().getCategory() != null) {
                            mDatas.addAll(categorysEntity.getData().getCategory());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Type "1" opens HotActivity with a category id, "2" opens ProductDetailActivity with a
     * product id and "3" opens SearchActivity with a search key; any other type does nothing.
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
}
