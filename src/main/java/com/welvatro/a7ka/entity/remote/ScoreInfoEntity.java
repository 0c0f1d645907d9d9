/*
 * Gson-parsed reply of ApiService.getStoreInfo, the paged exchange/list call, holding two lists of
 * points-store goods. The two item classes read different keys, name and thumb against goods_name
 * and goods_thumb, so they cannot share one class; exchange_integral stays a string in both.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class ScoreInfoEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null rather than empty when the reply omits the key.
         */
        private List<HotGoodsBean> hot_goods;
        private List<GoodsBean> goods;

        public List<HotGoodsBean> getHot_goods() {
            return hot_goods;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * Read from hot_goods; its getName maps the name key, not goods_name.
         */
        public static class HotGoodsBean {
            private String goods_id;
            private String name;
            private String thumb;
            private String exchange_integral;

            public String getGoods_id() {
                return goods_id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getExchange_integral() {
                return exchange_integral;
            }
        }

        public static class GoodsBean {
            private String goods_id;
            private String goods_name;
            private String goods_thumb;
            /**
             * Kept as text, so a caller parses it before comparing points.
             */
            private String exchange_integral;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getExchange_integral() {
                return exchange_integral;
            }
        }
    }
}
