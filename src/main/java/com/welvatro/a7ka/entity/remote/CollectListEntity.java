/*
 * Reply with a list of entries, each holding rec_id, goods_id, name, thumbnail and shop price.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class CollectListEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both ids and the price stay as the strings sent; nothing here parses or checks them.
         */
        private String rec_id;
        private String goods_id;
        private String name;
        private String thumb;
        private String shop_price;

        public String getRec_id() {
            return rec_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getShop_price() {
            return shop_price;
        }
    }
}
