/*
 * Gson-parsed reply of ApiService.onShareBonus, whose data holds one is_true string that the
 * caller must interpret.
 */
package com.welvatro.a7ka.entity.remote;

public class ShareBonusEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String is_true;

        public String getIs_true() {
            return is_true;
        }
    }
}
