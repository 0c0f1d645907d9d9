// Stand-in for the app's shop server, which cannot be had: a small HTTPS server on port 443 of the
// address shop.example resolves to (127.0.0.1 by stubs/hosts) that answers every call the app
// makes (`POST /uapp/?url=<route>` with form fields) on all the app's host names alike. It
// works on its own data (system property `shop.data`, the file stubs/shop-data.json) and
// keeps accounts, collections, checkouts, orders and bonuses in memory, fresh on each start.
// Pictures (`/images/<name>.png`) are one-colour placeholders made here. The billing side
// answers "unpaid" for every order: nothing here marks one paid.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import shopserver.ShopData.BonusType;
import shopserver.ShopData.Category;
import shopserver.ShopData.Currency;
import shopserver.ShopData.Goods;
import shopserver.ShopData.Payment;
import shopserver.ShopData.Rank;
import shopserver.ShopData.Spec;

public final class ShopServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;
    static final int UNPAID = 0, CANCELLED = 1, SHIPPED = 2, RECEIVED = 3;
    private static final String[] STATE_NAMES = {"待付款", "已取消", "已发货", "已完成"};
    /** The order list's button per state, as MyOrderRcAdapter reads it: 1 cancel, 3 confirm, 0/4 view. */
    private static final int[] HANDLERS = {1, 0, 3, 4};
    static ShopServer sServer;

    private final ShopData mData;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<User> mUsers = new ArrayList<>();
    final Map<String, User> mTokens = new HashMap<>();
    final List<Order> mOrders = new ArrayList<>();
    final Set<String> mPaid = new HashSet<>();
    private final Random mRandom = new Random();
    private int mSeq;

    private ShopServer(ShopData data) {
        mData = data;
        for (ShopData.Member m : data.members) {
            User u = newUser(m.name, m.email, m.password);
            u.points = m.points;
            u.rank = m.rank;
            for (String type : m.bonuses) {
                giveBonus(u, type);
            }
        }
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            ShopData data;
            try (InputStreamReader in = new InputStreamReader(
                    new FileInputStream(System.getProperty("shop.data")), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, ShopData.class);
            }
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("shop.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("shop.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ShopServer shop = new ShopServer(data);
            server.createContext("/", shop);
            server.start();
            sServer = shop;
        } catch (Exception e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            body = png(path.substring(8, path.length() - 4));
            type = "image/png";
        } else if (path.equals("/uapp/")) {
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            Object reply;
            synchronized (this) {
                try {
                    reply = answer(form);
                } catch (Refused r) {
                    reply = m("status", m("succeed", 0, "error_code", r.mCode, "error_desc", r.getMessage()));
                }
            }
            body = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, Object> answer(Map<String, String> f) {
        String route = String.valueOf(f.get("url"));
        User u = mTokens.get(f.get("token"));
        Currency c = currency(f.get("currency"));
        int page = f.get("page") == null ? 1 : Integer.parseInt(f.get("page"));
        switch (route) {
            case "user/signin": {
                User user = byName(f.get("name"));
                if (user == null || user.password == null || !user.password.equals(f.get("password"))) {
                    throw new Refused("用户名或密码错误");
                }
                return ok(session(user));
            }
            case "user/signup":
                return ok(session(signUp(f.get("name"), f.get("password"), f.get("email"))));
            case "user/third":
                return ok(session(third(f)));
            case "user/signout":
                need(u);
                mTokens.remove(f.get("token"));
                return ok(null);
            case "user/info":
                return ok(m("uid", need(u).id, "name", u.name, "headimg", u.headimg, "share_url", mData.user_share_url));
            case "user/password":
                if (!String.valueOf(f.get("old_password")).equals(need(u).password)) {
                    throw new Refused("原密码错误");
                }
                if (!"changePwd".equals(f.get("act")) || isEmpty(f.get("new_password"))) {
                    throw new Refused("请输入新密码");
                }
                u.password = f.get("new_password");
                return ok(null);
            case "user/mobilebind":
                return ok(mobileBind(u, f));
            case "home/data":
                return ok(home(c));
            case "goods/category":
                return ok(categories(f.get("category_id")));
            case "goods/list": {
                List<Goods> list = new ArrayList<>();
                for (Goods g : mData.goods) {
                    if (inCategory(g, f.get("category_id"))) {
                        list.add(g);
                    }
                }
                sort(list, f.get("sort_by"), f.get("order"));
                List<Object> rows = new ArrayList<>();
                for (Goods g : slice(list, page)) {
                    rows.add(row(g, c, "goods_id", "goods_name", "goods_thumb"));
                }
                return ok(m("goods_list", rows), paginated(list.size(), page));
            }
            case "search/keywords":
                return ok(mData.hot_keywords);
            case "search": {
                String key = f.get("keywords") == null ? "" : f.get("keywords").toLowerCase(Locale.ROOT);
                List<Goods> list = new ArrayList<>();
                for (Goods g : mData.goods) {
                    if (g.name.toLowerCase(Locale.ROOT).contains(key)) {
                        list.add(g);
                    }
                }
                List<Object> rows = new ArrayList<>();
                for (Goods g : slice(list, page)) {
                    rows.add(row(g, c, "goods_id", "goods_name", "goods_thumb"));
                }
                return ok(rows, paginated(list.size(), page));
            }
            case "goods/detail":
                return ok(detail(goods(mData.goods, f.get("goods_id")), u, c));
            case "user/collect/create": {
                Goods g = goods(mData.goods, f.get("goods_id"));
                for (String[] rec : need(u).collects) {
                    if (rec[1].equals(g.id)) {
                        throw new Refused("商品已收藏,请勿重复收藏!");
                    }
                }
                u.collects.add(new String[]{nextId(), g.id});
                return ok(null);
            }
            case "user/collect/list": {
                List<Object> rows = new ArrayList<>();
                for (String[] rec : slice(need(u).collects, page)) {
                    Map<String, Object> row = row(goods(mData.goods, rec[1]), c, "goods_id", "name", "thumb");
                    row.put("rec_id", rec[0]);
                    rows.add(row);
                }
                return ok(rows, paginated(u.collects.size(), page));
            }
            case "user/collect/delete":
                for (String[] rec : need(u).collects) {
                    if (rec[0].equals(f.get("rec_id"))) {
                        u.collects.remove(rec);
                        return ok(null);
                    }
                }
                throw new Refused("收藏不存在");
            case "cart/buy":
                need(u).checkout = checkout(goods(mData.goods, f.get("goods_id")), f, u);
                return ok(null);
            case "exchange/buy":
                need(u).exchange = checkout(goods(mData.exchange_goods, f.get("goods_id")), f, u);
                return ok(null);
            case "flow/checkOrder":
                return ok(checkOrder(need(u), c));
            case "flow/selectPayment":
                checkout(u).payId = payment(f.get("pay_id")).pay_id;
                return ok(null);
            case "flow/selectBonus": {
                Checkout k = checkout(u);
                k.bonus = usableBonus(u, k, f.get("bonus_id"));
                return ok(totals(k.price, k.number, k.bonus, payment(k.payId), k.goods.points * k.number, c));
            }
            case "flow/done":
                return ok(done(u, f, c));
            case "exchange/done":
                return ok(exchangeDone(need(u)));
            case "order/list": {
                List<Order> mine = new ArrayList<>();
                need(u);
                for (Order o : mOrders) {
                    if (o.user == u) {
                        mine.add(0, o);
                    }
                }
                List<Object> rows = new ArrayList<>();
                for (Order o : slice(mine, page)) {
                    rows.add(m("order_id", o.id, "order_sn", o.sn, "order_status", STATE_NAMES[o.state],
                            "handler", HANDLERS[o.state], "goods_list", Collections.singletonList(m("name", o.goods.name,
                                    "thumb", thumb(o.goods), "goods_number", String.valueOf(o.number),
                                    "formated_shop_price", o.exchange ? o.goods.integral + "积分" : money(o.price, c)))));
                }
                return ok(rows, paginated(mine.size(), page));
            }
            case "order/detail":
                return ok(orderDetail(order(u, f), c));
            case "order/cancel": {
                Order o = order(u, f);
                if (o.state != UNPAID) {
                    throw new Refused("只能取消未付款的订单");
                }
                o.state = CANCELLED;
                o.goods.stock += o.number;
                if (o.bonus != null) {
                    o.bonus.used = false;
                }
                return ok(null);
            }
            case "order/affirmReceived": {
                Order o = order(u, f);
                if (o.state != SHIPPED) {
                    throw new Refused("订单尚未发货");
                }
                o.state = RECEIVED;
                return ok(null);
            }
            case "payment/paypal/check":
                if (!mPaid.contains(order(u, f).sn)) {
                    throw new Refused("订单未支付");
                }
                return ok(null);
            case "payment/cosmopay/check": {
                Order o = order(u, f);
                return ok(m("pay_status", mPaid.contains(o.sn) ? "2" : "0"));
            }
            case "bonus/share/info": {
                Order o = paidOrder(u, f);
                return ok(m("bonus_money", decimal(type(mData.share_bonus_type).money),
                        "other_bonus_money", decimal(mData.share_other_money), "is_send", o.shared ? 0 : 1));
            }
            case "bonus/share": {
                Order o = paidOrder(u, f);
                if (o.shared) {
                    throw new Refused("该订单的分享红包已领取");
                }
                o.shared = true;
                giveBonus(u, mData.share_bonus_type);
                return ok(m("is_true", "1"));
            }
            case "user/bonus/list": {
                List<Object> rows = new ArrayList<>();
                for (Bonus b : slice(need(u).bonuses, page)) {
                    rows.add(m("type_name", b.type.name, "status", b.used ? "已使用" : "未使用",
                            "type_money", decimal(b.type.money), "min_goods_amount", decimal(b.type.min_amount),
                            "use_end_date", b.type.end_date));
                }
                return ok(rows, paginated(u.bonuses.size(), page));
            }
            case "user/bonus/add":
                need(u);
                for (ShopData.Serial s : mData.serials) {
                    if (s.sn.equalsIgnoreCase(String.valueOf(f.get("bonus_sn")))) {
                        if (s.used) {
                            throw new Refused("该红包已被使用");
                        }
                        giveBonus(u, s.type);
                        s.used = true;
                        return ok(null);
                    }
                }
                throw new Refused("红包序列号无效");
            case "exchange/list": {
                List<Object> hot = new ArrayList<>();
                for (Goods g : mData.exchange_goods) {
                    if (g.hot) {
                        hot.add(m("goods_id", g.id, "name", g.name, "thumb", thumb(g),
                                "exchange_integral", String.valueOf(g.integral)));
                    }
                }
                List<Goods> list = new ArrayList<>(mData.exchange_goods);
                sort(list, f.get("sort_by"), f.get("order"));
                List<Object> rows = new ArrayList<>();
                for (Goods g : slice(list, page)) {
                    rows.add(m("goods_id", g.id, "goods_name", g.name, "goods_thumb", thumb(g),
                            "exchange_integral", String.valueOf(g.integral)));
                }
                return ok(m("hot_goods", hot, "goods", rows), paginated(list.size(), page));
            }
            case "exchange/detail": {
                Goods g = goods(mData.exchange_goods, f.get("goods_id"));
                return ok(m("goods", m("goods_name", g.name, "exchange_integral",
                        String.valueOf(g.integral), "goods_number", String.valueOf(g.stock)),
                        "pics", pictures(g), "spec", specification(g)));
            }
            default:
                throw new Refused("未知接口: " + route);
        }
    }

    // ---- accounts ----

    private User signUp(String name, String password, String email) {
        if (isEmpty(name) || isEmpty(password) || isEmpty(email)) {
            throw new Refused("请填写账号、密码和邮箱");
        }
        if (byName(name) != null) {
            throw new Refused("用户名已存在");
        }
        if (byName(email) != null) {
            throw new Refused("邮箱已被注册");
        }
        return newUser(name, email, password);
    }

    /** Third-party sign-in by platform and openid; with an email and password it binds them. */
    private User third(Map<String, String> f) {
        String platform = f.get("platform"), openid = f.get("openid");
        if (isEmpty(openid)) {
            throw new Refused("授权信息无效");
        }
        User u = null;
        for (User each : mUsers) {
            if (openid.equals(each.openids.get(platform))) {
                u = each;
            }
        }
        String email = f.get("email") != null ? f.get("email") : f.get("newmail");
        String password = f.get("password");
        boolean bind = !isEmpty(email) && !isEmpty(password);
        if (bind && byName(email) != null && byName(email) != u) {
            throw new Refused("邮箱已被注册");
        }
        if (u == null) {
            String nick = f.get("nickname");
            u = newUser(isEmpty(nick) || byName(nick) != null ? platform + "_" + openid : nick, null, null);
            u.headimg = f.get("headimg");
            u.openids.put(platform, openid);
        }
        if (bind) {
            u.email = email;
            u.password = password;
        }
        return u;
    }

    private Map<String, Object> session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, u);
        return m("session", m("tokenInfo", m("token", token)), "user", m("id", u.id, "name", u.name),
                "is_send_bonus", u.phoneBonus ? "0" : "1", "bonus_money", decimal(type(mData.phone_bonus_type).money));
    }

    private Map<String, Object> mobileBind(User u, Map<String, String> f) {
        String act = String.valueOf(f.get("act")), mobile = f.get("mobile");
        String money = decimal(type(mData.phone_bonus_type).money);
        if (act.equals("nativeCode")) {
            List<Object> codes = new ArrayList<>();
            for (ShopData.Country country : mData.country_codes) {
                codes.add(m("name", country.name, "code", country.code));
            }
            return m("nativecode", codes, "bonus_money", money);
        }
        need(u);
        if (isEmpty(mobile)) {
            throw new Refused("手机号不能为空");
        }
        if (act.equals("sendCode")) {
            u.smsMobile = mobile;
            u.smsCode = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
            System.out.println("[shop server] SMS to +" + f.get("nationcode") + " " + mobile + ": code " + u.smsCode);
            return null;
        }
        if (!act.equals("bindMobile")) {
            throw new Refused("未知操作");
        }
        if (u.smsCode == null || !mobile.equals(u.smsMobile) || !u.smsCode.equals(f.get("sms_code"))) {
            throw new Refused("验证码错误");
        }
        u.mobile = mobile;
        u.smsCode = null;
        boolean send = !u.phoneBonus;
        if (send) {
            giveBonus(u, mData.phone_bonus_type);
            u.phoneBonus = true;
        }
        return m("is_send_bonus", send ? "1" : "0", "bonus_money", money);
    }

    // ---- catalogue ----

    private Map<String, Object> home(Currency c) {
        List<Object> banners = new ArrayList<>(), icons = new ArrayList<>(), goods = new ArrayList<>();
        for (ShopData.Ad ad : mData.banners) {
            banners.add(m("ad_code", ad.img, "link_type", ad.link_type, "link_value", ad.link_value));
        }
        for (ShopData.Ad ad : mData.icons) {
            icons.add(m("ad_code", ad.img, "ad_name", ad.name, "link_type", ad.link_type, "link_value", ad.link_value));
        }
        List<Goods> hot = new ArrayList<>(mData.goods);
        sort(hot, "click_count", null);
        for (Goods g : slice(hot, 1)) {
            goods.add(row(g, c, "id", "name", "thumb"));
        }
        return m("currency", currencies(), "hot_title", mData.hot_title, "banner", banners, "ico", icons, "goods", goods);
    }

    /** Without an id: the top categories and the category ads; with one: that category's children. */
    private Map<String, Object> categories(String parent) {
        List<Object> list = new ArrayList<>();
        for (Category cat : mData.categories) {
            if (cat.parent.equals(parent == null ? "0" : parent)) {
                list.add(m("id", cat.id, "name", cat.name, "thumb", cat.icon));
            }
        }
        if (parent != null) {
            return m("category", list);
        }
        List<Object> ads = new ArrayList<>();
        for (ShopData.Ad ad : mData.category_ads) {
            ads.add(m("ad_code", ad.img, "link_type", ad.link_type, "link_value", ad.link_value));
        }
        return m("category", list, "ico", ads);
    }

    private Map<String, Object> detail(Goods g, User u, Currency c) {
        List<Object> ranks = new ArrayList<>(), same = new ArrayList<>(), links = new ArrayList<>();
        for (Rank r : mData.ranks) {
            ranks.add(m("rank_name", r.name, "price", money(cents(g.price * r.discount), c)));
        }
        for (Goods other : mData.goods) {
            if (other != g && other.cat.equals(g.cat)) {
                same.add(row(other, c, "goods_id", "goods_name", "thumb"));
            }
        }
        for (String id : g.links) {
            links.add(row(goods(mData.goods, id), c, "goods_id", "goods_name", "thumb"));
        }
        boolean collected = false;
        if (u != null) {
            for (String[] rec : u.collects) {
                collected |= rec[1].equals(g.id);
            }
        }
        return m("id", g.id, "goods_name", g.name, "goods_sn", g.sn, "goods_number", String.valueOf(g.stock),
                "shop_price", money(g.price, c), "rank_price", decimal(convert(rankPrice(g, u), c)),
                "cat_name", category(g.cat).name, "thumb", thumb(g), "pictures", pictures(g), "desc", g.desc,
                "is_collect", collected ? "1" : "0",
                "share_url", mData.goods_share_url, "currency", currencies(), "rank_prices", ranks,
                "same_goods", same, "link_goods", links, "specification", specification(g),
                "last_account", lastAccount(u, g));
    }

    /** The rows of the user's last order of this good, one per spec, a "temp" row repeating the one before. */
    private List<Object> lastAccount(User u, Goods g) {
        Order last = null;
        for (Order o : mOrders) {
            if (o.user == u && o.goods == g) {
                last = o;
            }
        }
        List<Object> rows = new ArrayList<>();
        String value = "";
        for (int i = 0; last != null && i < specs(g).size(); i++) {
            Spec s = specs(g).get(i);
            if (!s.id.contains("temp")) {
                value = "";
                for (String[] attr : last.attrs) {
                    value = attr[0].equals(s.id) ? attr[2] : value;
                }
            }
            rows.add(m("attr_text", s.name + ": " + value, "attr_value", value));
        }
        return rows;
    }

    // ---- checkout and orders ----

    /** Takes a good with its quantity and spec values ({@code spec[i]}, {@code spec_value[i]}). */
    private Checkout checkout(Goods g, Map<String, String> f, User u) {
        Checkout k = new Checkout();
        k.goods = g;
        k.number = Integer.parseInt(f.get("number"));
        if (k.number < 1 || k.number > g.stock) {
            throw new Refused("超出库存!库存仅剩" + g.stock);
        }
        k.price = rankPrice(g, u);
        TreeMap<Integer, String[]> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            String key = e.getKey();
            if (key.startsWith("spec[")) {
                int i = Integer.parseInt(key.substring(5, key.length() - 1));
                String name = e.getValue();
                for (Spec s : specs(g)) {
                    name = s.id.equals(e.getValue()) ? s.name : name;
                }
                byIndex.put(i, new String[]{e.getValue(), name, f.get("spec_value[" + i + "]")});
            }
        }
        k.attrs = new ArrayList<>(byIndex.values());
        for (Spec s : specs(g)) {
            boolean filled = s.id.contains("temp");
            for (String[] attr : k.attrs) {
                filled |= attr[0].equals(s.id) && !isEmpty(attr[2]);
            }
            if (!filled) {
                throw new Refused("请完善信息: " + s.name);
            }
        }
        k.payId = mData.payments.get(0).pay_id;
        return k;
    }

    private Checkout checkout(User u) {
        if (need(u).checkout == null) {
            throw new Refused("请先选择商品");
        }
        return u.checkout;
    }

    private Map<String, Object> checkOrder(User u, Currency c) {
        Checkout k = checkout(u);
        List<Object> attrs = new ArrayList<>(), bonuses = new ArrayList<>(), payments = new ArrayList<>();
        for (String[] attr : k.attrs) {
            attrs.add(m("name", attr[1], "value", attr[2]));
        }
        for (Bonus b : u.bonuses) {
            if (!b.used && k.price * k.number >= b.type.min_amount) {
                bonuses.add(m("bonus_id", b.id, "type_name", b.type.name, "bonus_money_formated", money(b.type.money, c)));
            }
        }
        for (Payment p : mData.payments) {
            payments.add(m("pay_id", p.pay_id, "pay_name", p.name, "pay_ico", p.icon));
        }
        Map<String, Object> goods = m("goods_name", k.goods.name, "goods_thumb", thumb(k.goods),
                "goods_number", String.valueOf(k.number), "formated_goods_price", money(k.price, c), "goods_attr", attrs);
        return m("goods_list", Collections.singletonList(goods), "bonus", bonuses, "payment_list", payments,
                "total", totals(k.price, k.number, k.bonus, payment(k.payId), k.goods.points * k.number, c));
    }

    private Map<String, Object> totals(double price, int number, Bonus b, Payment p, int points, Currency c) {
        double[] sums = sums(price, number, b == null ? 0 : b.type.money, p.fee, c);
        return m("goods_price_formated", format(sums[0], c), "bonus_formated", format(sums[1], c),
                "pay_fee_formated", format(sums[2], c), "amount_formated", format(sums[3], c),
                "total_integral", String.valueOf(points), "total_bonus", money(type(mData.share_bonus_type).money, c));
    }

    /** Goods, bonus, fee and amount to pay in currency c, each to the cent as shown (prices in USD). */
    private static double[] sums(double price, int number, double bonus, double fee, Currency c) {
        double goods = convert(price, c) * number;
        return new double[]{goods, convert(bonus, c), convert(fee, c),
                Math.max(0, goods - convert(bonus, c)) + convert(fee, c)};
    }

    /** The user's unused bonus with this id that the checkout meets the minimum of; none for null or "-1". */
    private Bonus usableBonus(User u, Checkout k, String id) {
        if (id == null || id.equals("-1")) {
            return null;
        }
        for (Bonus b : u.bonuses) {
            if (b.id.equals(id) && !b.used && k.price * k.number >= b.type.min_amount) {
                return b;
            }
        }
        throw new Refused("红包不可用");
    }

    private Map<String, Object> done(User u, Map<String, String> f, Currency c) {
        Checkout k = checkout(u);
        if (k.number > k.goods.stock) {
            throw new Refused("超出库存!库存仅剩" + k.goods.stock);
        }
        Payment p = payment(f.get("pay_id") != null ? f.get("pay_id") : k.payId);
        Order o = newOrder(u, k);
        o.bonus = usableBonus(u, k, f.get("bonus_id"));
        o.price = k.price;
        o.payId = p.pay_id;
        o.fee = p.fee;
        o.integral = k.goods.points * k.number;
        if (o.bonus != null) {
            o.bonus.used = true;
            o.bonusMoney = o.bonus.type.money;
        }
        u.checkout = null;
        return m("order_id", Integer.parseInt(o.id), "order_sn", o.sn, "order", m("pay_name", p.name, "new_money",
                decimal(sums(o.price, o.number, o.bonusMoney, o.fee, c)[3])),
                "order_info", m("order_sn", o.sn, "pay_code", p.code),
                "total", totals(o.price, o.number, o.bonus, p, o.integral, c));
    }

    private Map<String, Object> exchangeDone(User u) {
        Checkout k = u.exchange;
        if (k == null) {
            throw new Refused("请先选择兑换商品");
        }
        int points = k.goods.integral * k.number;
        if (u.points < points) {
            throw new Refused("积分不足,需要" + points + "积分,当前" + u.points + "积分");
        }
        if (k.number > k.goods.stock) {
            throw new Refused("超出库存!库存仅剩" + k.goods.stock);
        }
        u.points -= points;
        Order o = newOrder(u, k);
        o.exchange = true;
        o.integral = points;
        o.state = SHIPPED;
        u.exchange = null;
        return null;
    }

    private Order newOrder(User u, Checkout k) {
        Order o = new Order();
        o.id = nextId();
        o.sn = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", mSeq);
        o.user = u;
        o.goods = k.goods;
        o.number = k.number;
        o.attrs = k.attrs;
        k.goods.stock -= k.number;
        mOrders.add(o);
        return o;
    }

    private Map<String, Object> orderDetail(Order o, Currency c) {
        List<Object> attrs = new ArrayList<>(), payments = new ArrayList<>();
        for (String[] attr : o.attrs) {
            attrs.add(m("name", attr[1], "value", attr[2]));
        }
        for (Payment p : mData.payments) {
            payments.add(m("pay_code", p.code, "pay_name", p.name));
        }
        Payment p = o.exchange ? null : payment(o.payId);
        double[] sums = sums(o.price, o.number, o.bonusMoney, o.fee, c);
        Map<String, Object> goods = m("goods_name", o.goods.name, "goods_thumb", thumb(o.goods), "goods_attr", attrs);
        return m("order_sn", o.sn, "order_status", STATE_NAMES[o.state], "goods_list", Collections.singletonList(goods),
                "goods_amount", format(sums[0], c), "pay_fee", format(sums[2], c), "total_fee", format(sums[3], c),
                "order_amount", decimal(sums[3]), "pay_name", p == null ? "积分兑换" : p.name,
                "pay_code", p == null ? "" : p.code, "payment_list", payments,
                "extension_code", o.exchange ? "exchange_goods" : "", "integral", String.valueOf(o.integral));
    }

    /** The user's order named by {@code order_id} or {@code order_sn}. */
    private Order order(User u, Map<String, String> f) {
        need(u);
        for (Order o : mOrders) {
            if (o.user == u && (o.id.equals(f.get("order_id")) || o.sn.equals(f.get("order_sn")))) {
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    private Order paidOrder(User u, Map<String, String> f) {
        Order o = order(u, f);
        if (!mPaid.contains(o.sn)) {
            throw new Refused("订单未支付");
        }
        return o;
    }

    // ---- helpers ----

    private User newUser(String name, String email, String password) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.email = email;
        u.password = password;
        u.headimg = "https://shop.example/images/head-" + u.id + ".png";
        mUsers.add(u);
        return u;
    }

    private void giveBonus(User u, String type) {
        Bonus b = new Bonus();
        b.id = nextId();
        b.type = type(type);
        u.bonuses.add(b);
    }

    /** A user by account name or by email (both log in). */
    private User byName(String name) {
        for (User u : mUsers) {
            if (u.name.equals(name) || (u.email != null && u.email.equalsIgnoreCase(String.valueOf(name)))) {
                return u;
            }
        }
        return null;
    }

    private static User need(User u) {
        if (u == null) {
            throw new Refused(100, "请先登录");
        }
        return u;
    }

    private String nextId() {
        return String.valueOf(++mSeq);
    }

    private Currency currency(String code) {
        for (Currency c : mData.currencies) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return mData.currencies.get(0);
    }

    private List<Object> currencies() {
        List<Object> list = new ArrayList<>();
        for (Currency c : mData.currencies) {
            list.add(m("key", c.code, "value", c.name));
        }
        return list;
    }

    private Goods goods(List<Goods> list, String id) {
        for (Goods g : list) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw new Refused("商品不存在");
    }

    private Category category(String id) {
        for (Category cat : mData.categories) {
            if (cat.id.equals(id)) {
                return cat;
            }
        }
        throw new Refused("分类不存在");
    }

    private boolean inCategory(Goods g, String id) {
        for (String cat = g.cat; !cat.equals("0"); cat = category(cat).parent) {
            if (cat.equals(id)) {
                return true;
            }
        }
        return id == null;
    }

    private BonusType type(String id) {
        for (BonusType t : mData.bonus_types) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw new Refused("红包类型不存在");
    }

    private Payment payment(String id) {
        for (Payment p : mData.payments) {
            if (p.pay_id.equals(id)) {
                return p;
            }
        }
        throw new Refused("支付方式不存在");
    }

    private double rankPrice(Goods g, User u) {
        for (Rank r : mData.ranks) {
            if (u != null && r.name.equals(u.rank)) {
                return cents(g.price * r.discount);
            }
        }
        return g.price;
    }

    private List<Spec> specs(Goods g) {
        return mData.spec_sets.get(g.spec);
    }

    private List<Object> specification(Goods g) {
        List<Object> list = new ArrayList<>();
        for (Spec s : specs(g)) {
            list.add(m("name", s.name, "value", Collections.singletonList(m("id", s.id))));
        }
        return list;
    }

    private static List<Object> pictures(Goods g) {
        List<Object> list = new ArrayList<>();
        for (String url : g.pictures) {
            list.add(m("thumb", url));
        }
        return list;
    }

    private static String thumb(Goods g) {
        return g.pictures.get(0);
    }

    private static Map<String, Object> row(Goods g, Currency c, String id, String name, String thumb) {
        return m(id, g.id, name, g.name, thumb, thumb(g), "shop_price", money(g.price, c));
    }

    private static void sort(List<Goods> list, final String by, String order) {
        final boolean desc = order == null ? "click_count".equals(by) || "last_update".equals(by) : order.equals("DESC");
        Collections.sort(list, new Comparator<Goods>() {
            @Override
            public int compare(Goods a, Goods b) {
                int r;
                if ("click_count".equals(by)) {
                    r = Integer.compare(a.clicks, b.clicks);
                } else if ("shop_price".equals(by)) {
                    r = Double.compare(a.price, b.price);
                } else if ("exchange_integral".equals(by)) {
                    r = Integer.compare(a.integral, b.integral);
                } else if ("last_update".equals(by)) {
                    r = a.last_update.compareTo(b.last_update);
                } else {
                    r = Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id));
                }
                return desc ? -r : r;
            }
        });
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static Map<String, Object> paginated(int total, int page) {
        int end = Math.max(page, 1) * PAGE_SIZE;
        return m("total", total, "count", Math.max(0, Math.min(total, end) - (end - PAGE_SIZE)),
                "more", end < total ? 1 : 0);
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, null);
    }

    private static Map<String, Object> ok(Object data, Map<String, Object> paginated) {
        return m("status", m("succeed", 1), "data", data, "paginated", paginated);
    }

    private static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** "$12.50USD": the amount (USD) in currency c with its symbol and code. */
    private static String money(double usd, Currency c) {
        return format(convert(usd, c), c);
    }

    private static String format(double amount, Currency c) {
        return c.symbol + decimal(amount) + c.code;
    }

    private static double convert(double usd, Currency c) {
        return cents(usd * c.rate);
    }

    private static String decimal(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG of one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int size = 64, rgb = name.hashCode() & 0xffffff, stride = 1 + size * 3;
        byte[] raw = new byte[size * stride];
        for (int i = 0; i < raw.length; i++) {
            int x = i % stride;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(name).put(data).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    /** A refused call: answered with succeed 0 and this message. */
    private static class Refused extends RuntimeException {
        final int mCode;

        Refused(String message) {
            this(400, message);
        }

        Refused(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    static class User {
        String id, name, email, password, headimg, rank, mobile, smsMobile, smsCode;
        int points;
        boolean phoneBonus;
        final Map<String, String> openids = new HashMap<>();
        final List<Bonus> bonuses = new ArrayList<>();
        /** rec_id, goods_id */
        final List<String[]> collects = new ArrayList<>();
        Checkout checkout, exchange;
    }

    private static class Bonus {
        String id;
        BonusType type;
        boolean used;
    }

    /** Goods taken for an order; attrs are spec id, spec name, value. Price is per unit in USD. */
    private static class Checkout {
        Goods goods;
        int number;
        double price;
        List<String[]> attrs;
        String payId;
        Bonus bonus;
    }

    static class Order {
        String id, sn, payId;
        User user;
        Goods goods;
        int number, integral, state;
        double price, bonusMoney, fee;
        List<String[]> attrs;
        Bonus bonus;
        boolean exchange, shared;
    }
}
