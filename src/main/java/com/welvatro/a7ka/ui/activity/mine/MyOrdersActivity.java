/*
 * Shows the user's orders as a paged list, with the same RecyclerView, StatefulLayout and
 * scroll-paging wiring as the other lists. Each request also sends the user's currency, and mPage
 * and isNoMoreData change only when a page brings rows. A result of RESULT_OK for request code 100
 * reloads the list from page 1.
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.MyOrderRcAdapter;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.OrderListEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.LoadMoreScrollListener;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;
import com.welvatro.a7ka.widget.EmptyStateOption;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//我的订单
public class MyOrdersActivity extends BaseBarActivity {

    private StatefulLayout mViewStatus;
    private MyOrderRcAdapter mAdapter;
    /**
     * The adapter reads this same list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<OrderListEntity.DataBean> mDatas;
    /**
     * Next page to request. It goes up only after a page that brought rows.
     */
    private int mPage = 1;
    /**
     * Set when a page with rows reports more == 0. While it is true, loads from scrolling are
     * skipped.
     */
    private boolean isNoMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_myorder;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("我的订单");

        mViewStatus = findViewById(R.id.myorder_view_status);

        RecyclerView viewRecycler = findViewById(R.id.myorder_view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.addItemDecoration(new CustomItemDecoration(mContext));

        mDatas = new ArrayList<>();
        mAdapter = new MyOrderRcAdapter(MyOrdersActivity.this, mDatas);
        viewRecycler.setAdapter(mAdapter);

        viewRecycler.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The listener's currentPage is ignored; the page number always comes from mPage.
                loadMore();
            }
        });

        loadFirstData();
    }

    private void loadMore() {
        // Once a page with rows has reported more == 0, scrolling sends no more requests.
        if (!isNoMoreData) {
            loadData();
        }
    }

    /**
     * Only this first load calls show(), while dismiss() in onFinish runs after every load. The
     * cleared list is redrawn at once.
     */
    private void loadFirstData() {
        mPage = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();

        show();

        loadData();
    }

    private void loadData() {
        // Each page request carries the token, the user's currency and mPage.
        HttpManager.getInstance().getApiService()
                .getOrderList(UI.getToken(), UI.getCurrency(), mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<OrderListEntity>() {
                    @Override
                    protected void onSuccess(OrderListEntity orderListEntity) {
                        // The empty view appears only when nothing has been loaded so far and this
                        // page is empty or null. An empty later page keeps the rows already shown.
                        if (mDatas.isEmpty() && (orderListEntity.getData() == null || orderListEntity.getData().size() == 0)) {
                            mViewStatus.showCustom(new EmptyStateOption());
                        } else {
                            mViewStatus.showContent();
                        }

                        // A null or empty page leaves mPage and isNoMoreData as they were, so the
                        // next scroll asks for the same page again. For example, with mPage at 3,
                        // page 3 returning no rows with more = 1 leaves mPage at 3.
                        if (orderListEntity.getData() != null && orderListEntity.getData().size() > 0) {
                            mDatas.addAll(orderListEntity.getData());
                            mAdapter.notifyDataSetChanged();

                            mPage++;
                            // Only more == 0 ends paging; any other value lets scrolling load
                            // mPage next.
                            if (orderListEntity.getPaginated().getMore() == 0) {
                                isNoMoreData = true;
                            } else {
                                isNoMoreData = false;
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();

                        dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the list is kept as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 100 is the only request code handled. It clears the rows and reloads from
                // page 1; any other code falls through without a reload.
                case 100:
                    loadFirstData();
                    break;
            }
        }
    }
}
