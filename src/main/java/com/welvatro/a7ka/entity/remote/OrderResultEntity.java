/*
 * Reply with an order's id and number at the top of data, plus order, order_info and total
 * objects. The order number appears both at data.order_sn and at data.order_info.order_sn, and
 * nothing here ties the two together.
 */
package com.welvatro.a7ka.entity.remote;

public class OrderResultEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * order_id is an int, so a missing key gives 0, unlike the string id in OrderListEntity.
         */
        private int order_id;
        private String order_sn;
        private OrderBean order;
        private OrderInfoBean order_info;
        private TotalBean total;

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public OrderBean getOrder() {
            return order;
        }

        public OrderInfoBean getOrder_info() {
            return order_info;
        }

        public TotalBean getTotal() {
            return total;
        }

        public static class OrderBean {
            private String pay_name;
            /**
             * new_money and pay_name stay as the strings sent.
             */
            private String new_money;

            public String getPay_name() {
                return pay_name;
            }

            public String getNew_money() {
                return new_money;
            }
        }

        public static class OrderInfoBean {
            private String order_sn;
            /**
             * pay_code is a string, as in OrderDetailEntity.
             */
            private String pay_code;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getPay_code() {
                return pay_code;
            }
        }

        /**
         * Holds only amount_formated, not the other fields of the checkout TotalBean, so the two
         * classes are not interchangeable.
         */
        public static class TotalBean {
            private String amount_formated;

            public String getAmount_formated() {
                return amount_formated;
            }
        }
    }
}
