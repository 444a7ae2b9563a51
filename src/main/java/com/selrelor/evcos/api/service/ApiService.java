/*
 * Declares the HTTP endpoints the charging module calls. They cover station detail and
 * aggregation, and the charging order flow: booking and authorising a gun, then start, stop,
 * cancel, query and billing. They also cover station and address search, route planning,
 * favourites, error feedback, and comments with their labels. Each method returns a Flowable of
 * Result wrapping the typed payload. GET methods send their arguments as query parameters, and
 * every POST method is form encoded and sends them as body fields. Most charging calls are keyed
 * by an orderNo string, and station calls by stationId together with evcosType.
 */
package com.selrelor.evcos.api.service;

import com.selrelor.dayango.api.result.Result;
import com.selrelor.evcos.pojo.ChargeGunStatus;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.ChargingAggregation;
import com.selrelor.evcos.pojo.ChargingBillInfo;
import com.selrelor.evcos.pojo.ChargingCancelInfo;
import com.selrelor.evcos.pojo.ChargingQueryInfo;
import com.selrelor.evcos.pojo.ChargingRecord;
import com.selrelor.evcos.pojo.ChargingStartInfo;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.pojo.ChargingStopInfo;
import com.selrelor.evcos.pojo.FeedBackTagItem;
import com.selrelor.evcos.pojo.OperatorConfigList;
import com.selrelor.evcos.pojo.RecentChargeRecordData;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.pojo.StationListData;
import com.selrelor.evcos.pojo.UserStartChargingModel;
import com.selrelor.evcos.pojo.discuss.DiscussAddData;
import com.selrelor.evcos.pojo.discuss.DiscussLabelData;
import com.selrelor.evcos.pojo.discuss.DiscussListData;
import com.selrelor.evcos.pojo.route.WMRouteResult;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the configured base
 * URL and discards any path that base URL carries; the evcos-api and dy-discuss-api paths
 * therefore both go to that one host. A String argument passed as null is left out of the query or
 * form body, which is how parameters documented as optional can be skipped. An int or double
 * argument is always sent, so chargingAggregation with stationStatus 0 sends stationStatus=0
 * rather than omitting it. feedbackSaveOrUpdate returns a raw Result, so its payload has no
 * declared type.
 */
public interface ApiService {

    /**
     * 查询充电站信息
     * @param stationId
     * @param evcosType
     * @return
     */
    @GET("/evcos-api/28/station/allDetail")
    Flowable<Result<ChargerStationDetail>>
    chargerStationDetail(@Query("stationId") String stationId,
                         @Query("evcosType") String evcosType);

    /**
     * 充电桩统计信息
     * type: 	string
     * 类型(type=station时，为pick)
     * adCode:	string 非必需
     * 区域id
     * operatorCode:	string 非必需
     * 运营商平台
     * chargeRate	string 非必需
     * 功率(1: 快充 2：慢充)
     * stationStatus	string 非必需
     * 状态(1：空闲（只能一枪可以充电） 2：充电（都有枪在充电） 3：占用(所有枪都无法充电))
     */
    @GET("/evcos-api/28/charging/aggregation2")
    Flowable<Result<ChargingAggregation>>
    chargingAggregation(
            @Query("type") String type,
            @Query("adCode") String adCode,
            @Query("operatorCode") String operatorCode,
            @Query("chargeRate") int operatorRate,
            @Query("stationStatus") int stationStatus);

    /**
     * 充电枪预定申请
     * @return
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/apply")
    Flowable<Result<ChargingStationInfo>> chargingApply(@Field("chargeId") String chargeId,
                                                 @Field("evcosType") String evcosType,
                                                 @Field("type") String type);


    /** 充电枪游客免登授权
     *
     * chargeId	string
     * 充电枪编号
     * evcosType	string
     * 充电站类型参数
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/auth")
    Flowable<Result<Object>> chargingAuth(@Field("chargeId") String chargeId, @Field("evcosType") String evcosType);


    /**
     * 查询电费
     *
     * @param orderNo 订单号
     */
    @GET("/evcos-api/28/charging/bill")
    Flowable<Result<ChargingBillInfo>> chargingBill(@Query("orderNo") String orderNo);

    /**
     * 充电枪预定订单取消
     * orderNo	string非必需
     * 订单编号
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/cancel")
    Flowable<Result<ChargingCancelInfo>> chargingCancel(@Field("orderNo") String orderNo);

    /**
     * 查询所有充电订单
     */
    @GET("/evcos-api/28/charging/allOrders")
    Flowable<Result<ArrayList<ChargingRecord>>> chargingOrder();

    /**
     * 充电详情
     *
     * @param type    查询类型(充电单：chargingcancel或push,预定或订单：order)
     * @param orderNo 充电订单号
     */
    @GET("/evcos-api/28/charging/query")
    Flowable<Result<ChargingQueryInfo>> chargingQuery(@Query("type") String type, @Query("orderNo") String orderNo);

    /**
     * 充电
     * orderNo	string非必需
     * 订单编号
     * connectorId	string非必需
     * 充电枪编号
     * evcosType	string
     * 充电站类型参数
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/start")
    Flowable<Result<ChargingStartInfo>> chargingStart(@Field("orderNo") String orderNo,
                                               @Field("connectorId") String connectorId,
                                               @Field("evcosType") String evcosType);

    /**
     * 结束充电
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/stop")
    Flowable<Result<ChargingStopInfo>> chargingStop(@Field("orderNo") String orderNo);

    /**
     * 查询未完成充电订单信息
     */
    @GET("/evcos-api/28/charging/unfinished/bill")
    Flowable<Result<StartChargingInfo>> chargingUnfinishedBill();

    /**
     * 收藏与取消
     *
     * @param stationId 充电站ID
     * @param evcosType 充电站类型参数
     * @param type      收藏类型
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/station/collect")
    Flowable<Result<Object>> collect(@Field("stationId") String stationId,
                                           @Field("evcosType") String evcosType,
                                           @Field("type") int type);

    /**
     * 充电报错反馈
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/feedback/saveOrUpdate")
    Flowable<Result> feedbackSaveOrUpdate(@Field("token")String token,
                                          @Field("orderNo")String orderNo,
                                          @Field("tagCode")String tagCode,
                                          @Field("tagName")String tagName,
                                          @Field("content")String content,
                                          @Field("feedbackPhoto")String feedbackPhoto);


    /**
     * 查询分类标签
     */
    @GET("/evcos-api/28/feedbackTag/list")
    Flowable<Result<List<FeedBackTagItem>>> getFeedbackTagList();


    /**
     * 评论列表（分页）
     */
    @GET("/dy-discuss-api/api/discuss/manager/28/page")
    Flowable<Result<DiscussListData>> getDiscussLstByPage(
            @Query("businessId") String businessId,
            @Query("businessType") int businessType,
            @Query("discussType") int discussType,
            @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("/dy-discuss-api/api/discuss/manager/28/add")
    Flowable<Result<DiscussAddData>> addDiscuss(@Field("businessId") String businessId,
                                                @Field("businessType") int businessType,
                                                @Field("discussContent") String discussContent,
                                                @Field("discussEntrance") int discussEntrance,
                                                @Field("discussLabelId") String discussLabelId,
                                                @Field("discussLabelName") String discussLabelName,
                                                @Field("discussType") int discussType,
                                                @Field("fraction") int fraction,
                                                @Field("orderId") String orderId,
                                                @Field("subBusinessId") String subBusinessId);
    /**
     * 获取评论标签
     */
    @GET("/dy-discuss-api/api/label/manager/28/get-label-bussiness")
    Flowable<Result<List<DiscussLabelData>>> getAllLevelDiscussLabel(@Query("businessLineType") int businessLineType,@Query("discussType") int discussType);

    /**
     * 获取运营商配置
     */
    @GET("/evcos-api/28/operator/config/info")
    Flowable<Result<OperatorConfigList>> getOperatorConfig();

    /**
     * 搜索地址
     * keyword	string 关键词
     * region	string非必需 区域adcode
     */
    @GET("/evcos-api/28/station/find/address/keyword")
    Flowable<Result<SearchResultData>> getSearchLocationList(@Query("keyword") String keyword, @Query("region") String region);



    /**
     * 查询附近电站
     * pointLat	string非必需
     * 纬度
     * pointLng	string非必需
     * 经度
     * type = station
     * 枪还是桩("station"，"connectors")
     * operatorCode	string 非必需
     * 服务商
     * chargeRate	string非必需
     * 功率(1:快(大于等于60kw),2：慢（小于60kw))
     * stationStatus	string非必需
     * 电站状态(1,2,3)
     */
    @GET("/evcos-api/28/station/find/pointByDistance")
    Flowable<Result<List<StationListData>>> getStationList(@Query("pointLat") double pointLat,
                                                    @Query("pointLng") double pointLng,
                                                    @Query("type") String type,
                                                    @Query("operatorCode") String operatorCode,
                                                    @Query("chargeRate") int operatorRate,
                                                    @Query("stationStatus") int stationStatus);


    /**
     * 充电站详情充电记录列表
     */
    @GET("/evcos-api/28/station/recentChargeRecord")
    Flowable<Result<RecentChargeRecordData>> getRecentChargeRecord(@Query("evcosType") String evcosType,
                                                                         @Query("stationId") String stationId,
                                                                         @Query("days") int days,
                                                                         @Query("pagesize") int pageS,
                                                                         @Query("page") int pageNow);

    /**
     * 搜索充电站
     * keyword	string 关键词
     * region	string非必需 区域adcode
     */
    @GET("/evcos-api/28/station/find/keyword")
    Flowable<Result<SearchResultData>> getSearchStationList(@Query("keyword") String keyword, @Query("region") String region);

    /**
     * Takes the same keyword and region query pair as the station and address searches, but calls
     * the rent keyword endpoint, and decodes the reply into the same SearchResultData type.
     * Passing a null region leaves it off the query, so the search is not narrowed by region.
     */
    @GET("/evcos-api/28/rent/find/keyword")
    Flowable<Result<SearchResultData>> getSearchPlacesList(@Query("keyword") String keyword, @Query("region") String region);

    /**
     * 路线规划
     * waypoints	string 途经点
     * tactics	int 策略
     *
     * @return
     */
    @GET("/evcos-api/28/station/find/address/path")
    Flowable<Result<WMRouteResult>> getRouteWithStations(@Query("origin") String origin, @Query("destination") String destination,
                                                         @Query("waypoints") String waypoints, @Query("tactics") int tactics);


    /**
     * 查询收藏的站
     *
     * @param pointLat double 纬度
     * @param pointLng double 经度
     * @param type     String 枪还是桩("station"，"connectors")
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/station/collect/list")
    Flowable<Result<Object>> getSaveStationList(@Field("pointLat") double pointLat,
                                                      @Field("pointLng") double pointLng,
                                                      @Field("type") String type);
    /**
     * 查询充电桩充电状态
     *
     * @param orderNo 充电订单号
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/pickChargingStatus")
    Flowable<Result<ChargeGunStatus>> queryChargeGunStatus(@Field("orderNo") String orderNo);

    /**
     * 查询充电枪是否被用户占用
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/validateAccountCharging")
    Flowable<Result<UserStartChargingModel>> validateAccountCharging(@Field("connectorCode") String connectorCode,
                                                                           @Field("orderNo") String orderNo);

    /**
     * 查询充电详情
     */
    @GET("/evcos-api/28/charging/orderDetail")
    Flowable<Result<ChargingRecord>> getCharingOrderDetail(@Query("orderNo") String orderNo);
}
