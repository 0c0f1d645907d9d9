/*
 * Gson-parsed reply of ApiService.onRefreshCMP: a data object holding one pay_status string, read
 * through getData().
 */
package com.welvatro.a7ka.entity.remote;

public class PayStatusCheckEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pay_status;

        public String getPay_status() {
            return pay_status;
        }
    }
}
