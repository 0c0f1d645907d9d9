/*
 * Base fragment that inflates the subclass's layout, keeps its root in mView and the host activity
 * in mContext, and then calls afterCreated from onViewCreated. The navigation helpers pass
 * mContext to UI. show and dismiss forward to the host's progress dialog only when the host is a
 * BsActivity and do nothing otherwise. Both fields are set in onCreateView, so the helpers depend
 * on the view having been created.
 */
package com.welvatro.a7ka.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.a7ka.utils.util.UI;

/**
 * Fragment that shows {@link #getContentViewLayoutID()} and runs {@link #afterCreated(Bundle)} once
 * its view is made.
 */
public abstract class BsFragment extends Fragment {
    protected View mView;
    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getContentViewLayoutID(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so subclasses can already use mView and mContext in
        // afterCreated.
        afterCreated(savedInstanceState);
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void afterCreated(Bundle savedInstanceState);

    protected void startAct(Class<?> clz) {
        // mContext is only set in onCreateView, so these helpers depend on that having run.
        UI.startAct(mContext, clz);
    }

    protected void startAct(Class<?> clz, Bundle bundle) {
        UI.startAct(mContext, clz, bundle);
    }

    /**
     * Started from this fragment, so its own onActivityResult gets the result.
     */
    protected void startActForResult(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(mContext, clz), requestCode);
    }

    protected void show() {
        // instanceof is false for a null activity, so a detached fragment skips the call.
        if (getActivity() instanceof BsActivity) {
            ((BsActivity) getActivity()).show();
        }
    }

    protected void dismiss() {
        if (getActivity() instanceof BsActivity) {
            ((BsActivity) getActivity()).dismiss();
        }
    }
}
