package com.welvatro.a7ka.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Pager page that runs {@link #loadView()} once its view exists and it is the page shown.
 */
public abstract class BaseLazyFragment extends BsFragment {
    private boolean mLoaded;

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        // A new view is loaded again.
        mLoaded = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (!mLoaded && mView != null && getUserVisibleHint()) {
            mLoaded = true;
            loadView();
        }
    }

    protected abstract void loadView();
}
