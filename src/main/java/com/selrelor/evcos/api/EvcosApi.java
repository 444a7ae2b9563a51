/*
 * Exposes charging, station, search and discussion endpoints of ApiService through a lazily
 * created singleton built on BaseApi with the app's base API URL. Every method forwards its
 * arguments unchanged to the inherited apiService, except feedBack, which inserts an extra leading
 * argument. Each returns the service's Flowable of Result without adding scheduling or error
 * handling, leaving callers to compose and subscribe. The methods share no state beyond that
 * service instance.
 */
package com.selrelor.evcos.api;

import com.selrelor.dayango.api.base.BaseApi;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.evcos.api.service.ApiService;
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

@SuppressWarnings("unchecked")
public class EvcosApi extends BaseApi<ApiService> {
    /**
     * Single shared instance, created on the first getInstance call and returned by every later
     * one.
     */
    private static EvcosApi INSTANCE;

    private EvcosApi() {
        // Passes the base URL from ApiConfig and the ApiService interface to BaseApi, which
        // supplies the apiService used below.
        super(ApiConfig.getBaseApiUrl(), ApiService.class, true);
    }

    public static EvcosApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EvcosApi();
        }
        return INSTANCE;
    }

    public Flowable<Result<List<DiscussLabelData>>> getAllLevelDiscussLabel(int businessLineType, int discussType){
        return apiService.getAllLevelDiscussLabel( businessLineType, discussType);
    }

    /**
     * Paging order here is page then pageSize, unlike getRecentChargeRecord, which takes pagesize
     * before page.
     */
    public Flowable<Result<DiscussListData>> getDiscussLstByPage(String businessId, int businessType, int discussType, int page, int pageSize){
        return apiService.getDiscussLstByPage(businessId, businessType, discussType, page, pageSize);
    }

    /**
     * Ten arguments are forwarded positionally in the same order as apiService.addDiscuss, so
     * reordering either side silently swaps values of the same type.
     */
    public Flowable<Result<DiscussAddData>> addDiscuss(String businessId, int businessType, String discussContent, int discussEntrance, String discussLabelId, String discussLabelName, int discussType, int fraction, String orderId, String subBusinessId){
        return apiService.addDiscuss( businessId,  businessType,  discussContent, discussEntrance,  discussLabelId,  discussLabelName,  discussType,  fraction,  orderId,  subBusinessId);
    }

    /**
     * Filters by position, type, operator, charge rate and station status; latitude comes before
     * longitude.
     */
    public Flowable<Result<List<StationListData>>> getStationList (double pointLat, double pointLng, String type, String operatorCode, int chargeRate, int stationStatus){
        return apiService.getStationList(pointLat, pointLng, type, operatorCode, chargeRate, stationStatus);
    }

    /**查询运营公司配置信息*/
    public Flowable<Result<OperatorConfigList>>getOperatorConfig(){
        return apiService.getOperatorConfig();
    }

    /**
     * chargingApply and chargingAuth are keyed by the charger id plus evcosType, while the later
     * charging calls are keyed by orderNo.
     */
    public Flowable<Result<ChargingStationInfo>> chargingApply(String chargeId, String evcosType, String type) {
        return apiService.chargingApply(chargeId, evcosType, type);
    }

    public Flowable<Result<Object>> chargingAuth(String chargeId, String evcosType) {
        return apiService.chargingAuth(chargeId, evcosType);
    }

    public Flowable<Result<ChargerStationDetail>> chargerStationDetail(String stationId, String evcosType) {
        return apiService.chargerStationDetail( stationId,  evcosType);
    }

    /**
     * Unlike getStationList, aggregation is scoped by an area code rather than a coordinate, but
     * takes the same operator, rate and status filters.
     */
    public Flowable<Result<ChargingAggregation>> chargingAggregation(String type,String adCode, String operatorCode, int chargeRate, int stationStatus) {
        return apiService.chargingAggregation(type, adCode, operatorCode, chargeRate, stationStatus);
    }

    public Flowable<Result<StartChargingInfo>> chargingUnfinishedBill() {
        return apiService.chargingUnfinishedBill();
    }

    public Flowable<Result<ArrayList<ChargingRecord>>> chargingOrder() {
        return apiService.chargingOrder();
    }

    public Flowable<Result<ChargingRecord>> getCharingOrderDetail(String orderNo) {
        return apiService.getCharingOrderDetail(orderNo);
    }

    /**
     * Needs the order number, the connector id and evcosType; the connector is identified by id
     * here but by code in validateAccountCharging.
     */
    public Flowable<Result<ChargingStartInfo>> chargingStart(String orderNo, String connectorId, String evcosType) {
        return apiService.chargingStart(orderNo, connectorId, evcosType);
    }

    public Flowable<Result<ChargingStopInfo>> chargingStop(String orderNo) {
        return apiService.chargingStop(orderNo);
    }

    public Flowable<Result<ChargingCancelInfo>> chargingCancel(String orderNo) {
        return apiService.chargingCancel(orderNo);
    }

    public Flowable<Result<ChargeGunStatus>> queryChargeGunStatus(String orderNo) {
        return apiService.queryChargeGunStatus(orderNo);
    }

    public Flowable<Result<UserStartChargingModel>> validateAccountCharging(String connectorCode, String orderNo){
        return apiService.validateAccountCharging(connectorCode, orderNo);
    }

    public Flowable<Result<ChargingQueryInfo>> chargingQuery(String type, String orderNo) {
        return apiService.chargingQuery(type, orderNo);
    }

    public Flowable<Result<ChargingBillInfo>> chargingBill(String orderNo) {
        return apiService.chargingBill(orderNo);
    }

    /**
     * Calls feedbackSaveOrUpdate with a fixed empty string as its first argument, which callers
     * cannot set, and returns a raw Result with no payload type.
     */
    public Flowable<Result> feedBack(String orderNo, String tagCode, String tagName, String content, String feedbackPhoto){
        return apiService.feedbackSaveOrUpdate("", orderNo,  tagCode,  tagName,  content,  feedbackPhoto);
    }
    
    public Flowable<Result<List<FeedBackTagItem>>> getFeedbackTagList(){
        return apiService.getFeedbackTagList();
    }

    public Flowable<Result<Object>> collect( String stationId,  String evcosType, int type){
        return apiService.collect(  stationId,  evcosType, type);
    }

    /**
     * Takes the same coordinate pair and type as getStationList but no operator, rate or status
     * filters, and its payload is typed only as Object.
     */
    public Flowable<Result<Object>> getSaveStationList(double pointLat, double pointLng, String type){
        return apiService.getSaveStationList(pointLat,  pointLng,  type);
    }

    /**
     * The three search methods share the keyword-plus-region signature and SearchResultData
     * payload, differing only in the service endpoint they call.
     */
    public Flowable<Result<SearchResultData>> getSearchStationList(String keyword, String region){
        return apiService.getSearchStationList(keyword, region);
    }


    public Flowable<Result<SearchResultData>> getSearchPlacesList(String keyword, String region){
        return apiService.getSearchPlacesList(keyword, region);
    }

    public Flowable<Result<SearchResultData>> getSearchLocationList(String keyword, String region){
        return apiService.getSearchLocationList(keyword, region);
    }

    /**
     * origin, destination and waypoints arrive as strings already formatted by the caller; tactics
     * is forwarded untouched.
     */
    public Flowable<Result<WMRouteResult>> getRouteWithStations(String origin, String destination, String waypoints, int tactics){
        return apiService.getRouteWithStations(origin, destination, waypoints, tactics);
    }

    /**
     * pagesize comes before page here.
     */
    public Flowable<Result<RecentChargeRecordData>> getRecentChargeRecord(String evcosType, String stationId, int days, int pagesize, int page){
        return apiService.getRecentChargeRecord(evcosType, stationId, days, pagesize,  page);
    }
}
