/*
 * Shows the user's bonus list as pages and lets the user redeem a serial. The list follows the
 * same paging as the other lists, but no progress display is opened around its loads. Redeeming
 * sends the trimmed serial with the token, and the redeem observer's onFinish reloads the list
 * from page 1, so it is refreshed from the server.
 */
package com.welvatro.a7ka.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gturedi.views.StatefulLayout;
import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.MyPackRcAdapter;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.BonusEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.LoadMoreScrollListener;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;
import com.welvatro.a7ka.widget.EmptyStateOption;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//我的红包
public class MyPackActivity extends BaseBarActivity {

    /**
     * mEditSerial holds the serial to redeem. The list fields follow the same paging scheme as the
     * other lists: mPage is the next page, and isNoMoreData stops scroll loads.
     */
    private EditText mEditSerial;
    private StatefulLayout mViewStatus;
    private MyPackRcAdapter mAdapter;
    private List<BonusEntity.DataBean> mDatas;
    private int mPage = 1;
    private boolean isNoMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_mypack;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("我的红包");

        // The serial input is bound before the button listener is set, so onRedeemBonus always
        // finds it assigned.
        mEditSerial = findViewById(R.id.bonus_edit_msg);

        findViewById(R.id.bonus_bt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedeemBonus();
            }
        });

        mViewStatus = findViewById(R.id.bonus_view_status);

        RecyclerView viewRecycler = findViewById(R.id.bonus_view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.addItemDecoration(new CustomItemDecoration(mContext));

        mDatas = new ArrayList<>();
        mAdapter = new MyPackRcAdapter(mContext, mDatas);
        viewRecycler.setAdapter(mAdapter);

        // The listener's currentPage is ignored; the page number comes from mPage.
        viewRecycler.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMore();
            }
        });

        loadFirstData();
    }

    private void loadMore() {
        // Once a response has reported more == 0, scrolling sends no more requests.
        if (!isNoMoreData) {
            loadData();
        }
    }

    private void loadFirstData() {
        // Paging is reset and old rows are cleared before the request. This method also runs after
        // a redemption, but it does not reset isNoMoreData; that value is recomputed when page 1
        // arrives.
        mPage = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();

        loadData();
    }

    private void loadData() {
        // Unlike the other lists, this request calls neither show() nor dismiss().
        HttpManager.getInstance().getApiService()
                .getBonusList(UI.getToken(), mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BonusEntity>() {
                    @Override
                    protected void onSuccess(BonusEntity bonusEntity) {
                        // The empty view shows only when neither this page nor earlier pages
                        // brought any row; a null page adds nothing.
                        if (mDatas.isEmpty() && (bonusEntity.getData() == null || bonusEntity.getData().size() == 0)) {
                            mViewStatus.showCustom(new EmptyStateOption());
                        } else {
                            mViewStatus.showContent();
                        }

                        if (bonusEntity.getData() != null) {
                            mDatas.addAll(bonusEntity.getData());
                        }
                        // The adapter is redrawn even when the page added nothing.
                        mAdapter.notifyDataSetChanged();

                        // mPage goes up whatever the page size. For example, an empty page 2 with
                        // more = 1 moves mPage to 3.
                        mPage++;
                        // Only more == 0 ends paging; any other value keeps scroll loads going.
                        if (bonusEntity.getPaginated().getMore() == 0) {
                            isNoMoreData = true;
                        } else {
                            isNoMoreData = false;
                        }
                    }
                });
    }

    private void onRedeemBonus() {
        String serial = mEditSerial.getText().toString().trim();

        // A trimmed empty serial only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(serial)) {
            AToast.show("请输入红包序列号");
        } else {
            // Sends the token and the serial; the response body is not read.
            HttpManager.getInstance().getApiService()
                    .verifyBonus(UI.getToken(), serial)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseEntity>() {
                        // Success does nothing by itself; the visible effect of a redemption is
                        // the list reload in onFinish.
                        @Override
                        protected void onSuccess(BaseEntity baseEntity) {

                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();

                            // Starts the list again from page 1, so its rows match the server
                            // after the redemption request.
                            loadFirstData();
                        }
                    });
        }
    }
}
