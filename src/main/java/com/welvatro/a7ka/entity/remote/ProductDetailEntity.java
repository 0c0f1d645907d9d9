/*
 * Gson-parsed reply of ApiService.getProductDetail for one good. Gson matches each JSON key to the
 * field of the same name, so a renamed field silently stays null. Scalar values, prices and counts
 * included, arrive as strings, and any arithmetic needs parsing by the caller. The nested list
 * types mirror the reply's arrays; three of them reuse classes from other replies by extending
 * them, so a change to those parents changes what is read here too.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class ProductDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every scalar is a String even where it holds a number, so a reply sending "12.50" keeps
         * that text exactly, and a caller must parse it before comparing or summing.
         */
        private String id;
        private String goods_name;
        private String goods_sn;
        private String goods_number;
        private String thumb;
        private String shop_price;
        private String rank_price;
        private String cat_name;
        /**
         * Kept as the raw string from the server; there is no setter, so ApiService.addCollect and
         * deleteCollect do not change this object.
         */
        private String is_collect;
        private String share_url;
        private String desc;
        /**
         * Each list is null rather than empty when its key is missing from the reply, so callers
         * must check before iterating.
         */
        private List<PicturesBean> pictures;
        private List<CurrencyBean> currency;
        private List<RankPricesBean> rank_prices;
        private List<SpecificationBean> specification;
        private List<LastAccountBean> last_account;
        private List<SameGoodsBean> same_goods;
        private List<LinkGoodsBean> link_goods;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getThumb() {
            return thumb;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getRank_price() {
            return rank_price;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getDesc() {
            return desc;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public List<CurrencyBean> getCurrency() {
            return currency;
        }

        public List<RankPricesBean> getRank_prices() {
            return rank_prices;
        }

        public List<SpecificationBean> getSpecification() {
            return specification;
        }

        public List<LastAccountBean> getLast_account() {
            return last_account;
        }

        public List<SameGoodsBean> getSame_goods() {
            return same_goods;
        }

        public List<LinkGoodsBean> getLink_goods() {
            return link_goods;
        }

        /**
         * One picture per entry, holding only its thumb URL.
         */
        public static class PicturesBean {
            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }

        /** The same currency entry as the home reply's. */
        public static class CurrencyBean extends HomeEntity.DataBean.CurrencyBean {
        }

        public static class RankPricesBean {
            private String rank_name;
            private String price;

            public String getRank_name() {
                return rank_name;
            }

            public String getPrice() {
                return price;
            }
        }

        /**
         * A named group of options; each option carries only an id, and nothing else is read from
         * the reply.
         */
        public static class SpecificationBean {
            private String name;
            private List<ValueBean> value;

            public String getName() {
                return name;
            }

            public List<ValueBean> getValue() {
                return value;
            }

            public static class ValueBean {
                private String id;

                public String getId() {
                    return id;
                }
            }
        }

        /**
         * A label and value pair, both kept as strings.
         */
        public static class LastAccountBean {
            private String attr_text;
            private String attr_value;

            public String getAttr_text() {
                return attr_text;
            }

            public String getAttr_value() {
                return attr_value;
            }
        }

        /**
         * A related good with its own goods_id, goods_name, thumb and shop_price; LinkGoodsBean
         * inherits these four fields unchanged.
         */
        public static class SameGoodsBean {
            private String goods_id;
            private String goods_name;
            private String thumb;
            private String shop_price;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getShop_price() {
                return shop_price;
            }
        }

        /** A linked good has the same fields as a same good. */
        public static class LinkGoodsBean extends SameGoodsBean {
        }
    }
}
