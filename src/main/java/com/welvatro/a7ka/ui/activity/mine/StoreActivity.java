/*
 * Points-mall screen: a horizontal row of hot goods above a paged vertical goods list, both inside
 * one NestedScrollView, with three sort options. loadFirstData cancels any running request, goes
 * back to page 1 and empties the list. loadData then sends the page, sort key and order; on
 * success it replaces the hot row, appends that page's goods and advances mPage. Reaching the
 * bottom of the scroll view calls loadMore, which asks for the next page only when the server
 * reported more and no request is running. Paging continues only because onFinish clears mRequest.
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.StoreListRcAdapter;
import com.welvatro.a7ka.adapter.StoreRcAdapter;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.ScoreInfoEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class StoreActivity extends BaseBarActivity implements View.OnClickListener {
    private TextView mTextSortDef;
    private TextView mTextSortCoin;
    private ImageView mImgSortCoin;
    private TextView mTextSortTime;

    /**
     * Set from paginated.more on each response. It only blocks loadMore; loadFirstData does not
     * check it, and the next response overwrites it.
     */
    private boolean isNoMoreData;
    /**
     * Next page to request, starting at 1. Example: after pages 1 and 2 succeed it holds 3.
     */
    private int mPage = 1;
    private List<ScoreInfoEntity.DataBean.GoodsBean> mData;
    private StoreListRcAdapter mAdapter;

    /**
     * Replaced wholesale on every successful response, including responses for later pages.
     */
    private List<ScoreInfoEntity.DataBean.HotGoodsBean> mHotDatas;
    private StoreRcAdapter mHotAdapter;

    /**
     * When null, no sort key is sent. mOrder is kept only while mSort is "exchange_integral".
     */
    private String mSort = null;
    private String mOrder = null;
    /**
     * The request in flight, or null. A sort change cancels it, and no further page is asked for
     * while it runs.
     */
    private Disposable mRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_store;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("积分商城");
        NestedScrollView viewScroll = findViewById(R.id.store_view_scroll);

        RecyclerView viewRecycler = findViewById(R.id.store_view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        viewRecycler.addItemDecoration(new CustomItemDecoration(mContext, LinearLayoutManager.HORIZONTAL));
        mHotDatas = new ArrayList<>();
        mHotAdapter = new StoreRcAdapter(mContext, mHotDatas);
        mHotAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                Bundle bundle = new Bundle();
                // Opens the detail screen with the tapped hot item's goods id under
                // "intent_product_id".
                bundle.putString("intent_product_id", mHotDatas.get(position).getGoods_id());
                startAct(StoreDetailActivity.class, bundle);
            }
        });
        viewRecycler.setAdapter(mHotAdapter);
        mTextSortDef = findViewById(R.id.store_text_sort_def);
        mTextSortDef.setOnClickListener(this);
        findViewById(R.id.store_view_sort_coin).setOnClickListener(this);
        mTextSortCoin = findViewById(R.id.store_text_sort_coin);
        mTextSortCoin.setOnClickListener(this);
        mImgSortCoin = findViewById(R.id.store_img_sort_coin);
        mTextSortTime = findViewById(R.id.store_text_sort_time);
        mTextSortTime.setOnClickListener(this);
        RecyclerView viewList = findViewById(R.id.store_view_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        viewList.setLayoutManager(layoutManager);
        viewList.addItemDecoration(new CustomItemDecoration(mContext));
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        viewList.setLayoutManager(layoutManager);
        viewList.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole page, which the
        // bottom check below depends on.
        viewList.setNestedScrollingEnabled(false);
        mData = new ArrayList<>();
        mAdapter = new StoreListRcAdapter(mContext, mData);
        viewList.setAdapter(mAdapter);
        mTextSortDef.setSelected(true);
        viewScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when scrollY equals content height minus viewport height.
                // Example: content 3000 px and viewport 1800 px fire at scrollY 1200; the test is
                // exact equality.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    loadMore();
                }
            }
        });
        loadFirstData();
    }

    /**
     * 请求更多数据
     */
    private void loadMore() {
        // Example: while page 2 is loading, mRequest is set, so further bottom hits add no
        // duplicate request.
        if (!isNoMoreData && mRequest == null) {
            loadData();
        }
    }

    /**
     * 请求第一页数据
     */
    private void loadFirstData() {
        if (mRequest != null) {
            // Cancelling keeps a page fetched under the old sort from being appended after the
            // list is cleared.
            mRequest.dispose();
        }
        mPage = 1;
        // The list is emptied and redrawn before the request, so items from the old sort disappear
        // at once.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        show();
        loadData();
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // Clearing mOrder for other sorts means switching back to points always starts again at
        // "ASC".
        if (mSort == null || !"exchange_integral".equals(mSort)) {
            mOrder = null;
        }
        HttpManager.getInstance().getApiService().getStoreInfo(UI.getToken(), mPage, mSort, mOrder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ScoreInfoEntity>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Stores the handle of the new request, replacing the one disposed in
                // loadFirstData.
                mRequest = d;
            }

            @Override
            protected void onSuccess(ScoreInfoEntity scoreInfoEntity) {
                // The hot row is cleared and refilled, while the goods list below is only appended
                // to.
                mHotDatas.clear();
                mHotDatas.addAll(scoreInfoEntity.getData().getHot_goods());
                mHotAdapter.notifyDataSetChanged();
                mData.addAll(scoreInfoEntity.getData().getGoods());
                mAdapter.notifyDataSetChanged();
                mPage++;
                // A "more" value of 0 ends paging until loadFirstData starts a new sort.
                if (scoreInfoEntity.getPaginated().getMore() == 0) {
                    isNoMoreData = true;
                } else {
                    isNoMoreData = false;
                }

            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Clearing the handle lets loadMore request the next page.
                mRequest = null;
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the points label and its container toggle the points sort.
            case R.id.store_text_sort_coin:
            case R.id.store_view_sort_coin:
                resetSortStatus();
                mTextSortCoin.setSelected(true);
                mSort = "exchange_integral";
                // Toggles direction. Null or "DESC" becomes "ASC" with the down arrow, and "ASC"
                // becomes "DESC" with the up arrow. Example: first tap gives ASC, second DESC,
                // third ASC.
                if ("ASC".equals(mOrder)) {
                    mOrder = "DESC";
                    mImgSortCoin.setImageResource(R.drawable.res_sort_up_blue);
                } else {
                    mOrder = "ASC";
                    mImgSortCoin.setImageResource(R.drawable.res_sort_down_blue);
                }
                loadFirstData();
                break;
            case R.id.store_text_sort_def:
                // The other two sorts reset the points arrow to its black, unselected icon.
                mImgSortCoin.setImageResource(R.drawable.res_sort_down_black);
                resetSortStatus();
                mTextSortDef.setSelected(true);
                mSort = "goods_id";
                loadFirstData();
                break;
            case R.id.store_text_sort_time:
                mImgSortCoin.setImageResource(R.drawable.res_sort_down_black);
                resetSortStatus();
                mTextSortTime.setSelected(true);
                mSort = "last_update";
                loadFirstData();
                break;
        }
    }

    /**
     * Deselects all three sort labels so that only the one the caller selects next shows as
     * active.
     */
    private void resetSortStatus() {
        mTextSortDef.setSelected(false);
        mTextSortCoin.setSelected(false);
        mTextSortTime.setSelected(false);
    }
}
