/*
 * Reply whose data holds a list of name and numeric code pairs, plus bonus_money and is_send_bonus
 * kept as text.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class BindEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NativecodeBean> nativecode;
        /**
         * Both bonus values stay as the strings sent; any number or flag check is left to the
         * caller.
         */
        private String bonus_money;
        private String is_send_bonus;

        public List<NativecodeBean> getNativecode() {
            return nativecode;
        }

        public String getBonus_money() {
            return bonus_money;
        }

        public String getIs_send_bonus() {
            return is_send_bonus;
        }

        public static class NativecodeBean {
            private String name;
            /**
             * code is an int, so a missing key parses as 0.
             */
            private int code;

            public String getName() {
                return name;
            }

            public int getCode() {
                return code;
            }
        }
    }
}
