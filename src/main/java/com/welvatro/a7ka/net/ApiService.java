/*
 * Retrofit interface that HttpManager implements once per base URL. Each method is a form-encoded
 * POST whose relative path is resolved against that base URL, with the route in the url query
 * parameter. Each returns an RxJava 2 Observable that sends the request when it is subscribed, and
 * again on every new subscription. Gson parses each reply into an entity class extending
 * BaseEntity, whose status HttpObserver or HttpConsumer checks. Several routes have overloads that
 * post different field sets to the same path.
 */
package com.welvatro.a7ka.net;

import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.BonusEntity;
import com.welvatro.a7ka.entity.remote.BonusSelectEntity;
import com.welvatro.a7ka.entity.remote.CategorysEntity;
import com.welvatro.a7ka.entity.remote.CollectListEntity;
import com.welvatro.a7ka.entity.remote.HomeEntity;
import com.welvatro.a7ka.entity.remote.HotEntity;
import com.welvatro.a7ka.entity.remote.LoginEntity;
import com.welvatro.a7ka.entity.remote.OrderCreateEntity;
import com.welvatro.a7ka.entity.remote.OrderDetailEntity;
import com.welvatro.a7ka.entity.remote.OrderListEntity;
import com.welvatro.a7ka.entity.remote.OrderResultEntity;
import com.welvatro.a7ka.entity.remote.PayStatusCheckEntity;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;
import com.welvatro.a7ka.entity.remote.ScoreInfoEntity;
import com.welvatro.a7ka.entity.remote.SearchEntity;
import com.welvatro.a7ka.entity.remote.SearchHotEntity;
import com.welvatro.a7ka.entity.remote.ShareBonusEntity;
import com.welvatro.a7ka.entity.remote.ShareBonusInfoEntity;
import com.welvatro.a7ka.entity.remote.StoreDetailEntity;
import com.welvatro.a7ka.entity.remote.UserInfoEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The shop server's calls: POST /uapp/?url=route with form fields. A null argument is left out.
 */
public interface ApiService {

    // ---- account ----

    @FormUrlEncoded
    @POST("uapp/?url=user/signin")
    Observable<LoginEntity> onLogin(@Field("name") String name, @Field("password") String password);

    /**
     * Same route as onLogin plus a type field; Java picks this overload by the third argument.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/signin")
    Observable<LoginEntity> onLoginOnline(@Field("name") String name, @Field("password") String password,
                                          @Field("type") String type);

    /**
     * Registration with the three basic fields; the longer overload below posts to the same route.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/signup")
    Observable<LoginEntity> onRegister(@Field("name") String name, @Field("password") String password,
                                       @Field("email") String email);

    /**
     * Adds device, invite_code and version to the same signup route; passing null for all three
     * extra arguments sends the same form as the three-argument overload.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/signup")
    Observable<LoginEntity> onRegister(@Field("name") String name, @Field("password") String password,
                                       @Field("email") String email, @Field("device") String device,
                                       @Field("invite_code") String inviteCode, @Field("version") String version);

    /**
     * Signup with a type field; each platform below follows the same set of a plain call, an
     * extended call and an Online call carrying type.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/signup")
    Observable<LoginEntity> onRegisterOnline(@Field("name") String name, @Field("password") String password,
                                             @Field("email") String email, @Field("type") String type);

    /**
     * Extends the type-carrying signup with device and version, but sends no invite_code.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/signup")
    Observable<LoginEntity> onRegisterOnline(@Field("name") String name, @Field("password") String password,
                                             @Field("email") String email, @Field("type") String type,
                                             @Field("device") String device, @Field("version") String version);

    /**
     * Third-party sign-in; the platform is fixed in the path's query string (qq), while openid,
     * nickname and headimg are form fields.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=qq")
    Observable<LoginEntity> onLoginByThirdQQ(@Field("openid") String openid, @Field("nickname") String nickname,
                                             @Field("headimg") String headimg);

    /**
     * Extended qq call with eight form fields; every parameter is a String, so swapping email and
     * password still compiles, and argument order must follow the annotations.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=qq")
    Observable<LoginEntity> onLoginByThirdQQ(@Field("openid") String openid, @Field("nickname") String nickname,
                                             @Field("headimg") String headimg, @Field("device") String device,
                                             @Field("newmail") String newmail, @Field("email") String email,
                                             @Field("password") String password, @Field("version") String version);

    /**
     * The qq call with type added; same path as the two above.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=qq")
    Observable<LoginEntity> onLoginByThirdQQOnline(@Field("openid") String openid, @Field("nickname") String nickname,
                                                   @Field("headimg") String headimg, @Field("type") String type);

    /**
     * Same shape as onLoginByThirdQQ but with platform=weibo in the path.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=weibo")
    Observable<LoginEntity> onLoginByThirdWB(@Field("openid") String openid, @Field("nickname") String nickname,
                                             @Field("headimg") String headimg);

    /**
     * Unlike the extended qq and wechat calls, this one sends only device and version besides the
     * three base fields.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=weibo")
    Observable<LoginEntity> onLoginByThirdWB(@Field("openid") String openid, @Field("nickname") String nickname,
                                             @Field("headimg") String headimg, @Field("device") String device,
                                             @Field("version") String version);

    /**
     * The weibo call with type added.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=weibo")
    Observable<LoginEntity> onLoginByThirdWBOnline(@Field("openid") String openid, @Field("nickname") String nickname,
                                                   @Field("headimg") String headimg, @Field("type") String type);

    /**
     * Uses platform=wechat and the same three base fields as the qq and weibo calls.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=wechat")
    Observable<LoginEntity> onLoginByThirdWX(@Field("openid") String openid, @Field("nickname") String nickname,
                                             @Field("headimg") String headimg);

    /**
     * Same eight String fields in the same order as the extended qq call, differing only in the
     * platform in the path.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=wechat")
    Observable<LoginEntity> onLoginByThirdWX(@Field("openid") String openid, @Field("nickname") String nickname,
                                             @Field("headimg") String headimg, @Field("device") String device,
                                             @Field("newmail") String newmail, @Field("email") String email,
                                             @Field("password") String password, @Field("version") String version);

    /**
     * The wechat call with type added.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/third&platform=wechat")
    Observable<LoginEntity> onLoginByThirdWXOnline(@Field("openid") String openid, @Field("nickname") String nickname,
                                                   @Field("headimg") String headimg, @Field("type") String type);

    /**
     * Only the status in BaseEntity is read back.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/signout")
    Observable<BaseEntity> onSignOut(@Field("token") String token);

    /**
     * Returns the user's uid, name, headimg and share_url in UserInfoEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/info")
    Observable<UserInfoEntity> getUserInfo(@Field("token") String token);

    /**
     * The act value travels with the two passwords; all four are Strings, so their order must
     * match the annotations.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/password")
    Observable<BaseEntity> changePswd(@Field("token") String token, @Field("act") String act,
                                      @Field("old_password") String oldPassword,
                                      @Field("new_password") String newPassword);

    // ---- catalogue ----

    @FormUrlEncoded
    @POST("uapp/?url=home/data")
    Observable<HomeEntity> getHomeInfo(@Field("token") String token, @Field("currency") String currency);

    /**
     * The Java parameter id is sent as category_id.
     */
    @FormUrlEncoded
    @POST("uapp/?url=goods/category")
    Observable<CategorysEntity> getCategorys(@Field("token") String token, @Field("category_id") String id);

    /**
     * page is an int sent as its decimal text, so 2 becomes page=2; sort and order go out as
     * sort_by and order.
     */
    @FormUrlEncoded
    @POST("uapp/?url=goods/list")
    Observable<HotEntity> getCategoryData(@Field("token") String token, @Field("currency") String currency,
                                          @Field("category_id") String id, @Field("page") int page,
                                          @Field("sort_by") String sort, @Field("order") String order);

    /**
     * Only the token is sent; the reply is a list of keyword strings in SearchHotEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=search/keywords")
    Observable<SearchHotEntity> getSearchKey(@Field("token") String token);

    /**
     * Paged like getCategoryData; each result reuses the category-list good class.
     */
    @FormUrlEncoded
    @POST("uapp/?url=search")
    Observable<SearchEntity> onSearch(@Field("token") String token, @Field("currency") String currency,
                                      @Field("keywords") String keywords, @Field("page") int page);

    /**
     * id is sent as goods_id; the reply is parsed into ProductDetailEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=goods/detail")
    Observable<ProductDetailEntity> getProductDetail(@Field("token") String token, @Field("currency") String currency,
                                                     @Field("goods_id") String id);

    // ---- collections ----

    @FormUrlEncoded
    @POST("uapp/?url=user/collect/create")
    Observable<BaseEntity> addCollect(@Field("token") String token, @Field("goods_id") String id);

    /**
     * Paged by an int page field, like the other list calls.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/collect/list")
    Observable<CollectListEntity> getCollectList(@Field("token") String token, @Field("page") int page);

    /**
     * Deletes by rec_id rather than by goods_id, unlike addCollect.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/collect/delete")
    Observable<BaseEntity> deleteCollect(@Field("token") String token, @Field("rec_id") String recId);

    // ---- checkout and orders ----

    @FormUrlEncoded
    @POST("uapp/?url=cart/buy")
    Observable<BaseEntity> toBuy(@Field("token") String token, @Field("currency") String currency,
                                 @Field("goods_id") String id, @Field("number") String number,
                                 @Field("rec_type") String recType, @Field("parent_id") String parentId,
                                 @FieldMap Map<String, String> specs);

    /**
     * Sends only token and currency; the reply is parsed into OrderCreateEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=flow/checkOrder")
    Observable<OrderCreateEntity> getCreateOrder(@Field("token") String token, @Field("currency") String currency);

    /**
     * pay_id is a String here and in onCreateOrder, which posts it again with the order.
     */
    @FormUrlEncoded
    @POST("uapp/?url=flow/selectPayment")
    Observable<BaseEntity> selectPayType(@Field("token") String token, @Field("currency") String currency,
                                         @Field("pay_id") String payId);

    /**
     * Unlike selectPayType, the reply is parsed into BonusSelectEntity rather than bare
     * BaseEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=flow/selectBonus")
    Observable<BonusSelectEntity> selectBonus(@Field("token") String token, @Field("currency") String currency,
                                              @Field("bonus_id") String bonusId);

    /**
     * Six-field order submission to flow/done; the one-argument overload below posts to
     * exchange/done instead, so the argument count picks the route.
     */
    @FormUrlEncoded
    @POST("uapp/?url=flow/done")
    Observable<OrderResultEntity> onCreateOrder(@Field("token") String token, @Field("currency") String currency,
                                                @Field("pay_id") String payId, @Field("bonus_id") String bonusId,
                                                @Field("postscript") String postscript,
                                                @Field("integral") String integral);

    /**
     * Same method name as the checkout submission but a different route, sending only the token.
     */
    @FormUrlEncoded
    @POST("uapp/?url=exchange/done")
    Observable<BaseEntity> onCreateOrder(@Field("token") String token);

    /**
     * Paged order list; currency comes before page.
     */
    @FormUrlEncoded
    @POST("uapp/?url=order/list")
    Observable<OrderListEntity> getOrderList(@Field("token") String token, @Field("currency") String currency,
                                             @Field("page") int page);

    /**
     * Argument order here is token, order_id, currency, unlike most calls where currency comes
     * second; all three are Strings, so a swapped call still compiles.
     */
    @FormUrlEncoded
    @POST("uapp/?url=order/detail")
    Observable<OrderDetailEntity> getOrderDetail(@Field("token") String token, @Field("order_id") String orderId,
                                                 @Field("currency") String currency);

    /**
     * Sends order_id with the token; the reply is status only.
     */
    @FormUrlEncoded
    @POST("uapp/?url=order/cancel")
    Observable<BaseEntity> onOrderCancel(@Field("token") String token, @Field("order_id") String orderId);

    /**
     * Posts to order/affirmReceived; the reply is status only.
     */
    @FormUrlEncoded
    @POST("uapp/?url=order/affirmReceived")
    Observable<BaseEntity> onOrderComplete(@Field("token") String token, @Field("order_id") String orderId);

    // ---- payment and share bonus ----

    @FormUrlEncoded
    @POST("uapp/?url=payment/paypal/check")
    Observable<BaseEntity> onRefreshPaypal(@Field("token") String token, @Field("order_sn") String orderSn);

    /**
     * Unlike onRefreshPaypal, which returns only a status, this reply carries a pay_status string
     * in PayStatusCheckEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=payment/cosmopay/check")
    Observable<PayStatusCheckEntity> onRefreshCMP(@Field("token") String token, @Field("order_sn") String orderSn);

    /**
     * Sends both order_sn and order_id; the reply is ShareBonusInfoEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=bonus/share/info")
    Observable<ShareBonusInfoEntity> getShareBonusInfo(@Field("token") String token, @Field("order_sn") String orderSn,
                                                       @Field("order_id") String orderId);

    /**
     * Same three fields as getShareBonusInfo, posted to bonus/share and parsed into
     * ShareBonusEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=bonus/share")
    Observable<ShareBonusEntity> onShareBonus(@Field("token") String token, @Field("order_sn") String orderSn,
                                              @Field("order_id") String orderId);

    // ---- bonuses ----

    @FormUrlEncoded
    @POST("uapp/?url=user/bonus/list")
    Observable<BonusEntity> getBonusList(@Field("token") String token, @Field("page") int page);

    /**
     * Sends a bonus_sn to user/bonus/add; the reply is status only.
     */
    @FormUrlEncoded
    @POST("uapp/?url=user/bonus/add")
    Observable<BaseEntity> verifyBonus(@Field("token") String token, @Field("bonus_sn") String bonusSn);

    // ---- points store ----

    @FormUrlEncoded
    @POST("uapp/?url=exchange/list")
    Observable<ScoreInfoEntity> getStoreInfo(@Field("token") String token, @Field("page") int page,
                                             @Field("sort_by") String sort, @Field("order") String order);

    /**
     * id is sent as goods_id to exchange/detail; the reply is StoreDetailEntity.
     */
    @FormUrlEncoded
    @POST("uapp/?url=exchange/detail")
    Observable<StoreDetailEntity> getStoreDetail(@Field("token") String token, @Field("goods_id") String id);

    @FormUrlEncoded
    @POST("uapp/?url=exchange/buy")
    Observable<BaseEntity> toBuyStore(@Field("token") String token, @Field("currency") String currency,
                                      @Field("goods_id") String id, @Field("number") int number,
                                      @FieldMap Map<String, String> specs);
}
