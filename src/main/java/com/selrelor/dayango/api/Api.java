/*
 * Wraps the ApiService request interface behind a single facade. Each public method forwards its
 * arguments to the matching inherited apiService call and returns that call's reactive stream
 * unchanged, so callers subscribe to the result. Some wrappers supply fixed arguments, reorder
 * parameters, convert numbers to strings or read values from DataUtil before forwarding. Return
 * types mix RxJava 2 Flowable and RxJava 1 Observable, so callers must use the operators of the
 * matching library. Two lazily created instances share one base URL, and their constructors differ
 * only by the flag handed to BaseApi.
 */
package com.selrelor.dayango.api;

import com.alibaba.fastjson.JSONObject;
import com.selrelor.dayango.api.base.BaseApi;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.api.service.ApiService;
import com.selrelor.dayango.config.ApiConfig;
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
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.netcar.entity.NetcarOrderInfo;
import com.selrelor.travel.model.EventNoticeModel;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

/**
 * Extends BaseApi typed with ApiService, which supplies the apiService field that every wrapper
 * below forwards to.
 */
public class Api extends BaseApi<ApiService> {

    /**
     * Holds the instance built by the plain constructor; getInstance creates it on its first call
     * and returns it on every later call.
     */
    private static Api INSTANCE;
    /**
     * Holds a separate instance built with isApi2 set to true, so its instance state is never
     * shared with INSTANCE.
     */
    private static Api INSTANCE2;

    /**
     * Private, so instances come only from the two factories; the base URL is read from ApiConfig
     * once, when the instance is built.
     */
    private Api() {
        super(ApiConfig.getBaseApiUrl(), ApiService.class);
    }

    /**
     * Uses the same base URL and service interface as the default constructor and passes isApi2 on
     * to BaseApi, where its effect is decided.
     */
    private Api(boolean isApi2) {
        super(ApiConfig.getBaseApiUrl(), ApiService.class, isApi2);
    }

    /**
     * Builds the instance lazily: the first call constructs it, and later calls return the same
     * object because INSTANCE then stays non-null.
     */
    public static Api getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Api();
        }
        return INSTANCE;
    }

    /**
     * Uses the same lazy pattern as getInstance but keyed on INSTANCE2, so neither factory ever
     * creates or returns the other's instance.
     */
    public static Api getInstance2() {
        if (INSTANCE2 == null) {
            INSTANCE2 = new Api(true);
        }
        return INSTANCE2;
    }

    public Flowable<Result> smsSend(String phone, String type) {
        return apiService.smsSend(phone, type);
    }

    public Flowable<Result> verifyCode(String phone, String verifyCode) {
        return apiService.verifyCode(phone, verifyCode);
    }

    /**
     * The service method takes a parameter, but this wrapper always sends an empty string for it,
     * so callers supply nothing.
     */
    public Flowable<Result<MegLiveToken>> getMegliveToken() {
        return apiService.getMegliveToken("");
    }

    /**
     * Builds two multipart pieces. The raw bytes become a file part whose form field name and file
     * name are both megLiveData. The token becomes a separate text part. Both bodies are tagged
     * multipart/form-data, and the service receives the token part first and the file part second.
     */
    public Flowable<Result> megliveVerify(String token, byte[] megLiveData) {
        RequestBody megLiveBody = RequestBody.create(MediaType.parse("multipart/form-data"), megLiveData);
        MultipartBody.Part part = MultipartBody.Part.createFormData("megLiveData", "megLiveData", megLiveBody);
        RequestBody tokenParam = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        return apiService.megliveVerify(tokenParam, part);
    }

    public Flowable<Result<LoginInfo>> login(String phone, String verifyCode, String type, String password) {
        return apiService.login(phone, verifyCode, type, password);
    }

    public Flowable<Result> setPassword(String phone, String verifyCode, String password) {
        return apiService.setPassword(phone, verifyCode, password);
    }

    public Flowable<Result<SearchResultData>> getSearchPlacesList(String keyword, String region) {
        return apiService.getSearchPlacesList(keyword, region);
    }

    /**
     * Returns an RxJava 1 Observable, unlike most neighbours here, so subscribers must use rx
     * types.
     */
    public Observable<Result> activeFreeRights(String userId) {
        return apiService.activeFreeRights(userId);
    }

    public Observable<Result<HttpUserInfo>> getUserAccount(String phone) {
        return apiService.getUserAccount(phone);
    }

    /**
     * Takes the same phone as getUserAccount but calls a different service method and yields an
     * RxJava 2 Flowable instead of an RxJava 1 Observable.
     */
    public Flowable<Result<HttpUserInfo>> getUserAccount2(String phone) {
        return apiService.getUserAccount2(phone);
    }

    public Flowable<Result> isForceRealNameAuthentication(String phone) {
        return apiService.isForceRealNameAuthentication(phone);
    }

    public Flowable<Result> saveCarInfo(String vehicleModel, String vehiclePlate) {
        return apiService.saveCarInfo(vehicleModel, vehiclePlate);
    }

    public Flowable<Result<AccountAmountInfo>> getAccountPayAmount(String phone, String amount) {
        return apiService.getAccountPayAmount(phone, amount);
    }

    public Flowable<Result<CheckUserInfo>> checkUser(String type) {
        return apiService.checkUser(type);
    }

    public Flowable<Result<AccountBillInfo>> accountDetail(String phone, String page) {
        return apiService.accountDetail(phone, page);
    }

    public Flowable<Result<CheckUserInfo>> refundDeposit(String phone, String refundReason) {
        return apiService.refundDeposit(phone, refundReason);
    }

    public Flowable<Result<DepositInfo>> getDeposit(String subSysId, String cityCode) {
        return apiService.getDeposit(subSysId, cityCode);
    }

    public Flowable<Result<AccountBalanceInfo>> accountBalance(String phone) {
        return apiService.accountBalance(phone);
    }

    /**
     * The service method takes one string argument, and this wrapper always fills it with the
     * literal getBusinessParters.
     */
    public Flowable<Result<List<ThreeParterListInfo>>> getBusinessParters() {
        return apiService.getBusinessParters("getBusinessParters");
    }

    public Flowable<Result<List<ThreeParterLFInfo>>> getBPSubdistrict(String code) {
        return apiService.getBPSubdistrict(code);
    }

    public Flowable<Result> removeBunding(String phone) {
        return apiService.removeBunding(phone);
    }

    /**
     * Argument order differs between this wrapper and the service. The caller passes code, id,
     * bNo, rNo, name, phone, but apiService receives phone, name, code, id, bNo, rNo. For example,
     * bpAuthentication("C", "I", "B", "R", "N", "P") calls apiService.bpAuthentication("P", "N",
     * "C", "I", "B", "R"), so any new parameter must be placed in both lists deliberately.
     */
    public Observable<Result<AuthInfo>> bpAuthentication(String code, String id, String bNo, String rNo, String name, String phone) {
        return apiService.bpAuthentication(phone, name, code, id, bNo, rNo);
    }

    public Flowable<Result<String>> authUser(String imgPath) {
        return apiService.authUser(imgPath);
    }

    /**
     * Forwards all twenty OCR fields in the order declared here. Every field is a String, so a
     * swapped pair would still compile, and any edit must keep both lists aligned.
     */
    public Flowable<Result<String>> userOCRAuthentication(String address, String birthday, String cardBeginDate
            , String cardEndDate, String fileNo, String idCard, String imgPath, String initialLicenseDate, String licenseAddress
            , String licenseBeginDate, String licenseBirthday, String licenseExpireDate, String licenseName, String licenseNumber
            , String licenseSex, String name, String nation, String nationality, String quasiDrivingType, String sex) {
        return apiService.userOCRAuthentication(address, birthday, cardBeginDate, cardEndDate, fileNo, idCard, imgPath, initialLicenseDate
                , licenseAddress, licenseBeginDate, licenseBirthday, licenseExpireDate, licenseName, licenseNumber, licenseSex, name, nation
                , nationality, quasiDrivingType, sex);
    }

    public Flowable<Result<Boolean>> isBindICorDC(String type, String cardNumber) {
        return apiService.isBindICorDC(type, cardNumber);
    }

    public Flowable<Result<UserCarOwneAuthenticationInfo>> queryCarOwneAuthentication() {
        return apiService.queryCarOwneAuthentication();
    }

    /**
     * Always sends the literal noValue as the single service argument.
     */
    public Flowable<Result<UserVehicleInfoData>> getCarInfo() {
        return apiService.getCarInfo("noValue");
    }

    public Flowable<Result<List<AccountCarInfo>>> getCarModelList(String id) {
        return apiService.getCarModelList(id);
    }


    /**
     * Sends null as extendType, whereas getAdInfo lets the caller choose it. All three of these ad
     * wrappers share apiService.getAdInfoByType.
     */
    public Flowable<Result<List<AdInfo>>> getAdInfoByType(String type) {
        return apiService.getAdInfoByType(type, null);
    }

    /**
     * Fixes the type argument to the string 5 and forwards only the caller's extendType.
     */
    public Flowable<Result<List<AdInfo>>> getPopAdInfoByType(String extendType) {
        return apiService.getAdInfoByType("5", extendType);
    }


    public Flowable<Result<List<AdInfo>>> getAdInfo(String type, String extendType) {
        return apiService.getAdInfoByType(type, extendType);
    }


    public Flowable<Result<List<AdNotificationInfo>>> getAdInfoByNotification(String extendType) {
        return apiService.getAdInfoByNotification("10", "");
    }

    /**
     * Calls DataUtil.getConfigInfo().getVersion() when this method runs, not at subscription, so
     * the version sent is the one stored at that moment.
     */
    public Flowable<Result<JSONObject>> getConfigData() {
        return apiService.getConfigData(DataUtil.getConfigInfo().getVersion());
    }

    /**
     * Passes the caller's channel together with the fixed string 2.
     */
    public Flowable<Result<UpdateInfo>> updateApp(String channel) {
        return apiService.updateApp(channel, "2");
    }

    /**
     * Sends the literal logOut as the only service argument.
     */
    public Flowable<Result> logout() {
        return apiService.logout("logOut");
    }

    /**
     * The three profile wrappers share apiService.updateUserInfo, and each fills only its own
     * argument positions, passing null for the rest. For example, updateUserPhoto(url) sends
     * (null, url, null, null), and updateUserSexOrBirthday fills the last two positions.
     */
    public Flowable<Result> updateUserNickName(String value) {
        return apiService.updateUserInfo(value, null, null, null);
    }

    public Flowable<Result> updateUserPhoto(String value) {
        return apiService.updateUserInfo(null, value, null, null);
    }

    public Flowable<Result> updateUserSexOrBirthday(String sex, String birthday) {
        return apiService.updateUserInfo(null, null, sex, birthday);
    }

    /**
     * Passes the fixed integer 1 as the only argument.
     */
    public Flowable<Result<List<EvaluateInfo>>> getEvaluateDictionary() {
        return apiService.getEvaluateDictionary(1);
    }

    /**
     * Sends the literal cancelDeposit as the only argument.
     */
    public Flowable<Result> cancelDeposit() {
        return apiService.cancelDeposit("cancelDeposit");
    }

    public Flowable<Result<ApplicationInitInfo>> initializeV2(String flag) {
        return apiService.initializeV2(flag);
    }

    /**
     * Overload that adds orderType to the flag and maps to its own two-argument service overload.
     * The one-argument form above sends the flag alone.
     */
    public Flowable<Result<ApplicationInitInfo>> initializeV2(String flag, String orderType) {
        return apiService.initializeV2(flag, orderType);
    }

    /**
     * The first service argument is fixed at 1, and only version comes from the caller.
     */
    public Flowable<Result<ThemeInfo>> getUISkin(int version) {
        return apiService.getUISkin(1, version);
    }


    public Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(String cityCode, String currentCityCode, String type, String tag
            , String fromBno) {
        return apiService.queryByCity(cityCode, currentCityCode, type, tag, fromBno);
    }

    public Flowable<Result<List<AuthVehicleListInfo>>> queryStock(String fromBno, String toBno, String startTime, String endTime) {
        return apiService.queryStock(fromBno, toBno, startTime, endTime);
    }

    public Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(String cityCode, String csys, String when) {
        return apiService.queryAggregateByCity(cityCode, csys, when);
    }

    public Observable<Result<CalOrderInfo>> calByCreate(String cityCode, String vehicleModel, String pickTime, String returnTime) {
        return apiService.calByCreate(cityCode, vehicleModel, pickTime, returnTime);
    }

    /**
     * Forwards ten order fields in the same order. All of them are Strings, so the compiler cannot
     * catch a swapped pair.
     */
    public Observable<Result<OrderInfo>> createAuthOrder(String cityCode, String vehicleModel, String couponIds, String fromBno, String toBno, String pickTime
            , String returnTime, String beNonDeductible, String deviceId, String userCode) {
        return apiService.createAuthOrder(cityCode, vehicleModel, couponIds, fromBno, toBno, pickTime
                , returnTime, beNonDeductible, deviceId, userCode);
    }

    public Observable<Result> cancelAuthOrder(String orderId) {
        return apiService.cancelAuthOrder(orderId);
    }

    public Observable<Result> cancelAuthOrderReason(String orderId, String reason) {
        return apiService.cancelAuthOrderReason(orderId, reason);
    }

    public Observable<Result> finishAuthOrder(String orderId) {
        return apiService.finishAuthOrder(orderId);
    }

    /**
     * Returns a Flowable, while queryShareOrderList below returns an RxJava 1 Observable for the
     * same userId argument.
     */
    public Flowable<Result<OrderListInfo>> queryAuthOrderList(String userId) {
        return apiService.queryAuthOrderList(userId);
    }

    public Observable<Result<OrderListInfo>> queryShareOrderList(String userId) {
        return apiService.queryShareOrderList(userId);
    }

    public Observable<Result<OrderInfo>> queryAuthOrderInfo(String orderId) {
        return apiService.queryAuthOrderInfo(orderId);
    }

    public Observable<Result<ShareOrderInfo>> queryShareOrderInfo(String orderId) {
        return apiService.queryShareOrderInfo(orderId);
    }

    public Observable<Result> unLockByStartAuth(String orderId) {
        return apiService.unLockByStartAuth(orderId);
    }

    public Observable<Result> unLockByUsingAuth(String orderId) {
        return apiService.unLockByUsingAuth(orderId);
    }

    public Observable<Result> lockByUsingAuth(String orderId) {
        return apiService.lockByUsingAuth(orderId);
    }

    public Observable<Result> openFlasherAuth(String orderId) {
        return apiService.openFlasherAuth(orderId);
    }

    /**
     * Takes the same orderId and orderType pair as checkVehStatus below. The two differ only in
     * service method and result type.
     */
    public Observable<Result<CheckVehCloseInfo>> checkVehClose(String orderId, String orderType) {
        return apiService.checkVehClose(orderId, orderType);
    }

    public Observable<Result<QueryVechicleInfo>> checkVehStatus(String orderId, String orderType) {
        return apiService.checkVehStatus(orderId, orderType);
    }

    public Flowable<Result> saveOrderEvaluate(String code, String description, String ids) {
        return apiService.saveOrderEvaluate(code, description, ids);
    }

    /**
     * Parameter order here is type, code, quantity, credit, while the five-argument payOrder takes
     * credit before quantity. Each wrapper forwards in its own declared order.
     */
    public Flowable<Result<PayResultInfo>> accountPay(String type, String code,
                                                      String quantity, String credit) {
        return apiService.accountPay(type, code, quantity, credit);
    }

    /**
     * Goes to apiService.chanpayPay, not to a method named payOrder. The overload is chosen by
     * argument count: five here with credit and quantity, four in the next method with
     * rechargeAmountId.
     */
    public Observable<Result<PayResultInfo>> payOrder(String type, String code, String payMethod, String credit, String quantity) {
        return apiService.chanpayPay(type, code, payMethod, credit, quantity);
    }

    public Observable<Result<PayResultInfo>> payOrder(String type, String code, String payMethod, String rechargeAmountId) {
        return apiService.chanpayPay(type, code, payMethod, rechargeAmountId);
    }

    /**
     * Calls the separate chanpayPay2 service method and adds amount after rechargeAmountId.
     */
    public Observable<Result<PayResultInfo>> payOrder2(String type, String code, String payMethod, String rechargeAmountId, String amount) {
        return apiService.chanpayPay2(type, code, payMethod, rechargeAmountId, amount);
    }


    /**
     * The second service argument is always the literal pay_order.
     */
    public Flowable<Result<QueryPayResultInfo>> queryPayResult(String code) {
        return apiService.queryPayResult(code, "pay_order");
    }

    /**
     * Sends the code in the second position and always an empty string in the first.
     */
    public Flowable<Result> queryAliAuthResult(String code) {
        return apiService.queryAliAuthResult("", code);
    }

    public Flowable<Result<AccountPeccancyListInfo>> queryPeccancyList(String userId) {
        return apiService.queryPeccancyList(userId);
    }

    public Flowable<Result<AccountPeccancyInfo>> getPeccancyInfo(String peccancyId) {
        return apiService.getPeccancyInfo(peccancyId);
    }

    public Flowable<Result> dealPeccancy(String peccancyId, String imgPath) {
        return apiService.dealPeccancy(peccancyId, imgPath);
    }

    public Flowable<Result<CouponExchangeEntity>> exchangeCoupon(String redeemCode) {
        return apiService.exchangeCoupon(redeemCode);
    }

    /**
     * Full form with an explicit orderCode, which the six-argument overload below also reaches.
     */
    public Flowable<Result<MaxDiscountModel>> maxDiscount(String businessType, String chargingDegree, String orderAmount, String serviceAmount, String provinceCode
            , String cityCode, String orderCode) {
        return apiService.maxDiscount(businessType, chargingDegree, orderAmount, serviceAmount, provinceCode, cityCode, orderCode);
    }

    /**
     * Delegates to the seven-argument maxDiscount with an empty orderCode, so both overloads end
     * at the same service call.
     */
    public Flowable<Result<MaxDiscountModel>> maxDiscount(String businessType, String chargingDegree, String orderAmount, String serviceAmount, String provinceCode
            , String cityCode) {
        return maxDiscount(businessType, chargingDegree, orderAmount, serviceAmount, provinceCode, cityCode, "");
    }

    public Flowable<Result<CouponInfo>> couponMinus(String amount, String id, String serviceAmount) {
        return apiService.couponMinus(amount, id, serviceAmount);
    }

    /**
     * Passes freeFlag through as an int, unlike the surrounding String parameters.
     */
    public Flowable<Result<Object>> bindCouponForEvcosOrder(String couponId, String orderNo, String type, int freeFlag) {
        return apiService.bindCouponForEvcosOrder(couponId, orderNo, type, freeFlag);
    }

    public Flowable<Result<Object>> bindCouponForShareOrder(String couponIds, String orderId) {
        return apiService.bindCouponForShareOrder(couponIds, orderId);
    }

    /**
     * Calls apiService.activateMemberCard with an empty string as its second argument, as
     * cardDetail and getConsumingRecord also do.
     */
    public Flowable<Result<Object>> activiteMemberCard(String cardId) {
        return apiService.activateMemberCard(cardId, "");
    }

    public Flowable<Result<CouponCardInfo.CardsBean>> cardDetail(String cardId) {
        return apiService.cardDetail(cardId, "");
    }

    public Flowable<Result<CouponCardInfo>> unAvailableCardAndCoupons(String businessType, String type) {
        return apiService.unAvailableCardAndCoupons(businessType, type);
    }

    public Flowable<Result<CouponCardInfo>> availableCardAndCoupons(String businessType, String type, String orderAmount, String serviceAmount
            , String chargingDegree, String provinceCode, String cityCode, String orderCode) {
        return apiService.availableCardAndCoupons(businessType, type, orderAmount, serviceAmount, chargingDegree, provinceCode, cityCode, orderCode);
    }

    /**
     * Overload with a size limit that maps to its own service overload. The two-argument form
     * below sends no size.
     */
    public Flowable<Result<CouponCardInfo>> myCardAndCoupons(String businessType, String type, int size) {
        return apiService.myCardAndCoupons(businessType, type, size);
    }

    public Flowable<Result<CouponCardInfo>> myCardAndCoupons(String businessType, String type) {
        return apiService.myCardAndCoupons(businessType, type);
    }

    public Flowable<Result<List<ConsumingRecordInfo>>> getConsumingRecord(String cardId) {
        return apiService.getConsumingRecord(cardId, "");
    }

    /**
     * Sends a fixed 0 ahead of the caller's values, and queryEvcosInvoiceList does the same. The
     * travel and netcar lists instead take applyFlag from the caller in that position.
     */
    public Flowable<Result<CommonListInfo<InvoiceInfo>>> queryInvoiceList(long beginDate, String orderType, String userId, int page) {
        return apiService.queryInvoiceList(0, beginDate, orderType, userId, page);
    }

    public Flowable<Result<CommonListInfo<InvoiceEvcosInfo>>> queryEvcosInvoiceList(String year, int pageNo, int pagePize) {
        return apiService.queryEvcosInvoiceList(0, year, pageNo, pagePize);
    }

    public Flowable<Result<CommonListInfo<InvoiceTravelInfo>>> queryTravelInvoiceList(int applyFlag, long beginDate, int page, String userId) {
        return apiService.queryTravelInvoiceList(applyFlag, beginDate, page, userId);
    }

    public Flowable<Result<CommonListInfo<NetcarOrderInfo>>> queryNetcarInvoiceList(int applyFlag, long beginDate, int page, String userId) {
        return apiService.queryNetcarInvoiceList(applyFlag, beginDate, page, userId);
    }

    /**
     * Sends an empty string as the only argument, as queryInvoicePostage below also does.
     */
    public Flowable<Result<InvoiceInfo>> queryInvoiceLimit() {
        return apiService.queryInvoiceLimit("");
    }

    public Flowable<Result<InvoiceInfo>> queryInvoicePostage() {
        return apiService.queryInvoicePostage("");
    }

    /**
     * Forwards twenty String fields in declared order. As with userOCRAuthentication, a swapped
     * pair compiles without error.
     */
    public Flowable<Result<InvoiceInfo>> applyInvoice(String customerMobile, String customerId, String customerName, String invoiceBizType, String invoiceDefaultPostage
            , String invoiceTaxNumber, String invoiceTitleType, String invoiceTitle, String invoiceType, String orderId, String orderNumber, String orderValue
            , String recipientArea, String recipientAddress, String recipientEmail, String recipientName, String recipientTel, String postagePayMethod, String serviceValue
            , String chargingValue) {
        return apiService.applyInvoice(customerMobile, customerId, customerName, invoiceBizType, invoiceDefaultPostage, invoiceTaxNumber
                , invoiceTitleType, invoiceTitle, invoiceType, orderId, orderNumber, orderValue, recipientArea, recipientAddress
                , recipientEmail, recipientName, recipientTel, postagePayMethod, serviceValue, chargingValue);
    }

    public Flowable<Result<UserInvoiceResultInfo>> queryUserInvoiceInfo(String customerId) {
        return apiService.queryUserInvoiceInfo(customerId);
    }

    public Flowable<Result<UploadImageInfo>> uploadImage(String file, String module, String suffix) {
        return apiService.uploadImage(file, module, suffix);
    }

    /**
     * Returns the retrofit2 Response wrapping the raw ResponseBody instead of a Result, so callers
     * see the HTTP status and read the body themselves.
     */
    public Flowable<Response<ResponseBody>> downloadFile(String fileUrl) {
        return apiService.downloadFile(fileUrl);
    }

    /**
     * Adds the fixed string 4 as the third argument after describe and photos.
     */
    public Flowable<Result<String>> feedback(String describe, String photos) {
        return apiService.feedback(describe, photos, "4");
    }

    /**
     * Takes no arguments. The city code comes from DataUtil.getLocInfo().getOriginalCityCode() at
     * the moment this method runs, not at subscription.
     */
    public Flowable<Result<ConfigModuleInfo>> getModule() {
        return apiService.getModule(DataUtil.getLocInfo().getOriginalCityCode());
    }

    public Flowable<Result<RefreshAuthModel>> refreshAuth(String orderId, String deviceId) {
        return apiService.refreshAuth(orderId, deviceId);
    }

    public Flowable<Result<InvoiceTitle>> invoiceTitleSearch(String keyword) {
        return apiService.invoiceTitleSearch(keyword);
    }

    /**
     * Converts page and pageSize with String.valueOf before sending, so page 3 and pageSize 20
     * become "3" and "20". getMyMessageList below does the same.
     */
    public Flowable<Result<FeedbackResponse>> getFeedbackRecords(int page, int pageSize) {
        return apiService.getFeedbackRecords(String.valueOf(page), String.valueOf(pageSize));
    }

    public Flowable<Result<NoticeListModel>> getMyMessageList(int page, int pageSize) {
        return apiService.getMyMessageList(String.valueOf(page), String.valueOf(pageSize));
    }

    public Flowable<Result<NoticeListModel.NoticeListItem>> getMyMessageDetailById(String id) {
        return apiService.getMyMessageDetailById(id);
    }

    /**
     * Sends an empty string as the only argument.
     */
    public Flowable<Result> readAllMessage() {
        return apiService.readAllMessage("");
    }

    /**
     * Unlike the two paging wrappers above, passes page and pageSize through as ints without
     * converting them.
     */
    public Flowable<Result<EventNoticeModel>> getActivityNotifications(int page, int pageSize) {
        return apiService.getActivityNotifications(page, pageSize);
    }
}
