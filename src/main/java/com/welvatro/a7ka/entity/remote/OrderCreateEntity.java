/*
 * Checkout reply: data holds the goods to buy, the totals, the bonuses on offer and the payment
 * methods. BonusSelectEntity's data extends TotalBean and OrderDetailEntity's GoodsAttrBean
 * extends GoodsAttrBean, so any change to those two classes reaches both replies. BonusBean and
 * PaymentListBean each carry a selected flag that parses as false unless the JSON sends it, and a
 * setter can change it, so a screen can mark one choice in each list. Amounts and counts stay as
 * the strings sent.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class OrderCreateEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Any of these lists is null when the reply leaves it out, so callers check before
         * iterating.
         */
        private List<GoodsListBean> goods_list;
        private TotalBean total;
        private List<BonusBean> bonus;
        private List<PaymentListBean> payment_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public TotalBean getTotal() {
            return total;
        }

        public List<BonusBean> getBonus() {
            return bonus;
        }

        public List<PaymentListBean> getPayment_list() {
            return payment_list;
        }

        public static class GoodsListBean {
            private String goods_name;
            private String goods_thumb;
            /**
             * The count and the price are strings; nothing here parses them into numbers.
             */
            private String goods_number;
            private String formated_goods_price;
            /**
             * Name and value pairs; OrderDetailEntity's GoodsAttrBean extends this class, so both
             * replies share the same attribute shape.
             */
            private List<GoodsAttrBean> goods_attr;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getFormated_goods_price() {
                return formated_goods_price;
            }

            public List<GoodsAttrBean> getGoods_attr() {
                return goods_attr;
            }

            public static class GoodsAttrBean {
                private String name;
                private String value;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * BonusSelectEntity.DataBean extends this class, so its five keys are parsed from that
         * reply too.
         */
        public static class TotalBean {
            private String goods_price_formated;
            private String pay_fee_formated;
            private String amount_formated;
            /**
             * total_integral and total_bonus are strings like the formatted totals, so any
             * arithmetic needs parsing first.
             */
            private String total_integral;
            private String total_bonus;

            public String getGoods_price_formated() {
                return goods_price_formated;
            }

            public String getPay_fee_formated() {
                return pay_fee_formated;
            }

            public String getAmount_formated() {
                return amount_formated;
            }

            public String getTotal_integral() {
                return total_integral;
            }

            public String getTotal_bonus() {
                return total_bonus;
            }
        }

        public static class BonusBean {
            /**
             * BonusBean is the only class in this file with a setter for every field, so its
             * entries can also be built or changed in code.
             */
            private String bonus_id;
            private String type_name;
            private String bonus_money_formated;
            /**
             * Parses as false unless the JSON sends selected; setSelected changes it later.
             */
            private boolean selected;

            public String getBonus_id() {
                return bonus_id;
            }

            public void setBonus_id(String bonus_id) {
                this.bonus_id = bonus_id;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public String getBonus_money_formated() {
                return bonus_money_formated;
            }

            public void setBonus_money_formated(String bonus_money_formated) {
                this.bonus_money_formated = bonus_money_formated;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public static class PaymentListBean {
            /**
             * OrderDetailEntity's payment entries have pay_code and no pay_id, so they cannot be
             * matched to these entries by id.
             */
            private String pay_id;
            private String pay_name;
            private String pay_ico;
            /**
             * Starts false on parsing, like BonusBean's flag, and setSelected changes it.
             */
            private boolean selected;

            public String getPay_id() {
                return pay_id;
            }

            public String getPay_name() {
                return pay_name;
            }

            public String getPay_ico() {
                return pay_ico;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
