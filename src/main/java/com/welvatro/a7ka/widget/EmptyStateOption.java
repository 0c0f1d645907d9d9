/*
 * Custom state options that preset the res_empty drawable as the state image.
 */
package com.welvatro.a7ka.widget;

import com.gturedi.views.CustomStateOptions;
import com.welvatro.a7ka.R;

public class EmptyStateOption extends CustomStateOptions{
    public EmptyStateOption() {
        super();
        super.image(R.drawable.res_empty);
    }
}
