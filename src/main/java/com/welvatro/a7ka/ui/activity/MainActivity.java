/*
 * Hosts four fragments in a ViewPager linked to a TabLayout, titling each tab from TITLES by
 * position. A local broadcast receiver registered in afterOnCreate switches the pager to position
 * 2, and onDestroy unregisters it. Other code can also switch pages directly through setVpItem.
 */
package com.welvatro.a7ka.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BsActivity;
import com.welvatro.a7ka.ui.fragment.ClazzFragment;
import com.welvatro.a7ka.ui.fragment.HomeFragment;
import com.welvatro.a7ka.ui.fragment.MineFragment;
import com.welvatro.a7ka.ui.fragment.ServiceFragment;

/**
 * The launcher: home, category, service and mine pages under a bottom tab bar. The broadcast
 * {@code com.welvatro.a7ka.ui.activity.code} (sent by CodeActivity) shows the service page.
 */
public class MainActivity extends BsActivity {
    /**
     * Indexed by pager position, so its order must match the pages array in afterOnCreate.
     */
    private static final String[] TITLES = {"首页", "分类", "客服", "我的"};
    private ViewPager mViewPager;

    /**
     * LocalBroadcastManager delivers to it on the main thread; it ignores the intent's contents.
     */
    private final BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Position 2 is the ServiceFragment in the pages array.
            setVpItem(2);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        // Created on each afterOnCreate; FragmentPagerAdapter calls getItem only when its fragment
        // manager holds no fragment for that position yet.
        final Fragment[] pages = {new HomeFragment(), new ClazzFragment(), new ServiceFragment(), new MineFragment()};
        mViewPager = findViewById(R.id.main_view_vp);
        // Every page keeps its view, so each loads once.
        mViewPager.setOffscreenPageLimit(pages.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.main_view_tabs)).setupWithViewPager(mViewPager);
        // Registered after mViewPager is assigned, since the receiver calls setVpItem on it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mServiceReceiver,
                new IntentFilter("com.welvatro.a7ka.ui.activity.code"));
    }

    /**
     * position should lie in 0 to 3; ViewPager clamps values outside that range to the first or
     * last page.
     */
    public void setVpItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceReceiver);
    }
}
