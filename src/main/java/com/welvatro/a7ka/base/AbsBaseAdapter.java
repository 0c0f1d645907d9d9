package com.welvatro.a7ka.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows come from a {@link BaseHolder}: {@link #onCreateViewHolder()} makes it
 * and {@link #initData(int, Object)} fills it with the row's item.
 */
public abstract class AbsBaseAdapter extends BaseAdapter {
    private final List<?> mDatas;

    public AbsBaseAdapter(List<?> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row gets a new holder, bound at once: subclasses bind through the holder they made last.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder = onCreateViewHolder();
        initData(position, mDatas.get(position));
        return holder.mView;
    }

    protected abstract BaseHolder onCreateViewHolder();

    protected abstract void initData(int position, Object data);

    public abstract class BaseHolder {
        private final View mView;

        public BaseHolder() {
            mView = initView();
        }

        protected abstract View initView();
    }
}
