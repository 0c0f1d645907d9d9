/*
 * Shows one product's HTML description in a WebView, with a horizontal row of similar products
 * below it. The product id comes from the arguments Bundle under "intent_product_id". afterCreated
 * wires the list and then calls loadData, which calls getProductDetail with the token, currency
 * and id. On success the description goes into the WebView and the similar products are copied
 * into the list the adapter holds. Tapping a similar product opens ProductDetailActivity for that
 * item's goods id.
 */
package com.welvatro.a7ka.ui.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.ProductDetailSameRcAdapter;
import com.welvatro.a7ka.base.BsFragment;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.CustomItemDecoration;
import com.welvatro.a7ka.widget.webview.MyWebChromeClient;
import com.welvatro.a7ka.widget.webview.MyWebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailFragment extends BsFragment {

    private WebView mViewWeb;
    private String mId;
    /**
     * The adapter is given this exact list, so it is only cleared and refilled in place. Assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<ProductDetailEntity.DataBean.SameGoodsBean> mDatas;
    private ProductDetailSameRcAdapter mAdapter;

    private RecyclerView mViewRecycler;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home_product_detail;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        // getArguments must return a Bundle here, so the fragment has to be created with one.
        mId = getArguments().getString("intent_product_id");
        mViewWeb = mView.findViewById(R.id.product_detail_wv);
        mViewRecycler = mView.findViewById(R.id.product_detail_view_recycler);
        mViewRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        mViewRecycler.addItemDecoration(new CustomItemDecoration(mContext, LinearLayoutManager.HORIZONTAL));
        mDatas = new ArrayList<>();
        mAdapter = new ProductDetailSameRcAdapter(mContext,mDatas);
        mAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                Bundle bundle = new Bundle();
                // position indexes mDatas, the same list the adapter draws from, so it picks the
                // tapped item's goods id.
                bundle.putString("intent_product_id",mDatas.get(position).getGoods_id());
                startAct(ProductDetailActivity.class,bundle);
            }
        });
        mViewRecycler.setAdapter(mAdapter);
        // Loading starts as soon as the views are wired, once per afterCreated call.
        loadData();
    }



    private void loadData() {
        HttpManager.getInstance().getApiService().getProductDetail(UI.getToken(),UI.getCurrency(),mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ProductDetailEntity>() {
                    @Override
                    protected void onSuccess(ProductDetailEntity productDetailEntity) {
                        configWeb(productDetailEntity.getData().getDesc());
                        mDatas.clear();
                        if (productDetailEntity.getData().getSame_goods() != null && productDetailEntity.getData().getSame_goods().size() != 0) {
                            mDatas.addAll(productDetailEntity.getData().getSame_goods());
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void configWeb(String webData) {
        WebSettings setting = mViewWeb.getSettings();
        setting.setAllowFileAccess(false);
        setting.setDatabaseEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAppCacheEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // The description is an HTML string, loaded as text/html in UTF-8. With a null base URL,
        // relative links in it have no real page to resolve against.
        mViewWeb.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
        // The custom clients are attached after the load call and are installed again on every
        // successful fetch.
        mViewWeb.setWebViewClient(new MyWebViewClient());
        mViewWeb.setWebChromeClient(new MyWebChromeClient());
    }
}
