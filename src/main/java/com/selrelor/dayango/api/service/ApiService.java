/*
 * Declares the app's HTTP calls to its back-end services as one Retrofit interface, covering
 * payment, account and login, coupons and member cards, violations, rental and shared orders,
 * vehicles and branches, invoices, notices, ads and feedback. Retrofit builds the implementation
 * from the annotations. Each method encodes its arguments as form fields, query parameters, path
 * segments or multipart parts, and returns a deferred stream that turns the response body into a
 * Result of the declared type. Nothing is sent until a caller subscribes. The interface keeps no
 * state between calls and imposes no order on them.
 */
package com.selrelor.dayango.api.service;

import com.alibaba.fastjson.JSONObject;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AccountBalanceInfo;
import com.selrelor.dayango.pojo.AccountBillInfo;
import com.selrelor.dayango.pojo.AccountCarInfo;
import com.selrelor.dayango.pojo.AccountPeccancyInfo;
import com.selrelor.dayango.pojo.AccountPeccancyListInfo;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.AdNotificationInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.AuthInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.CalOrderInfo;
import com.selrelor.dayango.pojo.CheckUserInfo;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.CommonListInfo;
import com.selrelor.dayango.pojo.ConfigModuleInfo;
import com.selrelor.dayango.pojo.ConsumingRecordInfo;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.CouponExchangeEntity;
import com.selrelor.dayango.pojo.CouponInfo;
import com.selrelor.dayango.pojo.DepositInfo;
import com.selrelor.dayango.pojo.EvaluateInfo;
import com.selrelor.dayango.pojo.FeedbackResponse;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.InvoiceEvcosInfo;
import com.selrelor.dayango.pojo.InvoiceInfo;
import com.selrelor.dayango.pojo.InvoiceTitle;
import com.selrelor.dayango.pojo.InvoiceTravelInfo;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.pojo.MegLiveToken;
import com.selrelor.dayango.pojo.NoticeListModel;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.OrderListInfo;
import com.selrelor.dayango.pojo.PayResultInfo;
import com.selrelor.dayango.pojo.QueryPayResultInfo;
import com.selrelor.dayango.pojo.QueryVechicleInfo;
import com.selrelor.dayango.pojo.RefreshAuthModel;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.pojo.ThreeParterLFInfo;
import com.selrelor.dayango.pojo.ThreeParterListInfo;
import com.selrelor.dayango.pojo.UpdateInfo;
import com.selrelor.dayango.pojo.UploadImageInfo;
import com.selrelor.dayango.pojo.UserCarOwneAuthenticationInfo;
import com.selrelor.dayango.pojo.UserInvoiceResultInfo;
import com.selrelor.dayango.pojo.UserVehicleInfoData;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.netcar.entity.NetcarOrderInfo;
import com.selrelor.travel.model.EventNoticeModel;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Each method returns either an rx.Observable from RxJava 1 or an io.reactivex.Flowable from
 * RxJava 2, so the Retrofit instance that creates this interface needs call adapters for both, and
 * a method whose return type has no adapter throws when invoked. Each subscription runs a fresh
 * HTTP call, so resubscribing, for example through a retry operator, repeats the POST, payment
 * calls included. A path that starts with / replaces any path in the base URL, while
 * getSearchPlacesList, whose path has no leading slash, resolves under it. downloadFile instead
 * takes a full URL and streams the body.
 */
public interface ApiService {

    /**
     * 渠道支付
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/pay/28/chanpayPay")
    Observable<Result<PayResultInfo>> chanpayPay(@Field("type") String type, @Field("code") String code, @Field("payMethod") String payMethod,
                                                 @Field("rechargeAmountId") String rechargeAmountId);

    /**
     * 渠道支付
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/pay/28/chanpayPay")
    Observable<Result<PayResultInfo>> chanpayPay(@Field("type") String type, @Field("code") String code, @Field("payMethod") String payMethod,
                                                 @Field("credit") String credit, @Field("quantity") String quantity);

    /**
     * 渠道支付
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/pay/28/chanpayPay")
    Observable<Result<PayResultInfo>> chanpayPay2(@Field("type") String type, @Field("code") String code, @Field("payMethod") String payMethod,
                                                  @Field("rechargeAmountId") String rechargeAmountId, @Field("amount") String money);

    /**
     * 账户支付
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/pay/28/accountPay")
    Flowable<Result<PayResultInfo>> accountPay(@Field("type") String type, @Field("code") String code, @Field("quantity") String amount, @Field("credit") String credit);

    /**
     * 查询支付结果
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/pay/28/queryPayResult")
    Flowable<Result<QueryPayResultInfo>> queryPayResult(@Field("code") String code, @Field("type") String type);

    /**
     * 资产选择账户
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/account/28/accountBalance")
    Flowable<Result<AccountBalanceInfo>> accountBalance(@Field("phone") String phone);

    /**
     * 资产流水
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/account/28/accountDetail")
    Flowable<Result<AccountBillInfo>> accountDetail(@Field("phone") String phone, @Field("page") String page);

    /**
     * 存储车辆信息
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/saveCarInfo")
    Flowable<Result> saveCarInfo(@Field("vehicleModel") String vehicleModel, @Field("vehiclePlate") String vehiclePlate);

    /**
     * Asks the coupon service which cards and coupons apply to an order. All eight values go out
     * as form fields under the annotation keys, in this argument order. Retrofit leaves out any
     * field whose argument is null, so a caller that passes null for chargingDegree sends a body
     * with only the other seven keys. The amounts travel as strings, so their formatting, such as
     * "12.50" against "12.5", is whatever the caller produced.
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/availableCardAndCoupons")
    Flowable<Result<CouponCardInfo>> availableCardAndCoupons(@Field("businessType") String businessType, @Field("type") String type,
                                                             @Field("orderAmount") String orderAmount, @Field("serviceAmount") String serviceAmount,
                                                             @Field("chargingDegree") String chargingDegree, @Field("provinceCode") String provinceCode,
                                                             @Field("cityCode") String cityCode, @Field("orderCode") String orderCode);

    /**
     * Requests the largest discount for an order. It sends seven of the same keys as
     * availableCardAndCoupons, without type, so a caller can pass the same values to both. The
     * reply is a MaxDiscountModel rather than a card list. As elsewhere, null arguments are
     * dropped from the form body.
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/maxDiscount")
    Flowable<Result<MaxDiscountModel>> maxDiscount(@Field("businessType") String businessType, @Field("chargingDegree") String chargingDegree,
                                                   @Field("orderAmount") String orderAmount, @Field("serviceAmount") String serviceAmount,
                                                   @Field("provinceCode") String provinceCode, @Field("cityCode") String cityCode, @Field("orderCode") String orderCode);

    /**
     * Posts phone, verification code and new password as plain form fields in one request, with
     * the password passed through unchanged by this interface. The raw Result gives no typed
     * payload, so callers can read only what Result itself exposes.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/setPassword")
    Flowable<Result> setPassword(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("password") String password);

    /**
     * Lists the user's own cards and coupons for a business type. This two-argument overload posts
     * to the same path as the one below but sends no size field, so the body holds only
     * businessType and type.
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/my/availableCardAndCoupons")
    Flowable<Result<CouponCardInfo>> myCardAndCoupons(@Field("businessType") String businessType, @Field("type") String type);

    /**
     * Adds a size field to the call above. Retrofit writes the int as its decimal string, so a
     * size of 20 goes on the wire as size=20. Java chooses between the two overloads by argument
     * count at compile time, and both POST to the same URL.
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/my/availableCardAndCoupons")
    Flowable<Result<CouponCardInfo>> myCardAndCoupons(@Field("businessType") String businessType, @Field("type") String type, @Field("size") int size);

    /**
     * The first argument is written under the key amount whatever its Java name, followed by id
     * and serviceAmount. The coupon service answers with a CouponInfo.
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/couponMinus")
    Flowable<Result<CouponInfo>> couponMinus(@Field("amount") String favourableAmount, @Field("id") String id, @Field("serviceAmount") String serviceAmount);


    /**
     * Uses GET, with keyword URL-encoded into the query string, so a keyword of abc requests
     * .../search?keyword=abc. A null keyword drops the parameter entirely. The reply is parsed as
     * InvoiceTitle.
     */
    @GET("/dy-user-api/api/enterprise/28/search")
    Flowable<Result<InvoiceTitle>> invoiceTitleSearch(@Query("keyword") String keyword);

    /**
     * Submits identity-card and licence fields in one form POST. The twenty parameters are all
     * positional Strings, so swapping two adjacent arguments at a call site still compiles but
     * posts the values under the wrong keys. Note that imageUrl is sent under imgPath. Keys whose
     * argument is null are left out of the body, and the Result<String> payload is handed back as
     * the server sent it.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/userOCRAuthentication")
    Flowable<Result<String>> userOCRAuthentication(
            @Field("address") String address,
            @Field("birthday") String birthday,
            @Field("cardBeginDate") String cardBeginDate,
            @Field("cardEndDate") String cardEndDate,
            @Field("fileNo") String fileNo,
            @Field("idCard") String idCard,
            @Field("imgPath") String imageUrl,
            @Field("initialLicenseDate") String initialLicenseDate,
            @Field("licenseAddress") String licenseAddress,
            @Field("licenseBeginDate") String licenseBeginDate,
            @Field("licenseBirthday") String licenseBirthday,
            @Field("licenseExpireDate") String licenseExpireDate,
            @Field("licenseName") String licenseName,
            @Field("licenseNumber") String licenseNumber,
            @Field("licenseSex") String licenseSex,
            @Field("name") String name,
            @Field("nation") String nation,
            @Field("nationality") String nationality,
            @Field("quasiDrivingType") String quasiDrivingType,
            @Field("sex") String sex);


    /**
     * Asks for a verification code for phone, with type posted alongside it. The code the user
     * receives is what verifyCode, login and setPassword send back under the key verifyCode.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getVerifyCode")
    Flowable<Result> smsSend(@Field("phone") String phone, @Field("type") String type);

    /**
     * Checks a phone and code pair against the decideVerifyCode endpoint. Success or failure is
     * read only from the untyped Result, since no payload type is declared.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/decideVerifyCode")
    Flowable<Result> verifyCode(@Field("phone") String phone, @Field("verifyCode") String verifyCode);


    /**
     * Sends phone, code, type and password in one form. The Java argument code goes out as
     * verifyCode and passwor goes out as password. Any argument passed as null is omitted from the
     * body, so a caller can supply just the fields a given login type uses.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/login")
    Flowable<Result<LoginInfo>> login(@Field("phone") String phone, @Field("verifyCode") String code,
                                      @Field("type") String type, @Field("password") String passwor);

    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/logOut")
    Flowable<Result> logout(@Field("purpose") String purpose);

    /**
     * Fetches the vehicle record for a user, posting the userId argument under the key id.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getCarInfo")
    Flowable<Result<UserVehicleInfoData>> getCarInfo(@Field("id") String userId);

    /**
     * Posts the user id under id, like getCarInfo, but calls a separate getCarModel endpoint and
     * parses the payload as a list of AccountCarInfo.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getCarModel")
    Flowable<Result<List<AccountCarInfo>>> getCarModelList(@Field("id") String userId);

    /**
     * Submits a violation for handling. It sends the peccancy id, plus an image path that the Java
     * argument refund carries under the key imgPath.
     */
    @FormUrlEncoded
    @POST("/dy-peccancy-api/api/order/peccancy/28/dealPeccancy")
    Flowable<Result> dealPeccancy(@Field("peccancyId") String peccancyId, @Field("imgPath") String refund);

    /**
     * Loads one violation as an AccountPeccancyInfo, keyed by the same peccancyId field that
     * dealPeccancy posts.
     */
    @FormUrlEncoded
    @POST("/dy-peccancy-api/api/order/peccancy/28/queryPeccancyInfo")
    Flowable<Result<AccountPeccancyInfo>> getPeccancyInfo(@Field("peccancyId") String peccancyId);

    /**
     * Lists violations for a user, sending the id under the key userId, unlike the user-service
     * calls above that post a user id as id.
     */
    @FormUrlEncoded
    @POST("/dy-peccancy-api/api/order/peccancy/28/queryPeccancyList")
    Flowable<Result<AccountPeccancyListInfo>> queryPeccancyList(@Field("userId") String userId);

    /**
     * Posts phone, and posts the second argument, status, under the key amount. The reply is
     * parsed as AccountAmountInfo.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/account/28/getAccountAmount")
    Flowable<Result<AccountAmountInfo>> getAccountPayAmount(@Field("phone") String phone, @Field("amount") String status);

    /**
     * The form keys, not the Java names, decide what the server sees. The first argument is posted
     * as subSysId and the second as cityCode, so getDeposit(a, b) sends subSysId=a&cityCode=b.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/account/28/deposit")
    Flowable<Result<DepositInfo>> getDeposit(@Field("subSysId") String amount, @Field("cityCode") String purpose);

    /**
     * Requests a deposit refund. The first argument goes out as phone and the second as
     * refundReason, and the reply is parsed as CheckUserInfo.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/account/28/refundDeposit")
    Flowable<Result<CheckUserInfo>> refundDeposit(@Field("phone") String purpose, @Field("refundReason") String amount);

    @FormUrlEncoded
    @POST("/dy-user-api/api/account/28/cancelRefundDeposit")
    Flowable<Result> cancelDeposit(@Field("purpose") String purpose);

    /**
     * Fetches start-up data with flag as the only field. The overload below adds orderType on the
     * same endpoint.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/initializeV2")
    Flowable<Result<ApplicationInitInfo>> initializeV2(@Field("flag") String flag);

    /**
     * Uses the same endpoint and response type as above, with orderType appended to the body.
     * Because null fields are omitted, passing a null orderType produces a body identical to the
     * one-argument form.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/initializeV2")
    Flowable<Result<ApplicationInitInfo>> initializeV2(@Field("flag") String flag, @Field("orderType") String orderType);

    /**
     * Sends type and cardNumber. The payload is a boxed Boolean, so unboxing it straight into a
     * boolean throws a NullPointerException when the payload is null.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/isBindICorDC")
    Flowable<Result<Boolean>> isBindICorDC(@Field("type") String type, @Field("cardNumber") String cardNumber);

    /**
     * 获取人脸活检token
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/token")
    Flowable<Result<MegLiveToken>> getMegliveToken(@Field("") String str);

    /**
     * 提交人脸活检token和图片
     */
    @Multipart
    @POST("/dy-user-api/api/user/28/megliveverify")
    Flowable<Result> megliveVerify(@Part("token") RequestBody token, @Part MultipartBody.Part fileName);

    @POST("/dy-user-api/api/user/car/28/query")
    Flowable<Result<UserCarOwneAuthenticationInfo>> queryCarOwneAuthentication();

    /**
     * 用户认证
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/userAuthentication")
    Flowable<Result<String>> authUser(@Field("imgPath") String faceImageOld);


    /**
     * 获取apk更新地址
     * dy-user-api/api/user/28/vManager
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/vManager")
    Flowable<Result<UpdateInfo>> updateApp(@Field("channel") String channel, @Field("type") String type);

    /**
     * dy-user-api/api/user/notice/28/list
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/notice/28/list")
    Flowable<Result<NoticeListModel>> getMyMessageList(@Field("page") String page, @Field("pageSize") String pageSize);

    /**
     * dy-user-api/api/user/notice/28/view
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/notice/28/view")
    Flowable<Result<NoticeListModel.NoticeListItem>> getMyMessageDetailById(@Field("id") String id);

    /**
     * dy-user-api/api/user/notice/28/read
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/notice/28/read")
    Flowable<Result> readAllMessage(@Field("holder") String holder);

    /**
     * dy-invoice-api/api/invoice/28/limit
     */
    @FormUrlEncoded
    @POST("/dy-invoice-api/api/invoice/28/limit")
    Flowable<Result<InvoiceInfo>> queryInvoiceLimit(@Field("temp") String temp);

    /**
     * dy-invoice-api/api/invoice/28/defaultPostage
     */
    @FormUrlEncoded
    @POST("/dy-invoice-api/api/invoice/28/defaultPostage")
    Flowable<Result<InvoiceInfo>> queryInvoicePostage(@Field("temp") String temp);

    /**
     * dy-user-api/api/user/28/configData
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/configData")
    Flowable<Result<JSONObject>> getConfigData(@Field("version") String version);

    /**
     * dy-invoice-api/api/invoice/28/last/one 获取最后一次的发票申请记录
     */
    @FormUrlEncoded
    @POST("/dy-invoice-api/api/invoice/28/last/one")
    Flowable<Result<UserInvoiceResultInfo>> queryUserInvoiceInfo(@Field("customerId") String customerId);

    /**
     * dy-user-api/api/ad/28/getAds
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/ad/28/getAds")
    Flowable<Result<List<AdInfo>>> getAdInfoByType(@Field("type") String type, @Field("extendType") String extendType);

    /**
     * dy-user-api/api/ad/28/getNotifications
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/ad/28/getNotifications")
    Flowable<Result<List<AdNotificationInfo>>> getAdInfoByNotification(@Field("type") String type, @Field("extendType") String extendType);

    /**
     * dy-order-er-api/api/order/er/28/createOrder
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/createOrder")
    Observable<Result<OrderInfo>> createAuthOrder(@Field("cityCode") String cityCode, @Field("vehicleModel") String vehicleModel,
                                                  @Field("couponIds") String couponIds, @Field("pickBranch") String pickBranch, @Field("returnBranch") String returnBranch,
                                                  @Field("pickTime") String pickTime, @Field("returnTime") String returnTime,
                                                  @Field("beNonDeductible") String beNonDeductible, @Field("deviceId") String deviceId, @Field("userCode") String userCode);

    /**
     * dy-order-er-api/api/order/er/28/checkVehStatus
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/checkVehStatus")
    Observable<Result<QueryVechicleInfo>> checkVehStatus(@Field("orderId") String orderId, @Field("orderType") String orderType);

    /**
     * dy-order-er-api/api/order/er/28/checkVehClose
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/checkVehClose")
    Observable<Result<CheckVehCloseInfo>> checkVehClose(@Field("orderId") String orderId, @Field("orderType") String orderType);

    /**
     * dy-order-er-api/api/order/er/28/cancelReason
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/cancelReason")
    Observable<Result> cancelAuthOrderReason(@Field("orderId") String orderId, @Field("cancelReason") String cancelReason);

    /**
     * dy-order-er-api/api/order/er/28/cancelOrder
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/cancelOrder")
    Observable<Result> cancelAuthOrder(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/unLockByStart
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/unLockByStart")
    Observable<Result> unLockByStartAuth(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/unLockByUsing
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/unLockByUsing")
    Observable<Result> unLockByUsingAuth(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/lockByUsing
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/lockByUsing")
    Observable<Result> lockByUsingAuth(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/openFlasher
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/openFlasher")
    Observable<Result> openFlasherAuth(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/calByCreate
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/calByCreate")
    Observable<Result<CalOrderInfo>> calByCreate(@Field("cityCode") String cityCode, @Field("vehicleModel") String vehicleModel,
                                                 @Field("pickTime") String pickTime, @Field("returnTime") String returnTime);

    /**
     * dy-order-er-api/api/order/er/28/queryOrderList
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/queryOrderList")
    Flowable<Result<OrderListInfo>> queryAuthOrderList(@Field("userId") String userId);


    /**
     * dy-order-er-api/api/order/er/28/queryOrderInfo
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/queryOrderInfo")
    Observable<Result<OrderInfo>> queryAuthOrderInfo(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/ex5ForAuthOn
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/ex5ForAuthOn")
    Flowable<Result<RefreshAuthModel>> refreshAuth(@Field("orderId") String orderId, @Field("deviceId") String deviceId);

    /**
     * dy-order-er-api/api/order/er/28/finishOrder
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/finishOrder")
    Observable<Result> finishAuthOrder(@Field("orderId") String orderId);

    /**
     * dy-order-er-api/api/order/er/28/est
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/est")
    Flowable<Result> saveOrderEvaluate(@Field("code") String code, @Field("description") String description, @Field("ids") String ids);

    /**
     * dy-user-api/api/user/28/updateUserInfo
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/updateUserInfo")
    Flowable<Result> updateUserInfo(@Field("nickName") String nickName, @Field("photo") String photo, @Field("sex") String sex, @Field("birthday") String birthday);


    /**
     * dy-feedback-api/api/feedback/28/saveFeedback
     */
    @FormUrlEncoded
    @POST("/dy-feedback-api/api/feedback/28/saveFeedback")
    Flowable<Result<String>> feedback(@Field("describe") String describe, @Field("photos") String photos, @Field("source") String source);

    /**
     * dy-feedback-api/api/feedback/28/list
     */
    @GET("/dy-feedback-api/api/feedback/28/list")
    Flowable<Result<FeedbackResponse>> getFeedbackRecords(@Query("page") String page, @Query("pageSize") String pageSize);

    /**
     * 查询试车点信息
     * dy-vehicle-api/api/branch/28/queryByCity
     * cityCode=510100000000&
     * currentCityCode=510100000000&
     * tag=INIT_ON_CAR
     * type=2
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/branch/28/queryByCity")
    Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(@Field("cityCode") String cityCode, @Field("currentCityCode") String currentCityCode,
                                                             @Field("type") String type, @Field("tag") String tag, @Field("fromBno") String fromBno);

    /**
     * 查询某时间段待取还的车辆
     * dy-vehicle-api/api/stock/28/queryStock
     * fromBno=5101002&
     * toBno=&
     * startTime=202005010900&
     * endTime=202005071900
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/stock/28/queryStock")
    Flowable<Result<List<AuthVehicleListInfo>>> queryStock(@Field("fromBno") String fromBno, @Field("toBno") String toBno,
                                                           @Field("startTime") String startTime, @Field("endTime") String endTime);

    /**
     * dy-order-tsr-api/api/order/tsr/28/queryOrderList
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/queryOrderList")
    Observable<Result<OrderListInfo>> queryShareOrderList(@Field("userId") String userId);

    /**
     * dy-order-tsr-api/api/order/tsr/28/queryOrderInfo
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/queryOrderInfo")
    Observable<Result<ShareOrderInfo>> queryShareOrderInfo(@Field("orderId") String orderId);

    /**
     * dy-vehicle-api/api/share/28/queryAggregateByCity
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/share/28/queryAggregateByCity")
    Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(@Field("cityCode") String cityCode, @Field("csys") String csys, @Field("when") String when);


    /**
     * 获取账户余额
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getUserAccount")
    Observable<Result<HttpUserInfo>> getUserAccount(@Field("phone") String phone);

    /**
     * getUserAccount
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getUserAccount")
    Flowable<Result<HttpUserInfo>> getUserAccount2(@Field("phone") String phone);

    /**
     * dy-user-api/api/user/28/bpAuthentication
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/bpAuthentication")
    Observable<Result<AuthInfo>> bpAuthentication(@Field("phone") String phone, @Field("name") String name, @Field("code") String code,
                                                  @Field("id") String id, @Field("bNo") String bNo, @Field("rNo") String rNo);

    /**
     * dy-user-api/api/user/28/dictionary
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/dictionary")
    Flowable<Result<List<EvaluateInfo>>> getEvaluateDictionary(@Field("type") int type);

    /**
     * 用户选择优惠券后,告知后台要绑定优惠券ID
     * /evcos-api/28/order/choiceCoupon
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/order/choiceCoupon")
    Flowable<Result<Object>> bindCouponForEvcosOrder(@Field("couponId") String couponId, @Field("orderNo") String orderNo, @Field("type") String type, @Field("freeFlag") int freeFlag);

    /**
     * /dy-order-tsr-api/api/order/tsr/28/derateOrder 用户选择优惠券后,告知后台要绑定优惠券ID
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/derateOrder")
    Flowable<Result<Object>> bindCouponForShareOrder(@Field("couponIds") String couponIds, @Field("orderId") String orderId);

    /**
     * 会员卡 -> 激活
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/membercard/28/activiteMemberCard/{id}")
    Flowable<Result<Object>> activateMemberCard(@Path("id") String cardId, @Field("card") String cardNo);

    /**
     * 福利金券 -> 激活
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/userBuy/activate")
    Observable<Result> activeFreeRights(@Field("userId") String userId);

    /**
     * 会员卡 -> 消费记录
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/membercard/28/queryWriteOffs/{id}")
    Flowable<Result<List<ConsumingRecordInfo>>> getConsumingRecord(@Path("id") String cardId, @Field("card") String cardNo);

    /**
     * 会员卡 -> 卡片详情
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/membercard/28/cardDetail/{id}")
    Flowable<Result<CouponCardInfo.CardsBean>> cardDetail(@Path("id") String cardId, @Field("card") String cardNo);

    /**
     * 兑换优惠券
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/exchangeCoupon")
    Flowable<Result<CouponExchangeEntity>> exchangeCoupon(@Field("redeemCode") String redeemCode);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Flowable<Response<ResponseBody>> downloadFile(@Url() String url);


    /**
     * dy-pay-api/api/preAuth/28/queryDepositStatus
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/preAuth/28/queryDepositStatus")
    Flowable<Result> queryAliAuthResult(@Field("code") String code, @Field("payCode") String payCode);

    /**
     * evcos-api/28/order/to/invoice/list
     */
    @GET("/evcos-api/28/order/to/invoice/list")
    Flowable<Result<CommonListInfo<InvoiceEvcosInfo>>> queryEvcosInvoiceList(@Query("applyFlag") int applyFlag, @Query("year") String year,
                                                                             @Query("pageNo") int pageNo, @Query("pagePize") int pagePize);

    /**
     * dy-order-special-api/api/order/special/28/queryOrderListNoInvoiced
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/queryOrderListNoInvoiced")
    Flowable<Result<CommonListInfo<NetcarOrderInfo>>> queryNetcarInvoiceList(@Field("applyFlag") int applyFlag, @Field("beginDate") long beginDate,
                                                                             @Field("page") int page, @Field("userId") String userId);

    /**
     * dy-order-travel-api/api/order/travel/28/queryOrderListNoInvoiced
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/queryOrderListNoInvoiced")
    Flowable<Result<CommonListInfo<InvoiceTravelInfo>>> queryTravelInvoiceList(@Field("applyFlag") int applyFlag, @Field("beginDate") long beginDate,
                                                                               @Field("page") int page, @Field("userId") String userId);

    /**
     * dy-order-er-api/api/order/er/28/queryOrderListNoInvoiced
     */
    @FormUrlEncoded
    @POST("/dy-order-er-api/api/order/er/28/queryOrderListNoInvoiced")
    Flowable<Result<CommonListInfo<InvoiceInfo>>> queryInvoiceList(@Field("applyFlag") int applyFlag, @Field("beginDate") long beginDate,
                                                                   @Field("orderType") String orderType, @Field("userId") String userId, @Field("page") int page);

    /**
     * dy-invoice-api/api/invoice/28/apply
     */
    @FormUrlEncoded
    @POST("/dy-invoice-api/api/invoice/28/apply")
    Flowable<Result<InvoiceInfo>> applyInvoice(@Field("customerMobile") String customerMobile,
                                               @Field("customerId") String customerId,
                                               @Field("customerName") String customerName,
                                               @Field("invoiceBizType") String invoiceBizType,
                                               @Field("invoiceDefaultPostage") String invoiceDefaultPostage,
                                               @Field("invoiceTaxNumber") String invoiceTaxNumber,
                                               @Field("invoiceTitleType") String invoiceTitleType,
                                               @Field("invoiceTitle") String invoiceTitle,
                                               @Field("invoiceType") String invoiceType,
                                               @Field("orderId") String orderId,
                                               @Field("orderNumber") String orderNumber,
                                               @Field("orderValue") String orderValue,
                                               @Field("recipientArea") String recipientArea,
                                               @Field("recipientAddress") String recipientAddress,
                                               @Field("recipientEmail") String recipientEmail,
                                               @Field("recipientName") String recipientName,
                                               @Field("recipientTel") String recipientTel,
                                               @Field("postagePayMethod") String postagePayMethod,
                                               @Field("serviceValue") String serviceValue,
                                               @Field("chargingValue") String chargingValue);

    /**
     * Posts the phone number to the realname check. The answer comes back only in the untyped
     * Result, so a caller reads it from whatever Result exposes rather than from a typed payload.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/carOnline/28/isForceRealNameAuthentication")
    Flowable<Result> isForceRealNameAuthentication(@Field("phone") String phone);

    /**
     * dy-user-api/api/user/28/getBusinessParters
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getBusinessParters")
    Flowable<Result<List<ThreeParterListInfo>>> getBusinessParters(@Field("purpose") String purpose);

    /**
     * dy-user-api/api/user/28/getBPSubdistrict
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getBPSubdistrict")
    Flowable<Result<List<ThreeParterLFInfo>>> getBPSubdistrict(@Field("code") String purpose);

    /**
     * dy-user-api/api/ad/28/getActivityNotifications
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/ad/28/getActivityNotifications")
    Flowable<Result<EventNoticeModel>> getActivityNotifications(@Field("page") int purpose, @Field("pageSize") int purpose2);

    /**
     * Both ints are written as decimal strings, so correspondingApp 1 and version 30 post
     * correspondingApp=1&version=30. The reply is parsed as ThemeInfo.
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/isNewUI")
    Flowable<Result<ThemeInfo>> getUISkin(@Field("correspondingApp") int correspondingApp, @Field("version") int version);


    /**
     * 获取模块配置信息
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/module")
    Flowable<Result<ConfigModuleInfo>> getModule(@Field("code") String code);

    /**
     * 关键词获取列表和按区域划分获取
     * 被选区域名称 region
     */
    @FormUrlEncoded
    @POST("dy-user-api/api/user/28/keyword")
    Flowable<Result<SearchResultData>> getSearchPlacesList(@Field("keyword") String keyword, @Field("region") String category);

    /**
     * 下单前检查用户状态（type：业务类型）
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/checkUser")
    Flowable<Result<CheckUserInfo>> checkUser(@Field("type") String type);

    /**
     * 解除企业绑定
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/removeBunding")
    Flowable<Result> removeBunding(@Field("phone") String phone);

    /**
     * 我的不可用卡券
     */
    @FormUrlEncoded
    @POST("/dy-coupon-api/api/coupon/28/my/unAvailableCardAndCoupons")
    Flowable<Result<CouponCardInfo>> unAvailableCardAndCoupons(@Field("businessType") String businessType, @Field("type") String type);

    /**
     * 上传图片（file 为图片的 Base64）
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/uploadImage")
    Flowable<Result<UploadImageInfo>> uploadImage(@Field("file") String file, @Field("module") String module, @Field("suffix") String suffix);
}
