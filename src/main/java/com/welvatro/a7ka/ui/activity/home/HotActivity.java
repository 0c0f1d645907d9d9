/*
 * Shows a paged product list for the category id passed in the starting intent, and lets the user
 * re-sort it by default, hot or price order. Sort taps in onClick set mSort and mOrder, then go
 * through loadFirstData, which cancels any running request, empties the list and fetches page one.
 * Scrolling near the end calls loadMore, which fetches the next page only when the last reply
 * reported more and no request is running. loadData is the one place that calls the server, and
 * its observer appends results to mDatas, which the adapter shares, then advances mPage.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.HotRcAdapter;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.HotEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.LoadMoreScrollListener;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HotActivity extends BaseBarActivity implements View.OnClickListener {
    private HotRcAdapter mAdapter;
    /**
     * Same list instance the adapter was built with, so it is only cleared or appended to, never
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<HotEntity.DataBean.GoodsListBean> mDatas;
    private TextView mTextSortDef, mTextSortPrice, mTextSortHot;
    private ImageView mImgSortPrice;
    private String mId;
    /**
     * Next page to ask for, starting at 1; it advances only after a successful reply, so a failed
     * page is asked for again on the next scroll.
     */
    private int mPage=1;
    /**
     * Stays null until the first sort tap, so the first load passes null as the sort key.
     */
    private String mSort=null;
    private String mOrder=null;
    /**
     * Set from the paginated more flag of the last successful page; it is not reset on a sort
     * change, but loadFirstData calls loadData directly and so is not blocked by it.
     */
    private boolean isNoMoreData;
    /**
     * The request in flight, or null. A sort change cancels it, and no further page is asked for
     * while it runs.
     */
    private Disposable mRequest;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_hot;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("热销产品");
        // Category id sent with every page request; read once here.
        mId=getIntent().getStringExtra("intent_clazz_id");
        mTextSortDef= findViewById(R.id.hot_text_sort_defualt);
        mTextSortDef.setOnClickListener(this);
        findViewById(R.id.hot_view_sort_price).setOnClickListener(this);
        mTextSortPrice= findViewById(R.id.hot_text_sort_price);
        mTextSortPrice.setOnClickListener(this);
        mImgSortPrice= findViewById(R.id.hot_img_sort_price);
        mTextSortHot= findViewById(R.id.hot_text_sort_hot);
        mTextSortHot.setOnClickListener(this);
        RecyclerView viewRecycler= findViewById(R.id.hot_view_recycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.addItemDecoration(new CustomItemDecoration(mContext));
        mDatas=new ArrayList<>();
        mAdapter=new HotRcAdapter(mContext,mDatas);
        viewRecycler.setAdapter(mAdapter);

        // Marks the default tab as selected even though mSort stays null until a tab is tapped.
        mTextSortDef.setSelected(true);
        viewRecycler.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The page number given by the listener is ignored; mPage is the one sent.
                loadMore();

            }
        });
        loadFirstData();

    }

    private void loadMore() {
        // Both checks stop repeated or useless requests while the scroll listener keeps firing
        // near the end of the list.
        if(!isNoMoreData&&mRequest==null){
            loadData();
        }

    }

    /**
     * Every sort change comes through here. The request in flight is cancelled, and the list is
     * emptied and the view refreshed before the new request, so results from the old sort never
     * mix with the new ones.
     */
    private void loadFirstData(){
        if(mRequest!=null){
            mRequest.dispose();
        }
        mPage=1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        // only the price sort uses an order direction
        if(mSort==null||!"shop_price".equals(mSort)){
            // Example: after a price tap mOrder is ASC; tapping hot then clears it here, so the
            // next price tap starts again at ASC instead of flipping to DESC.
            mOrder=null;
        }
        HttpManager.getInstance().getApiService().getCategoryData(UI.getToken(),UI.getCurrency(),mId,mPage,mSort,mOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<HotEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so loadMore can see that a request is running and loadFirstData
                        // can cancel it.
                        mRequest=d;
                    }

                    @Override
                    protected void onSuccess(HotEntity hotEntity) {
                        mDatas.addAll(hotEntity.getData().getGoods_list());
                        mAdapter.notifyDataSetChanged();
                        // Advanced after the items are added, so the next loadMore asks for the
                        // page after the one just shown.
                        mPage++;
                        if(hotEntity.getPaginated().getMore()==0){
                            isNoMoreData=true;
                        }else{
                            isNoMoreData=false;
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Clearing it lets loadMore fetch the next page again.
                        mRequest=null;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hot_text_sort_defualt:
                // Resets the price arrow, since only the price tab shows a direction.
                mImgSortPrice.setImageResource(R.drawable.res_sort_down_black);
                resetSortStatus();
                mTextSortDef.setSelected(true);
                mSort="goods_id";
                loadFirstData();
                break;
            case R.id.hot_text_sort_hot:
                mImgSortPrice.setImageResource(R.drawable.res_sort_down_black);
                resetSortStatus();
                mTextSortHot.setSelected(true);
                mSort="click_count";
                loadFirstData();
                break;
            case R.id.hot_text_sort_price:
            // The price text and its surrounding view both act as the price tab.
            case R.id.hot_view_sort_price:
                resetSortStatus();
                mTextSortPrice.setSelected(true);
                mSort="shop_price";
                // Each tap flips the direction. The first tap, while mOrder is still null, gives
                // ascending.
                if("ASC".equals(mOrder)){
                    mOrder="DESC";
                    mImgSortPrice.setImageResource(R.drawable.res_sort_up_blue);
                }else{
                    mOrder="ASC";
                    mImgSortPrice.setImageResource(R.drawable.res_sort_down_blue);
                }
                loadFirstData();
                break;
        }
    }

    private void resetSortStatus() {
        mTextSortDef.setSelected(false);
        mTextSortPrice.setSelected(false);
        mTextSortHot.setSelected(false);
    }

}
