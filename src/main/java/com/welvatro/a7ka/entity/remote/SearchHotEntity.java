/*
 * Gson-parsed reply of ApiService.getSearchKey: data is a plain list of keyword strings.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class SearchHotEntity extends BaseEntity {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
