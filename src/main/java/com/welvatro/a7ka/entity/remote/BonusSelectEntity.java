/*
 * Reply whose data has every field of the checkout reply's TotalBean plus bonus_formated, so code
 * written for TotalBean can read it too.
 */
package com.welvatro.a7ka.entity.remote;

public class BonusSelectEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The checkout totals again, with the chosen bonus. */
    public static class DataBean extends OrderCreateEntity.DataBean.TotalBean {
        private String bonus_formated;

        public String getBonus_formated() {
            return bonus_formated;
        }
    }
}
