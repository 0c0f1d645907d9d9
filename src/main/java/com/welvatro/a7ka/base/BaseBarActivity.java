package com.welvatro.a7ka.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.welvatro.a7ka.R;

/**
 * Screen whose layout includes the title bar {@code view_head}: back closes the screen and
 * {@link #setTitle(CharSequence)} shows the title in the bar.
 */
public abstract class BaseBarActivity extends BsActivity {

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.view_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ((TextView) findViewById(R.id.view_head_title)).setText(title);
    }
}
