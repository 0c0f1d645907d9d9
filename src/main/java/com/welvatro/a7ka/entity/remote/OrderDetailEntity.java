/*
 * Reply for a single order: data holds the order number, status, amounts, payment name and code,
 * the goods with their attributes, and a list of payment methods. Every amount stays as the string
 * sent. GoodsAttrBean extends the checkout reply's attribute row with nothing added, so code that
 * reads OrderCreateEntity attribute rows also accepts these.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class OrderDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_sn;
        /**
         * order_status is a string, as it is in OrderListEntity.
         */
        private String order_status;
        private String extension_code;
        private String goods_amount;
        private String pay_fee;
        private String total_fee;
        private String integral;
        private String order_amount;
        private String pay_name;
        /**
         * pay_code also appears on each payment_list entry, and both are plain strings.
         */
        private String pay_code;
        /**
         * Either list is null when the reply leaves it out.
         */
        private List<GoodsListBean> goods_list;
        private List<PaymentListBean> payment_list;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getExtension_code() {
            return extension_code;
        }

        public String getGoods_amount() {
            return goods_amount;
        }

        public String getPay_fee() {
            return pay_fee;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getIntegral() {
            return integral;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getPay_name() {
            return pay_name;
        }

        public String getPay_code() {
            return pay_code;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public List<PaymentListBean> getPayment_list() {
            return payment_list;
        }

        /**
         * Holds only name, thumbnail and attributes; unlike the checkout row, it has no count or
         * price.
         */
        public static class GoodsListBean {
            private String goods_name;
            private String goods_thumb;
            private List<GoodsAttrBean> goods_attr;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public List<GoodsAttrBean> getGoods_attr() {
                return goods_attr;
            }

            /** The same attribute row as the checkout reply's. */
            public static class GoodsAttrBean extends OrderCreateEntity.DataBean.GoodsListBean.GoodsAttrBean {
            }
        }

        /**
         * It has only pay_name and pay_code, with no id or selected flag like the checkout payment
         * entries have.
         */
        public static class PaymentListBean {
            private String pay_name;
            private String pay_code;

            public String getPay_name() {
                return pay_name;
            }

            public String getPay_code() {
                return pay_code;
            }
        }
    }
}
