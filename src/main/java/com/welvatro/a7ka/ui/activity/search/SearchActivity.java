/*
 * Searches products by keyword and pages through the results as the list scrolls. The screen swaps
 * between a start view with hot keywords, loaded once by loadData, and either a result view or an
 * empty view. Back first returns from results to the start view and only then closes. A keyword
 * from the keyboard's search action or a tapped hot tag goes through onFirstSearch, which cancels
 * any running request and resets paging. Scrolling calls loadMore, which asks for page mPage only
 * when more data exists and no request is running. onSearch appends each page, advances mPage and
 * records whether the server reports more.
 */
package com.welvatro.a7ka.ui.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.SearchRcAdapter;
import com.welvatro.a7ka.base.BsActivity;
import com.welvatro.a7ka.entity.remote.SearchEntity;
import com.welvatro.a7ka.entity.remote.SearchHotEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.LoadMoreScrollListener;
import com.welvatro.a7ka.utils.util.UI;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BsActivity implements View.OnClickListener {

    /*搜索主布局*/
    private View mViewStart;
    private EditText mEditMsg;
    private TagAdapter<String> mHotAdapter;
    private List<String> mHotData;

    /*搜索结果布局*/
    private View mViewResult, mViewEmpty;
    private TextView mTextNum;

    private List<SearchEntity.DataBean> mResultData;
    private SearchRcAdapter mResultAdapter;

    /**
     * Keyword of the current search; load-more pages reuse it, so it is set before each first
     * search.
     */
    private String mKey;
    /**
     * Next page to request, starting at 1; it goes up only after a page with results arrives.
     */
    private int mPage = 1;
    /**
     * Set from the server's "more" flag on each non-empty page; while true, loadMore does nothing.
     */
    private boolean isNoMoreData;
    /**
     * The search request in flight, or null. A new search cancels it, and no further page is
     * asked for while it runs.
     */
    private Disposable mRequest;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        // A non-empty key from the caller starts a search as soon as the screen is built.
        String key = getIntent().getStringExtra("intent_search_key");

        findViewById(R.id.view_head_back).setOnClickListener(this);
        findViewById(R.id.view_head_back_text).setOnClickListener(this);
        mEditMsg = findViewById(R.id.search_edit_msg);
        TagFlowLayout flowHot = findViewById(R.id.search_view_flow);
        mViewStart = findViewById(R.id.search_view_start);
        mViewEmpty = findViewById(R.id.search_view_empty);

        mViewResult = findViewById(R.id.search_view_result);
        mTextNum = findViewById(R.id.search_text_num);
        RecyclerView viewRecycler = findViewById(R.id.search_view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        viewRecycler.setLayoutManager(layoutManager);

        mResultData = new ArrayList<>();
        mResultAdapter = new SearchRcAdapter(mContext, mResultData);
        viewRecycler.setAdapter(mResultAdapter);
        // The listener's own page counter is ignored; mPage decides which page is fetched.
        viewRecycler.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMore();
            }
        });

        mEditMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // On the search action the keyboard is hidden and the trimmed text becomes
                    // mKey. A new search starts even when the text is empty, and returning true
                    // consumes the action.
                    InputMethodManager imm = (InputMethodManager) mEditMsg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    String keywords = mEditMsg.getText().toString().trim();
                    mKey = keywords;
                    onFirstSearch(keywords);
                    return true;
                }
                return false;
            }
        });

        mHotData = new ArrayList<>();
        // Tags are inflated from item_flow_text; mHotData starts empty and is filled by loadData,
        // which then redraws them.
        mHotAdapter = new TagAdapter<String>(mHotData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_text, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        flowHot.setAdapter(mHotAdapter);
        flowHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag puts it into the search box and runs it as a new search.
                mEditMsg.setText(mHotData.get(position));
                mKey = mHotData.get(position);
                onFirstSearch(mHotData.get(position));
                return true;
            }
        });

        loadData();

        // Calls onSearch directly rather than onFirstSearch; here mPage is still 1 and the list is
        // empty, so both would do the same.
        if (!TextUtils.isEmpty(key)) {
            mEditMsg.setText(key);
            mKey = key;
            onSearch(key);
        }
    }

    /**
     * 搜索热词获取
     */
    private void loadData() {
        HttpManager.getInstance().getApiService().getSearchKey(UI.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<SearchHotEntity>() {
                    @Override
                    protected void onSuccess(SearchHotEntity searchHotEntity) {
                        // The hot list is replaced, not appended to.
                        mHotData.clear();
                        mHotData.addAll(searchHotEntity.getData());
                        mHotAdapter.notifyDataChanged();
                    }
                });
    }

    /**
     * 加载更多(搜索结果适配器)
     *
     */
    private void loadMore() {
        // Example: while page 2 is loading, mRequest is set, so further scroll events are ignored.
        // Once onFinish clears it, the next scroll asks for page 3, unless the last page reported
        // no more data.
        if (!isNoMoreData && mRequest == null) {
            onSearch(mKey);
        }
    }

    private void onFirstSearch(String key) {
        // Disposing stops a late page for the old keyword from being appended to the new results.
        if (mRequest != null) {
            mRequest.dispose();
        }
        mPage = 1;
        mResultData.clear();
        mResultAdapter.notifyDataSetChanged();
        onSearch(key);
    }

    /**
     * 商品搜索(按当前页请求)
     *
     * @param key 关键字
     */
    private void onSearch(String key) {
        HttpManager.getInstance().getApiService().onSearch(UI.getToken(), UI.getCurrency(), key, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<SearchEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that loadMore can see a request is running and onFirstSearch can
                        // cancel it.
                        mRequest = d;
                    }

                    @Override
                    protected void onSuccess(SearchEntity searchEntity) {
                        mViewStart.setVisibility(View.GONE);
                        // Example: page 1 returns 10 items with more = 1, so mPage becomes 2 and
                        // scrolling may fetch page 2. When a page reports more = 0, isNoMoreData
                        // stops further loads. A null or empty page shows the empty view and hides
                        // the result list, whichever page was requested.
                        if ((searchEntity.getData() != null) && (searchEntity.getData().size() > 0)) {
                            mViewEmpty.setVisibility(View.GONE);
                            mViewResult.setVisibility(View.VISIBLE);
                            // The count shown is the server's total, not the number of items
                            // loaded so far.
                            mTextNum.setText("找到" + searchEntity.getPaginated().getTotal() + "个相关");
                            mResultData.addAll(searchEntity.getData());
                            mResultAdapter.notifyDataSetChanged();
                            mPage++;
                            if (searchEntity.getPaginated().getMore() == 0) {
                                isNoMoreData = true;
                            } else {
                                isNoMoreData = false;
                            }
                        } else {
                            mViewEmpty.setVisibility(View.VISIBLE);
                            mViewResult.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    protected void onFail(String code) {
                        super.onFail(code);
                        // A failed request shows the empty view and leaves mPage and the loaded
                        // items as they were.
                        mViewStart.setVisibility(View.GONE);
                        mViewEmpty.setVisibility(View.VISIBLE);
                        mViewResult.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFinish() {
                        // Clearing the handle lets loadMore ask for the next page.
                        mRequest = null;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_head_back:
            case R.id.view_head_back_text:
                onBack();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handled by onBack; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        } else {
            return super.onKeyDown(keyCode,event);
        }
        return true;
    }
    private void onBack(){
        // A hidden start view means results or the empty view are showing, so back returns to the
        // start view instead of closing. mKey and the loaded results are kept, and a second back
        // then closes the screen.
        if (mViewStart.getVisibility() == View.GONE) {
            mViewResult.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.GONE);
            mViewStart.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
