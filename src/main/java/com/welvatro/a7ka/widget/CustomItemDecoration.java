package com.welvatro.a7ka.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's thin list divider between items: under each item by default, beside each item for
 * orientation HORIZONTAL.
 */
public class CustomItemDecoration extends DividerItemDecoration {

    public CustomItemDecoration(Context context) {
        this(context, VERTICAL);
    }

    public CustomItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
