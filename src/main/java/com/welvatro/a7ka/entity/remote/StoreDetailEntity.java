/*
 * Gson-parsed reply of ApiService.getStoreDetail for one points-store good: a goods object, its
 * pictures and its spec groups. Numbers such as exchange_integral and goods_number are kept as
 * strings.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class StoreDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A single object, not a list; null when the reply has no goods key.
         */
        private GoodsBean goods;
        private List<PicsBean> pics;
        /**
         * Each entry is a ProductDetailEntity SpecificationBean, so it reads a name and a list of
         * option ids.
         */
        private List<SpecBean> spec;

        public GoodsBean getGoods() {
            return goods;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public List<SpecBean> getSpec() {
            return spec;
        }

        public static class GoodsBean {
            private String goods_name;
            private String exchange_integral;
            private String goods_number;

            public String getGoods_name() {
                return goods_name;
            }

            public String getExchange_integral() {
                return exchange_integral;
            }

            public String getGoods_number() {
                return goods_number;
            }
        }

        public static class PicsBean {
            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }

        /** A points good's spec has the same fields as a good's specification. */
        public static class SpecBean extends ProductDetailEntity.DataBean.SpecificationBean {
        }
    }
}
