/*
 * Wraps one inflated RecyclerView row and caches its child views by id in a SparseArray, so
 * getView searches the row for an id once and reuses the result, and setOnClickListener attaches
 * listeners through that cache and returns the holder for chaining.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseHolder extends RecyclerView.ViewHolder {

    View itemView;
    SparseArray<View> views;

    public BaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<View>();
    }

    public static <T extends BaseHolder> T getHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent gives the row its layout params, while attachToRoot false leaves adding
        // the row to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return (T) new BaseHolder(itemView);
    }

    /**
     * 通过id查找view
     */
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    /**
     * 设置点击事件
     */
    public BaseHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
        return this;
    }


}
