/*
 * Declares the HTTP endpoints of the self-drive module for Retrofit. Each method is a form-encoded
 * POST whose annotated parameters become named body fields, and whose response is parsed into a
 * Result wrapper and delivered as an RxJava Flowable. DriveApi wraps each method one to one and
 * fills some fields with fixed values. The paths start with a slash, so Retrofit resolves them
 * against the host of the base URL and drops any path segment the base URL carries.
 */
package com.selrelor.drive.api;

import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.drive.entity.CalCreateDriveOrderInfo;
import com.selrelor.drive.entity.DriveCouponEntity;
import com.selrelor.drive.entity.DriveOrderInfo;
import com.selrelor.drive.entity.DriveRecord;
import com.selrelor.travel.model.TravelCityBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DriveApiService {

    /**
     * 新建国内精品游订单
     *
     */
    @FormUrlEncoded
    @POST("/dy-order-tg-api/api/order/tg/28/createOrder")
    Flowable<Result<OrderInfo>> createOrder(@Field("cityCode") String cityCode,
                                            @Field("couponIds") String couponIds,
                                            @Field("deviceId") String deviceId,
                                            @Field("endCityCode") String endCityCode,
                                            @Field("fromLnglat") String fromLnglat,
                                            @Field("fromName") String fromName,
                                            @Field("pickBranch") String pickBranch,
                                            @Field("pickTime") String pickTime,
                                            @Field("returnBranch") String returnBranch,
                                            @Field("returnTime") String returnTime,
                                            @Field("toLnglat") String toLnglat,
                                            @Field("toName") String toName,
                                            @Field("vehicleModel") String vehicleModel);

    /**
     * 自驾出行查询订单详情
     *
     */
    @FormUrlEncoded
    @POST("/dy-order-tg-api/api/order/tg/28/queryOrderInfo")
    Flowable<Result<DriveOrderInfo>> queryDriveOrderInfo(@Field("orderId") String orderId);

    /**
     * 自驾出行查询订单列表
     *
     */
    @FormUrlEncoded
    @POST("/dy-order-tg-api/api/order/tg/28/queryOrderList")
    Flowable<Result<DriveRecord>> queryDriveOrderList(@Field("userId") String userId);


    /**
     * 下单前预估费用
     *
     */
    @FormUrlEncoded
    @POST("/dy-order-tg-api/api/order/tg/28/calByCreate")
    Flowable<Result<CalCreateDriveOrderInfo>> calByCreate(
            @Field("beNonDeductible") String beNonDeductible,
            @Field("cityCode") String cityCode,
            @Field("endCityCode") String endCityCode,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("pickBranch") String pickBranch,
            @Field("returnBranch") String returnBranch,
            @Field("vehicleModel") String vehicleModel);


    /**
     * 通过城市查询网点
     */
    @FormUrlEncoded
    @POST("/dy-branch-api/api/branch/28/queryByCity")
    Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(
            @Field("cityCode") String cityCode,
            @Field("type") String type
    );


    /**
     * 联营车取还车网点查询消息
     */
    @FormUrlEncoded
    @POST("/dy-stock-api/api/trygo/28/queryStock")
    Flowable<Result<List<AuthVehicleListInfo>>> queryStock(
            @Field("startTime") long startTime,
            @Field("endTime") long endTime,
            @Field("fromBno") String fromBno,
            @Field("toBno") String toBno
    );

    /**
     * 取消下单
     */
    @FormUrlEncoded
    @POST("/dy-order-tg-api/api/order/tg/28/cancelOrderPoint")
    Flowable<Result> cancelOrderPoint(@Field("orderId") String orderId);


    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/dy-order-tg-api/api/order/tg/28/cancelOrder")
    Flowable<Result> cancelDriveOrder(@Field("orderId") String orderId);

    /**
     * 获取自驾出行开通城市列表
     */
    @FormUrlEncoded
    @POST("/dy-branch-api/api/branch/28/queryCityByType")
    Flowable<Result<List<TravelCityBean>>> queryCityByType(@Field("type") String type);


    /**
     * 查询深度营销的优惠券id
     * /dy-user-api/api/user/28/getDepthDriveCouponInfo
     */
    @FormUrlEncoded
    @POST("/dy-user-api/api/user/28/getDepthDriveCouponInfo")
    Flowable<Result<DriveCouponEntity>> getDepthDriveCouponInfo(@Field("type") String type);
}
