/*
 * Declares the Retrofit endpoints for shared-car ordering. Every method is a form-encoded POST,
 * and its parameters become form fields with the names given in @Field. Each reply is parsed into
 * a Result wrapper and delivered as a Flowable. Vehicle lookups go to dy-vehicle-api paths, and
 * order actions go to dy-order-tsr-api paths. Each path begins with a slash, so Retrofit resolves
 * it against the host of the base URL and drops any path the base URL carries.
 */
package com.selrelor.share.api.service;

import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.CreatShareOrderInfo;
import com.selrelor.dayango.pojo.FinishShareOrderInfo;
import com.selrelor.dayango.pojo.QueryVechicleInfo;
import com.selrelor.dayango.pojo.RetOrderInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.share.model.pojo.RefreshAuthModel;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 分享用车相关的api
 */

public interface ApiShare {

    /**
     * orderId is the only field sent, and the reply's data is parsed into ShareOrderInfo.
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/queryOrderInfo")
    Flowable<Result<ShareOrderInfo>> queryShareOrderInfo(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/share/28/queryAggregateByCity")
    Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(@Field("cityCode") String cityCode,@Field("csys") String csys,  @Field("when") String when);

    @FormUrlEncoded
    @POST("/dy-vehicle-api/api/share/28/queryVehsByBno")
    Flowable<Result<List<ShareVehicleInfo>>> queryVehsByBno(@Field("bno") String bno, @Field("lat") String lat, @Field("lng") String lng, @Field("csys") String csys);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/createOrder")
    Flowable<Result<CreatShareOrderInfo>> createShareOrder(@Field("cityCode") String cityCode, @Field("vehicleModel") String vehicleModel, @Field("sn") String sn, @Field("pickBranch") String pickBranch, @Field("deviceId") String deviceId, @Field("beNonDeductible") String beNonDeductible);

    /**
     * Unlike its neighbours, this path uses the segment 4 instead of 28. Changing either number
     * changes which server endpoint is called.
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/4/cancelOrder")
    Flowable<Result> cancelShareOrder(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/delayTakeVehicle")
    Flowable<Result> delayTakeVehicle(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/unLockByStart")
    Flowable<Result> unLockByStartShare(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/openFlasher")
    Flowable<Result> openFlasherShare(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/lockByUsing")
    Flowable<Result> lockByUsingShare(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/unLockByUsing")
    Flowable<Result> unLockByUsingShare(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/retPrice")
    Flowable<Result<RetOrderInfo>> retPrice(@Field("orderId") String orderId);

    /**
     * This endpoint and checkVehStatus send the same orderId and orderType fields but to different
     * paths, and they parse different result types.
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/checkVehClose")
    Flowable<Result<CheckVehCloseInfo>> checkVehClose(@Field("orderId") String orderId, @Field("orderType") String orderType);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/checkVehStatus")
    Flowable<Result<QueryVechicleInfo>> checkVehStatus(@Field("orderId") String orderId, @Field("orderType") String orderType);

    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/finishOrder")
    Flowable<Result<FinishShareOrderInfo>> finishShareOrder(@Field("orderId") String orderId);

    /**
     * The Java method is refreshAuth but the server path ends in ex5ForAuthOn, so search by path
     * when tracing this call on the server.
     */
    @FormUrlEncoded
    @POST("/dy-order-tsr-api/api/order/tsr/28/ex5ForAuthOn")
    Flowable<Result<RefreshAuthModel>> refreshAuth(@Field("orderId") String orderId, @Field("deviceId") String deviceId);
}
