/*
 * Shows two lists for one product: a two-column grid of linked goods and a horizontal row of
 * similar goods. Both are filled from one getProductDetail call. The product id is read from the
 * arguments Bundle under "intent_product_id", and loadData runs at the end of afterCreated. Each
 * list object is owned by this fragment and handed to its adapter, so an update clears and refills
 * that list and then notifies the adapter. Tapping a similar item opens ProductDetailActivity for
 * its goods id.
 */
package com.welvatro.a7ka.ui.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.ProductDetailSameRcAdapter;
import com.welvatro.a7ka.adapter.ProductOtherRcAdapter;
import com.welvatro.a7ka.base.BsFragment;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductOtherlFragment extends BsFragment {

    private String mId;
    private List<ProductDetailEntity.DataBean.LinkGoodsBean> mDatas;
    private ProductOtherRcAdapter mAdapter;
    private List<ProductDetailEntity.DataBean.SameGoodsBean> mSameDatas;
    private ProductDetailSameRcAdapter mSameAdapter;
    private RecyclerView mViewSameRecycler;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home_product_other;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        mId = getArguments().getString("intent_product_id");
        RecyclerView viewRecycler = mView.findViewById(R.id.product_other_view_recycler);
        // GridLayoutManager extends LinearLayoutManager, so this variable can hold the two-column
        // grid and still call the methods used below.
        LinearLayoutManager layoutManager =  new GridLayoutManager(mContext,2);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.addItemDecoration(new CustomItemDecoration(mContext));
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.setHasFixedSize(true);
        // With nested scrolling off, the grid does not run its own nested scroll inside a
        // scrolling parent. setHasFixedSize above tells RecyclerView that adapter changes do not
        // alter its own size.
        viewRecycler.setNestedScrollingEnabled(false);
        mDatas = new ArrayList<>();
        mAdapter = new ProductOtherRcAdapter(mContext,mDatas);
        viewRecycler.setAdapter(mAdapter);

        mViewSameRecycler = mView.findViewById(R.id.product_other_view_same_recycler);
        mViewSameRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        mViewSameRecycler.addItemDecoration(new CustomItemDecoration(mContext, LinearLayoutManager.HORIZONTAL));
        mSameDatas = new ArrayList<>();
        mSameAdapter = new ProductDetailSameRcAdapter(mContext,mSameDatas);
        mSameAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                Bundle bundle = new Bundle();
                // position indexes mSameDatas, the list this adapter was built on, so it picks the
                // tapped item's goods id.
                bundle.putString("intent_product_id",mSameDatas.get(position).getGoods_id());
                startAct(ProductDetailActivity.class,bundle);
            }
        });
        mViewSameRecycler.setAdapter(mSameAdapter);
        loadData();
    }



    private void loadData() {
        HttpManager.getInstance().getApiService().getProductDetail(UI.getToken(),UI.getCurrency(),mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ProductDetailEntity>() {
                    @Override
                    protected void onSuccess(ProductDetailEntity productDetailEntity) {
                        // Both lists are refreshed only when link_goods is present; a null
                        // link_goods leaves both showing what they had before.
                        if (productDetailEntity.getData().getLink_goods() != null) {
                            mDatas.clear();
                            mDatas.addAll(productDetailEntity.getData().getLink_goods());
                            mAdapter.notifyDataSetChanged();

                            // When link_goods is present, the similar list is cleared and its
                            // adapter notified even if same_goods is null, so that row ends up
                            // empty rather than stale.
                            mSameDatas.clear();
                            if (productDetailEntity.getData().getSame_goods() != null) {
                                mSameDatas.addAll(productDetailEntity.getData().getSame_goods());
                            }
                            mSameAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
