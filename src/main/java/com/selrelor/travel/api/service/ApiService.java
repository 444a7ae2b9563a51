/*
 * Declares the HTTP API the rental app calls, as a Retrofit interface in which each method
 * describes one POST endpoint and returns an RxJava Flowable of a Result. The Result is typed with
 * a payload model, or left raw where only the outcome comes back. Methods above the divider serve
 * booked trips: stock and minimum-term checks, service options, price trial, order creation,
 * listing and detail, car control, inspection uploads and cancellation. Methods below it serve the
 * immediate-use module. The interface holds no state and enforces no call order; ids such as
 * orderId, bno and ono are carried from one call into the next by the caller.
 */
package com.selrelor.travel.api.service;

import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AlipayFreezeInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.CalCreateOrderInfo;
import com.selrelor.dayango.pojo.CarLocationInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.travel.model.CheckReturnBean;
import com.selrelor.travel.model.CreateRerentOrderModel;
import com.selrelor.travel.model.ImmediateCalOrderInfo;
import com.selrelor.travel.model.ImmediateCarListInfo;
import com.selrelor.travel.model.ImmediateCheckOverStopBean;
import com.selrelor.travel.model.ImmediateCheckReturnPreBean;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.model.ImmediateOrderEndBean;
import com.selrelor.travel.model.MinLeaseTerm;
import com.selrelor.travel.model.OptionServiceModel;
import com.selrelor.travel.model.OrderCancelMoney;
import com.selrelor.travel.model.QueryRerentOrderModel;
import com.selrelor.travel.model.RefreshAuthModel;
import com.selrelor.travel.model.TenancyListBean;
import com.selrelor.travel.model.TravelCityBean;
import com.selrelor.travel.model.TravelPOIListModel;
import com.selrelor.travel.model.TravelRecord;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit builds the implementation at runtime, and with its RxJava adapter a request is sent
 * only when the returned Flowable is subscribed, and again on each new subscription. Every path
 * begins with a slash, so it replaces any path part of the base URL and resolves from the host
 * root. Form values are turned into text with toString, so rerentFlag goes out as true or false
 * and long, int and double values as decimal text. A null String field is left out of the body,
 * while primitive fields are always sent.
 */
public interface ApiService {

    /**
     * 车型选择列表
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/tourism/28/queryStock")
    Flowable<Result<List<AuthVehicleListInfo>>> queryStock(@Field("startTime") long startTime, @Field("endTime") long endTime, @Field("fromBno") String fromBno, @Field("toBno") String toBno, @Field("fromType") int fromType, @Field("toType") int toType);

    /**
     * 选择服务
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/travel/choseservice/28/choseserviceList")
    Flowable<Result<List<OptionServiceModel>>> selectOptionService(@Field("businessType") String businessType);

    /**
     * 试算预估价格
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/calByCreate")
    Flowable<Result<CalCreateOrderInfo>> calByCreate(
            @Field("beNonDeductible") String beNonDeductible,
            @Field("cityCode") String cityCode,
            @Field("endCityCode") String endCityCode,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("pickBranch") String pickBranch,
            @Field("returnBranch") String returnBranch,
            @Field("vehicleModel") String vehicleModel
    );

    /**
     * 下单前的验证和支付
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/createOrder")
    Flowable<Result<OrderInfo>> createOrder(
            @Field("cityCode") String cityCode,
            @Field("endCityCode") String endCityCode,
            @Field("vehicleModel") String vehicleModel,
            @Field("couponIds") String couponIds,
            @Field("serviceIds") String serviceIds,
            @Field("pickBranch") String pickBranch,
            @Field("fromName") String fromName,
            @Field("fromAddress") String fromAddress,
            @Field("fromLnglat") String fromLnglat,
            @Field("fromType") int fromType,
            @Field("toName") String toName,
            @Field("toAddress") String toAddress,
            @Field("toLnglat") String toLnglat,
            @Field("toType") int toType,
            @Field("returnBranch") String returnBranch,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("beNonDeductible") String beNonDeductible,
            @Field("deviceId") String deviceId,
            @Field("pickBranchType") String pickBranchType,
            @Field("returnBranchType") String returnBranchType
    );

    /**
     * 获取已有的租车订单列表
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/queryOrderList")
    Flowable<Result<TravelRecord>> queryTravelOrderList(@Field("userId") String userId, @Field("page") String page, @Field("pageSize") String pageSize);

    /**
     * 查询取还车地点
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/branch/28/queryPOI")
    Flowable<Result<TravelPOIListModel>> queryPOI(@Field("cityCode") String cityCode, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("type") String type);

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/queryOrderInfo")
    Flowable<Result<OrderInfo>> queryTravelOrderInfo(@Field("orderId") String orderId);

    /**
     * 用车请求
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/startUsingCar")
    Flowable<Result<String>> queryStartUsingCar(@Field("orderId") String orderId);

    /**
     * 车辆定位
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/location")
    Flowable<Result<CarLocationInfo>> carLoaction(@Field("orderId") String orderId);

    /**
     * Posts only the orderId and returns a raw Result with no typed payload, so a caller can read
     * the outcome but gets no data model back. calByCancel below takes the same orderId and
     * returns the OrderCancelMoney amounts for that order.
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/cancelOrder")
    Flowable<Result> cancelTravelOrder(@Field("orderId") String orderId);

    /**
     * Same shape as cancelTravelOrder: one orderId in, untyped Result out. This differs from
     * queryStartUsingCar, which posts to startUsingCar and returns a Result of String, so this
     * call gives the caller no string payload to read.
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/startTravelOrder")
    Flowable<Result> querystartTravelOrder(@Field("orderId") String orderId);

    /**
     * Ends a booked trip by orderId and returns an untyped Result. The immediate-use module has
     * its own finishOrderImmediately endpoint, which instead returns an ImmediateOrderEndBean with
     * a hasPay flag.
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/finishTravelOrder")
    Flowable<Result> finishTravelOrder(@Field("orderId") String orderId);

    /**
     * Posts to one fixed whistle path for every command, so the controlType string is the only
     * value that tells the server which action is meant. The method does no check on that value
     * before sending it.
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/whistle")
    Flowable<Result> travelControlCar(@Field("orderId") String orderId, @Field("controlType") String controlType);


    /**
     * 上传检测报告
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/reportTravelUpload")
    Flowable<Result> reportTravelUpload(@Field("orderId") String orderId, @Field("wholeFiles") String wholeFiles,
                                        @Field("partFiles") String partFiles, @Field("type") String type,
                                        @Field("suffix") String suffix);


    /**
     * 上传完成报告文件
     */
    @Multipart
    @POST("/dy-order-travel-api/api/order/travel/28/reportTravelUploadFiles")
    Flowable<Result> reportTravelUploadFiles(@Part("data") RequestBody data,
                                             @Part List<MultipartBody.Part> file);

    /**
     * Returns an OrderCancelMoney for a booked order. calByImmediatelyCancel returns the same
     * model from the immediate-use path, so both kinds of order share one result type for their
     * cancel amounts.
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/calByCancel")
    Flowable<Result<OrderCancelMoney>> calByCancel(@Field("orderId") String orderId);

    /**
     * The only method on the dy-pay-api service. It sends just a businessType string, the same
     * field name that selectOptionService uses, and returns an AlipayFreezeInfo.
     */
    @FormUrlEncoded
    @POST("/dy-pay-api/api/preAuth/28/freeze")
    Flowable<Result<AlipayFreezeInfo>> alipayFreeze(@Field("businessType") String businessType);

    /**
     * Takes exactly the same six parameters, in the same order, as queryStock, so one set of start
     * and end times, branch numbers and from and to types can feed both calls. The times go out as
     * long values and the types as int values.
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/tourism/28//minRentDays")
    Flowable<Result<MinLeaseTerm>> queryMinRentDays(@Field("startTime") long startTime, @Field("endTime") long endTime, @Field("fromBno") String fromBno, @Field("toBno") String toBno, @Field("fromType") int fromType, @Field("toType") int toType);

    /**
     * 获取当前城市需要支持租车的网点
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/branch/28/queryCityByType")
    Flowable<Result<List<TravelCityBean>>> queryCityByType(@Field("type") String type);


    //==================================即停即用模块======================================

    /**
     * 试算预估价格
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/calByCreateImmediately")
    Flowable<Result<ImmediateCalOrderInfo>> calBycreateImmediately(
            @Field("cityCode") String cityCode,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("vehicleModel") String vehicleModel,
            @Field("currentCityCode") String currentCityCode,
            @Field("rerentFlag") boolean rerentFlag,
            @Field("rentTime") String rentTime
    );

    /**
     * 下单前的验证和支付
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/createOrderImmediately")
    Flowable<Result<OrderInfo>> createOrderImmediately(
            @Field("deviceId") String deviceId,
            @Field("pickTime") String pickTime,
            @Field("pickBranch") String pickBranch,
            @Field("returnTime") String returnTime,
            @Field("returnBranch") String returnBranch,
            @Field("couponIds") String couponIds,
            @Field("cityCode") String cityCode,
            @Field("vehicleModel") String vehicleModel,
            @Field("csys") String csys,
            @Field("sn") String sn,
            @Field("fromBno") String fromBno,
            @Field("toBno") String toBno,
            @Field("currentCityCode") String currentCityCode
    );

    /**
     * 试算支付预估退车金额
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/calByCancelImmediately")
    Flowable<Result<OrderCancelMoney>> calByImmediatelyCancel(@Field("orderId") String orderId);

    /**
     * 查询库存
     */
    @FormUrlEncoded
    @POST("/dy-stock-api/api/instant/28/queryAggregateByCity")
    Flowable<Result<List<ImmediateNetPointInfo>>> queryAggregateByCity(@Field("cityCode") String cityCode, @Field("csys") String csys, @Field("when") String when);

    /**
     * 查询库存
     */
    @FormUrlEncoded
    @POST("/dy-stock-api/api/instant/28/queryVehsByBno")
    Flowable<Result<ImmediateCarListInfo>> queryVehsByBno(@Field("lat") String lat, @Field("lng") String lng, @Field("bno") String bno);

    /**
     * 查询续租订单及价格
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/queryRerentOrder")
    Flowable<Result<QueryRerentOrderModel>> queryRerentOrder(@Field("orderId") String orderId, @Field("rerentCode") String rerentCode);

    /**
     * 获取连惯租
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/getTenancyList")
    Flowable<Result<TenancyListBean>> getTenancyList(@Field("pickTime") String pickTime, @Field("returnTime") String returnTime, @Field("cityCode") String cityCode, @Field("vehicleModel") String vehicleModel);

    /**
     * 还车前查询所在网点及停车信息
     */
    @FormUrlEncoded
    @POST("/dy-vehicle2-api/api/vehicle/28/checkReturnPre")
    Flowable<Result<ImmediateCheckReturnPreBean>> checkReturnPre(@Field("vin") String vin);

    /**
     * 是否能还车
     */
    @FormUrlEncoded
    @POST("/dy-vehicle2-api/api/vehicle/28/checkReturn")
    Flowable<Result<CheckReturnBean>> checkReturn(@Field("ono") String ono, @Field("useType") String useType);

    /**
     * 完结订单页查询准备数据
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/finishOrderImmediately")
    Flowable<Result<ImmediateOrderEndBean>> finishTravelOrderImmediately(@Field("orderId") String orderId);

    /**
     * 查询是否超区停车
     */
    @FormUrlEncoded
    @POST("/dy-stock-api/api/instant/28/queryOverStopBySn")
    Flowable<Result<ImmediateCheckOverStopBean>> queryOverStopBySn(@Field("ono") String ono, @Field("bno") String from);

    /**
     * 创建续租费用
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/createRerentOrder")
    Flowable<Result<CreateRerentOrderModel>> createRerentOrder(@Field("rentTime") String rentTime, @Field("orderId") String orderId, @Field("phone") String phone);

    /**
     * 续费完成后执行续租
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/rerentOrder")
    Flowable<Result> rerentOrder(@Field("orderId") String orderId);

    /**
     * 取消续租订单
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/immediately/28/cancelRerentOrder")
    Flowable<Result> cancelRerentOrder(@Field("orderId") String orderId);

    /**
     * Sends the orderId together with a deviceId, which is the same form field that createOrder
     * and createOrderImmediately carry, and returns a RefreshAuthModel.
     */
    @FormUrlEncoded
    @POST("/dy-order-travel-api/api/order/travel/28/ex5ForAuthOn")
    Flowable<Result<RefreshAuthModel>> refreshAuth(@Field("orderId") String orderId, @Field("deviceId") String deviceId);
}
