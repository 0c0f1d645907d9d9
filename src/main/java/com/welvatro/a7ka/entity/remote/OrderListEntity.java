/*
 * Order list reply: data is a list of orders, each with an id, a number, a status, an int handler
 * and its goods rows. Each goods row has a name, thumbnail, count and price, kept as strings.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class OrderListEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * order_id is a string here, while OrderResultEntity holds it as an int.
         */
        private String order_id;
        private String order_sn;
        private String order_status;
        /**
         * handler is the only int in this reply, so a missing key parses as 0.
         */
        private int handler;
        private List<GoodsListBean> goods_list;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public int getHandler() {
            return handler;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * Its keys are name and thumb rather than goods_name and goods_thumb, so the checkout and
         * detail goods classes cannot parse these rows.
         */
        public static class GoodsListBean {
            private String name;
            private String thumb;
            private String goods_number;
            private String formated_shop_price;

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getFormated_shop_price() {
                return formated_shop_price;
            }
        }
    }
}
