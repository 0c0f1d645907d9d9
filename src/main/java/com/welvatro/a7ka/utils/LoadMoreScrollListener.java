/*
 * Counts pages for a RecyclerView with a linear layout and calls onLoadMore with the next page
 * number each time a scroll settles with the final item in view, leaving the loading itself to
 * subclasses.
 */
package com.welvatro.a7ka.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a scroll stops with the list's last item in view.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    /**
     * Starts at 1 because the first page counts as already shown, so the first callback receives
     * 2.
     */
    private int mPage = 1;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int count = mLayoutManager.getItemCount();
        // An empty list never asks for more, and only the idle state counts.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || count == 0
                || mLayoutManager.findLastVisibleItemPosition() != count - 1) {
            return;
        }
        mPage++;
        onLoadMore(mPage);
    }

    public abstract void onLoadMore(int currentPage);
}
