// Stand-in for the StatefulLayout library: a vertical layout whose children are the content, or a centered state image in their place.
package com.gturedi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StatefulLayout extends LinearLayout {

    private ImageView mStateView;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showContent() {
        setContentVisibility(VISIBLE);
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
    }

    /**
     * Hides the content and shows the options' image.
     */
    public void showCustom(CustomStateOptions options) {
        if (mStateView == null) {
            mStateView = new ImageView(getContext());
            mStateView.setScaleType(ImageView.ScaleType.CENTER);
            addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisibility(GONE);
        mStateView.setImageResource(options.mImageRes);
        mStateView.setVisibility(VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateView) {
                child.setVisibility(visibility);
            }
        }
    }
}
