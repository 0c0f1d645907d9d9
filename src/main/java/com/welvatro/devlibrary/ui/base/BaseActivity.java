package com.welvatro.devlibrary.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.welvatro.devlibrary.app.ActivityCollector;

/**
 * Base of every screen: shows {@link #getLayoutId()}, then runs {@link #afterOnCreate(Bundle)}.
 * Open screens are kept in {@link ActivityCollector}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(getLayoutId());
        afterOnCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void afterOnCreate(@Nullable Bundle savedInstanceState);
}
