/*
 * Reply with a list of bonus entries, each holding type name, status, amount, minimum goods amount
 * and end date, all as strings.
 */
package com.welvatro.a7ka.entity.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BonusEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type_name;
        /**
         * Gson reads the JSON key status into this field through the annotation, so the field can
         * be renamed without changing the mapping.
         */
        @SerializedName("status")
        private String statusX;
        private String type_money;
        private String min_goods_amount;
        private String use_end_date;

        public String getType_name() {
            return type_name;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getType_money() {
            return type_money;
        }

        public String getMin_goods_amount() {
            return min_goods_amount;
        }

        public String getUse_end_date() {
            return use_end_date;
        }
    }
}
