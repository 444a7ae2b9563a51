/*
 * Declares the ride-hailing HTTP endpoints as a Retrofit interface, which the NetCarApi singleton
 * wraps one-to-one. The endpoints cover city and parking lookups, price forecasts, creating,
 * cancelling and querying orders, destination changes, coupons, emergency contacts, real-name
 * checks, rates, alarms and reviews. Every call except queryOrderEvaluate is a form-encoded POST,
 * and each @Field string sets the key sent on the wire, which can differ from the Java name. For
 * example, queryCalByCreate sends planDuration under the key "duration", and
 * realNameAuthentication sends idCard as "identityCard". Calls with no typed payload return a raw
 * Result, and queryUserCheck and incompleteOrder post to the same userCheck path but parse the
 * reply as different types.
 */
package com.selrelor.netcar.api.service;

import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.CommonListInfo;
import com.selrelor.netcar.entity.CancelOrderEntity;
import com.selrelor.netcar.entity.ChargDestForecastFeeEntity;
import com.selrelor.netcar.entity.CheckCityOpen;
import com.selrelor.netcar.entity.ContactInfo;
import com.selrelor.netcar.entity.CreateOrderEntity;
import com.selrelor.netcar.entity.ForecastFeeEntity;
import com.selrelor.netcar.entity.IncompleteOrderInfo;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetcarEvaluateEntity;
import com.selrelor.netcar.entity.NetcarOrderInfo;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.selrelor.netcar.entity.PreCancelOrderEntity;
import com.selrelor.netcar.entity.RateEntity;
import com.selrelor.netcar.entity.UserCheckEntity;
import com.selrelor.netcar.entity.event.OrderDerateCoupenEntity;
import com.selrelor.travel.model.MinLeaseTerm;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 网约车接口
 */
public interface NetCarApiService {

    /**
     * 描述：查询当前城市是否有网约车车辆。
     * @param cityCode 城市编码
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-vehicle2-api/api/opencity/28/queryByCity")
    Flowable<Result<CheckCityOpen>> queryByCity(@Field("cityCode") String cityCode);




    /**
     检查最低租期。
     @param startTime    取车时间
     @param endTime     还车时间
     @param fromBno     取车网点id
     @param toBno     还车网点id
     @param fromType     取车方式（0-门店自取，1-送车上门）
     @param toType     还车方式（0-门店自取，1-送车上门）
     @return
     */
    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/tourism/28/minRentDays")
    Flowable<Result<MinLeaseTerm>> queryMinRentDays(@Field("startTime") long startTime,
                                            @Field("endTime") long endTime,
                                            @Field("fromBno") String fromBno,
                                            @Field("toBno") String toBno,
                                            @Field("fromType") int fromType,
                                            @Field("toType") int toType);

    /**
     * 描述：根据经纬度坐标查找停车点。
     * @param lng 经度
     * @param lat 纬度
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-lbs-api/api/caronline/28/parking")
    Flowable<Result<List<NetCarAddressPointInfo>>> queryParking(@Field("lng") String lng,
                                                                @Field("lat") String lat);

    /**
     * 描述：检查是否存在未结束的网约车订单。
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/userCheck")
    Flowable<Result<UserCheckEntity>> queryUserCheck(@Field("") String value);

    /**
     * 描述：预计算价格。（根据下单时提出的公里数、预估时长给出预估价格）
     * @param cityCode 城市编码
     * @param mileage 预估公里数
     * @param planDuration 预估时长
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/calByCreate")
    Flowable<Result<ForecastFeeEntity>> queryCalByCreate(@Field("cityCode") String cityCode,
                                                         @Field("mileage") String mileage,
                                                         @Field("duration") String planDuration);

    /**
     * 描述：发起修改目的地请求。（根据用户起点、终点到最终目标经纬度给出预估价格）
     * @param orderCode
     * @param cityCode
     * @param currentLngLat
     * @param currentAddress
     * @param toLngLat
     * @param toAddress
     * @param planToName
     * @param mileage
     * @param duration
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/chargeBeforeChangeDest")
    Flowable<Result<ChargDestForecastFeeEntity>> queryChargeBeforeChangeDest(@Field("orderCode") String orderCode,
                                                                             @Field("cityCode") String cityCode,
                                                                             @Field("currentLngLat") String currentLngLat,
                                                                             @Field("currentAddress") String currentAddress,
                                                                             @Field("toLngLat") String toLngLat,
                                                                             @Field("toAddress") String toAddress,
                                                                             @Field("planToName") String planToName,
                                                                             @Field("mileage") String mileage,
                                                                             @Field("duration") String duration);

    /**
     * 描述：修改目的地（根据用户预估价格修改目的地）
     * @param orderCode
     * @param cityCode
     * @param currentLngLat
     * @param currentAddress
     * @param toLngLat
     * @param toAddress
     * @param planToName
     * @param mileage
     * @param duration
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/changeDestination")
    Flowable<Result<ChargDestForecastFeeEntity>> queryChangeDestination(@Field("orderCode") String orderCode,
                                                                        @Field("cityCode") String cityCode,
                                                                        @Field("currentLngLat") String currentLngLat,
                                                                        @Field("currentAddress") String currentAddress,
                                                                        @Field("toLngLat") String toLngLat,
                                                                        @Field("toAddress") String toAddress,
                                                                        @Field("planToName") String planToName,
                                                                        @Field("mileage") String mileage,
                                                                        @Field("duration") String duration);

    /**
     * 描述：计算订单最优优惠券的金额。
     * @param orderCode
     * @param couponIds
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/derateOrder")
    Flowable<Result<OrderDerateCoupenEntity>> queryDerateOrder(@Field("orderCode") String orderCode,
                                                               @Field("couponIds") String couponIds);

    /**
     * 乘客订单结束后退款金额以及金额明细请求接口。
     * @param orderCode
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/userRetPrice")
    Flowable<Result<OrderInfoEntity>> queryUserRetPrice(@Field("orderCode") String orderCode);

    /**
     * 描述：下单时必须的接口。
     * @param cityCode 城市编码
     * @param planToAddress 目的地地址
     * @param planToName 目的地名称
     * @param planToLngLat 目的地经纬度
     * @param planFromName 起点地名称
     * @param planFromAddress 起点地址
     * @param planFromLngLat 起点地的经纬度
     * @param placeOrderAddress 下单位置
     * @param placeOrderLngLat 下单位置的经纬度
     * @param mileage 巡航里程
     * @param planDuration 时长
     * @param couponIds
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/createOrder")
    Flowable<Result<CreateOrderEntity>> queryCreateOrder(@Field("cityCode") String cityCode,
                                                         @Field("planToAddress") String planToAddress,
                                                         @Field("planToName") String planToName,
                                                         @Field("planToLngLat") String planToLngLat,
                                                         @Field("planFromName") String planFromName,
                                                         @Field("planFromAddress") String planFromAddress,
                                                         @Field("planFromLngLat") String planFromLngLat,
                                                         @Field("placeOrderAddress") String placeOrderAddress,
                                                         @Field("placeOrderLngLat") String placeOrderLngLat,
                                                         @Field("mileage") String mileage,
                                                         @Field("planDuration") String planDuration,
                                                         @Field("couponIds") String couponIds);


    /**
     * 描述：乘客订单详情的请求。
     * @param orderCode
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/userQueryOrderInfo")
    Flowable<Result<OrderInfoEntity>> queryUserQueryOrderInfo(@Field("orderCode") String orderCode);


    /**
     * 描述：乘客取消订单时所需的接口。
     * @param orderCode
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/userCancelOrder")
    Flowable<Result<CancelOrderEntity>> queryUserCancelOrder(@Field("orderCode") String orderCode);

    /**
     * 预取消订单查看是否需要取消费。
     * @param orderCode 订单ID
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/readyCancelByUser")
    Flowable<Result<PreCancelOrderEntity>> queryReadyCancelByUser(@Field("orderCode") String orderCode);

    /**
     * 检查是否存在未完成的订单
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/userCheck")
    Flowable<Result<IncompleteOrderInfo>> incompleteOrder(@Field("userId") String userId);

    /**
     * 紧急联系人列表
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/carOnline/28/queryEmergencyContactList")
    Flowable<Result<List<ContactInfo>>> getContactList(@Field("userId") String userId);

    /**
     * 添加或修改紧急联系人
     * @param name
     * @param phone
     * @param id
     * @param userId
     * @return
     */

    @FormUrlEncoded
    @POST("/dy-user-api/api/carOnline/28/addOrUpdateEmergencyContact")
    Flowable<Result> addOrUpdateContact(@Field("name") String name,@Field("phone") String phone,@Field("id") String id,@Field("userId") String userId);

    /**
     * 删除紧急联系人
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/carOnline/28/deleteEmergencyContact")
    Flowable<Result> deleteContact(@Field("id") String id);

    /**
     * 是否开启录音保护
     * @param isOpenRecord
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/carOnline/28/recordProtect")
    Flowable<Result> recordProtect(@Field("isOpenRecord") String isOpenRecord);

    /**
     * 实名认证
     * @param name
     * @param identityCard
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/carOnline/28/realNameAuthentication")
    Flowable<Result> realNameAuthentication(@Field("name") String name, @Field("identityCard") String identityCard,@Field("userId") String userId);

    /**
     * 获取用车订单列表
     * @param page
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/userQueryOrderList")
    Flowable<Result<CommonListInfo<NetcarOrderInfo>>> carOrderList(@Field("page") String page, @Field("pageSize") String pageSize,@Field("userId") String userId);


    /**
     * 获取用车费率标准
     * @param vehicleType 车辆类型
     * @param dayType
     * @param cityCode 城市编码
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-charge-special-api/api/charge/special/28/getRate")
    Flowable<Result<RateEntity>> getRate(@Field("vehicleType") String vehicleType, @Field("dayType") String dayType, @Field("cityCode") String cityCode);


    /**
     * 司机催一催
     * @param type
     * @param orderCode
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/inner/order/special/28/discuss")
    Flowable<Result> discuss(@Field("type") String type,@Field("orderCode") String orderCode);


    /**
     *  紧急求助
     * @param alarmBy
     * @param alarmType
     * @param alarmAddress
     * @param orderCode
     * @param alarmLngLat
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/dy-order-special-api/api/order/special/28/alarm")
    Flowable<Result> alarm(@Field("alarmBy") String alarmBy,@Field("alarmType") String alarmType,@Field("alarmAddress") String alarmAddress,@Field("orderCode") String orderCode,@Field("alarmLngLat") String alarmLngLat,@Field("userId") String userId);


    /**
     * Posts one review as ten form fields, with fraction sent as an int score. NetCarApi.evaluate
     * passes "4" for discussEntrance and businessType and "2" for discussType, and sends empty
     * strings for the label name, label id and subBusinessId. It turns its String score into an
     * int with Integer.valueOf, so a non-numeric score throws NumberFormatException before any
     * request is built. This path and the two after it have no leading slash, so Retrofit resolves
     * them relative to the base URL's path. The slash-prefixed paths above resolve against the
     * host root instead.
     */
    @FormUrlEncoded
    @POST("dy-discuss-api/api/discuss/manager/28/add")
    Flowable<Result<NetcarEvaluateEntity>> evaluate(@Field("orderId") String orderId, @Field("discussEntrance") String discussEntrance, @Field("discussLabelName") String discussLabelName, @Field("discussContent") String discussContent,
                                                    @Field("discussLabelId") String discussLabelId, @Field("businessType") String businessType, @Field("discussType") String discussType,@Field("businessId") String businessId,@Field("fraction") int fraction,@Field("subBusinessId") String subBusinessId);


    /**
     * 点评信息
     * @param orderId
     * @param page
     * @param pageSize
     * @param businessId 业务id
     * @param businessType 业务类型
     * @param discussType
     * @return
     */
    @GET("dy-discuss-api/api/discuss/manager/28/page")
    Flowable<Result<NetcarEvaluateEntity>> queryOrderEvaluate(@Query("orderId") String orderId, @Query("page") String page, @Query("pageSize") String pageSize, @Query("businessId") String businessId , @Query("businessType") String businessType, @Query("discussType") String discussType);

    /**
     * 订单费用详情
     * @param orderCode
     * @return
     */
    @FormUrlEncoded
    @POST("dy-order-special-api/api/order/special/28/userRetPrice")
    Flowable<Result<ForecastFeeEntity>> userRetPrice(@Field("orderCode") String orderCode);
}
