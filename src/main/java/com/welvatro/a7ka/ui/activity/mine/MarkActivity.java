/*
 * Shows the user's collected items as a paged list. afterOnCreate wires a RecyclerView to
 * MarkRcAdapter over mDatas and loads page 1; afterwards the scroll listener asks for further
 * pages until the server reports no more. Each response is appended to mDatas, advances mPage and
 * sets isNoMoreData, while the StatefulLayout switches between an empty-state view and the
 * content. Every request opens the progress display with show(), and onFinish closes it with
 * dismiss().
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.MarkRcAdapter;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.CollectListEntity;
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

//我的收藏
public class MarkActivity extends BaseBarActivity {

    private StatefulLayout mViewStatus;
    private MarkRcAdapter mAdapter;
    /**
     * The adapter reads this same list. It is changed in place and then notifyDataSetChanged is
     * called, so it must not be swapped for a new list.
     */
    private List<CollectListEntity.DataBean> mDatas;
    /**
     * Next page to request. It starts at 1 and goes up after each successful response.
     */
    private int mPage = 1;
    /**
     * Taken from the last response's paginated "more" value. While it is true, loads from
     * scrolling are skipped. loadFirstData does not reset it, so it is only recomputed when page 1
     * comes back.
     */
    private boolean isNoMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_mark;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("我的收藏");

        mViewStatus = findViewById(R.id.mark_view_status);

        RecyclerView viewRecycler = findViewById(R.id.mark_view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.addItemDecoration(new CustomItemDecoration(mContext));

        mDatas = new ArrayList<>();
        mAdapter = new MarkRcAdapter(mContext, mDatas);
        viewRecycler.setAdapter(mAdapter);

        // The listener's own currentPage count is ignored; the page number always comes from
        // mPage.
        viewRecycler.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMore();
            }
        });

        loadFirstData();
    }

    private void loadMore() {
        // Once a response has reported more == 0, further scrolling sends no more requests.
        if (!isNoMoreData) {
            loadData();
        }
    }

    private void loadFirstData() {
        // Paging is reset and the list emptied before the request, so page 1 is not appended after
        // old rows.
        mPage = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();

        loadData();
    }

    private void loadData() {
        // show() runs before every request, both the first load and scroll loads, and is paired
        // with dismiss() in onFinish.
        show();

        HttpManager.getInstance().getApiService()
                .getCollectList(UI.getToken(), mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CollectListEntity>() {
                    @Override
                    protected void onSuccess(CollectListEntity collectListEntity) {
                        // The empty view shows only when neither this page nor earlier pages
                        // brought any item; a null page adds nothing.
                        if (mDatas.isEmpty() && (collectListEntity.getData() == null || collectListEntity.getData().size() == 0)) {
                            mViewStatus.showCustom(new EmptyStateOption());
                        } else {
                            mViewStatus.showContent();
                        }

                        if (collectListEntity.getData() != null) {
                            mDatas.addAll(collectListEntity.getData());
                        }
                        mAdapter.notifyDataSetChanged();

                        // mPage goes up even when the page brought no items. For example, if page
                        // 3 arrives empty with more = 1, the next scroll asks for page 4.
                        mPage++;
                        // Only more == 0 ends paging; any other value keeps it going. For example,
                        // page 1 with 10 rows and more = 1 sets mPage to 2 and isNoMoreData to
                        // false.
                        if (collectListEntity.getPaginated().getMore() == 0) {
                            isNoMoreData = true;
                        } else {
                            isNoMoreData = false;
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();

                        dismiss();
                    }
                });
    }
}
