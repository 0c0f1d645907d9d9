/*
 * Supplies a MaterialSpinner with the names of the ProjectTypeEntity items in the given list.
 * getItem and get return an empty string instead of throwing when the list is empty or a position
 * is out of range. getItemEntity returns the entity itself, or null, so a caller can read the id
 * of the chosen row.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;

import com.jaredrummler.materialspinner.MaterialSpinnerBaseAdapter;
import com.welvatro.a7ka.entity.remote.ProjectTypeEntity;

import java.util.List;

/**
 * 科目类别adapter
 */
public class ProjectAndTypeSpinnerAdapter extends MaterialSpinnerBaseAdapter<String> {

    private Context context;
    private List<ProjectTypeEntity> dataList;

    public ProjectAndTypeSpinnerAdapter(Context context, List<ProjectTypeEntity> dataList) {
        super(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public String getItem(int position) {
        if (dataList.isEmpty()) {
            return "";
        }
        try {
            return dataList.get(position).getName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public List<String> getItems() {
        return null;
    }

    @Override
    public String get(int position) {
        if (dataList.isEmpty()) {
            return "";
        }
        try {
            return dataList.get(position).getName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any exception from the lookup, such as an out-of-range position, yields null, so callers
     * must check the result.
     */
    public ProjectTypeEntity getItemEntity(int position) {
        try {
            return dataList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

}
