package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class SearchEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A search result has the same fields as a good of a category list. */
    public static class DataBean extends HotEntity.DataBean.GoodsListBean {
    }
}
