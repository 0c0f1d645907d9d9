/*
 * Home page reply: data holds the hot title, currencies, banners, icons and goods. BannerBean is
 * the shared shape for an ad image with a link. IcoBean adds ad_name to it, and CategorysEntity's
 * IcoBean extends it with nothing added, so changes to BannerBean reach both replies. Every field
 * is a string or a list, and each one is null when the reply leaves it out.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class HomeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String hot_title;
        /**
         * Each entry has the same key and value pair as the local Currency class; converting
         * between the two is up to the caller.
         */
        private List<CurrencyBean> currency;
        private List<BannerBean> banner;
        private List<IcoBean> ico;
        private List<GoodsBean> goods;

        public String getHot_title() {
            return hot_title;
        }

        public List<CurrencyBean> getCurrency() {
            return currency;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<IcoBean> getIco() {
            return ico;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class CurrencyBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Also the base of CategorysEntity's IcoBean, so a field added here is parsed in that
         * reply as well.
         */
        public static class BannerBean {
            private String ad_code;
            /**
             * link_type and link_value arrive as raw strings, and nothing here checks them.
             */
            private String link_type;
            private String link_value;

            public String getAd_code() {
                return ad_code;
            }

            public String getLink_type() {
                return link_type;
            }

            public String getLink_value() {
                return link_value;
            }
        }

        /** A grid icon is a banner with a name. */
        public static class IcoBean extends BannerBean {
            private String ad_name;

            public String getAd_name() {
                return ad_name;
            }
        }

        /**
         * Its keys have no goods_ prefix, unlike HotEntity's rows, so the two classes cannot read
         * each other's JSON.
         */
        public static class GoodsBean {
            private String id;
            private String name;
            private String thumb;
            private String shop_price;

            public String getId() {
                return id;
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
}
