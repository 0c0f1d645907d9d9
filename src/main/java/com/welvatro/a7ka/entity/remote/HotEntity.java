/*
 * Goods list reply: data.goods_list has an id, name, thumbnail and price for each goods. Its keys
 * carry a goods_ prefix, unlike HomeEntity's GoodsBean, so the two classes are not interchangeable
 * even though they hold the same four values.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class HotEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply leaves goods_list out, so callers check it before iterating.
         */
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            private String goods_id;
            private String goods_name;
            private String goods_thumb;
            private String shop_price;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getShop_price() {
                return shop_price;
            }
        }
    }
}
