// The stand-in shop server's data file (stubs/shop-data.json) as read by Gson. Money is in USD;
// stock is the one field the server changes while it runs.
package shopserver;

import java.util.List;
import java.util.Map;

class ShopData {
    String goods_share_url, user_share_url, hot_title, phone_bonus_type, share_bonus_type;
    double share_other_money;
    List<Currency> currencies;
    List<Rank> ranks;
    List<Category> categories;
    Map<String, List<Spec>> spec_sets;
    List<Goods> goods;
    List<Ad> banners, icons, category_ads;
    List<String> hot_keywords;
    List<BonusType> bonus_types;
    List<Serial> serials;
    List<Country> country_codes;
    List<Payment> payments;
    List<Goods> exchange_goods;
    List<Member> members;

    static class Currency {
        String code, name, symbol;
        double rate;
    }

    static class Rank {
        String name;
        double discount;
    }

    static class Category {
        String id, parent, name, icon;
    }

    static class Spec {
        String id, name;
    }

    /** A shop good (price in USD, points given) or a points-store good (integral). */
    static class Goods {
        String id, name, sn, cat, spec, desc, last_update;
        double price;
        int stock, clicks, points, integral;
        boolean hot;
        List<String> links, pictures;
    }

    static class Ad {
        String img, name, link_type, link_value;
    }

    static class BonusType {
        String id, name, end_date;
        double money, min_amount;
    }

    static class Serial {
        String sn, type;
        boolean used;
    }

    static class Country {
        String name;
        int code;
    }

    static class Payment {
        String pay_id, code, name, icon;
        double fee;
    }

    static class Member {
        String name, password, email, rank;
        int points;
        List<String> bonuses;
    }
}
