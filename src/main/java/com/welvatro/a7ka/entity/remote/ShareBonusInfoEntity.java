/*
 * Gson-parsed reply of ApiService.getShareBonusInfo, with two money amounts kept as strings and an
 * is_send flag.
 */
package com.welvatro.a7ka.entity.remote;

public class ShareBonusInfoEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bonus_money;
        private String other_bonus_money;
        /**
         * A primitive int, so a reply without is_send reads as 0 rather than null.
         */
        private int is_send;

        public String getBonus_money() {
            return bonus_money;
        }

        public String getOther_bonus_money() {
            return other_bonus_money;
        }

        public int getIs_send() {
            return is_send;
        }
    }
}
