/*
 * Exposes the shared-car order and vehicle requests through one process-wide client. Each public
 * method passes its arguments unchanged to the matching ApiShare call in apiService and returns
 * that call's Flowable. Retrofit's Flowables are cold, so no request is sent until a caller
 * subscribes. The client is built from the ApiConfig base URL and the ApiShare interface.
 */
package com.selrelor.share.api;

import com.selrelor.dayango.api.base.BaseApi;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.CreatShareOrderInfo;
import com.selrelor.dayango.pojo.FinishShareOrderInfo;
import com.selrelor.dayango.pojo.QueryVechicleInfo;
import com.selrelor.dayango.pojo.RetOrderInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.share.api.service.ApiShare;
import com.selrelor.share.model.pojo.RefreshAuthModel;

import io.reactivex.Flowable;

import java.util.List;

public class ShareApi extends BaseApi<ApiShare> {

    /**
     * Created on the first getInstance call and kept for the life of the process. Every later call
     * returns this same object.
     */
    private static ShareApi INSTANCE;

    private ShareApi() {
        super(ApiConfig.getBaseApiUrl(), ApiShare.class, true);
    }

    public static ShareApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShareApi();
        }
        return INSTANCE;
    }

    public Flowable<Result<ShareOrderInfo>> queryShareOrderInfo(String orderId) {
        return apiService.queryShareOrderInfo(orderId);
    }

    /**
     * Returns city-level vehicle points. csys and when are passed through as given, so any format
     * rules are decided by the server.
     */
    public Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(String cityCode, String csys, String when) {
        return apiService.queryAggregateByCity(cityCode, csys, when);
    }

    /**
     * bno selects the vehicles, and lat and lng travel as strings alongside csys.
     */
    public Flowable<Result<List<ShareVehicleInfo>>> queryVehsByBno(String bno, String lat, String lng, String csys) {
        return apiService.queryVehsByBno(bno, lat, lng, csys);
    }

    /**
     * All six arguments, beNonDeductible included, are sent as form strings. The typed result
     * carries the data of the created order.
     */
    public Flowable<Result<CreatShareOrderInfo>> createShareOrder(String cityCode, String vehicleModel, String sn, String pickBranch, String deviceId, String beNonDeductible) {
        return apiService.createShareOrder(cityCode, vehicleModel, sn, pickBranch, deviceId, beNonDeductible);
    }

    /**
     * Calls typed with a raw Result return only the status of the operation and no typed payload.
     */
    public Flowable<Result> cancelShareOrder(String orderId) {
        return apiService.cancelShareOrder(orderId);
    }

    public Flowable<Result> delayTakeVehicle(String orderId) {
        return apiService.delayTakeVehicle(orderId);
    }

    public Flowable<Result> unLockByStartShare(String orderId) {
        return apiService.unLockByStartShare(orderId);
    }

    public Flowable<Result> openFlasherShare(String orderId) {
        return apiService.openFlasherShare(orderId);
    }

    public Flowable<Result> lockByUsingShare(String orderId) {
        return apiService.lockByUsingShare(orderId);
    }

    public Flowable<Result> unLockByUsingShare(String orderId) {
        return apiService.unLockByUsingShare(orderId);
    }

    public Flowable<Result<RetOrderInfo>> retPrice(String orderId) {
        return apiService.retPrice(orderId);
    }

    /**
     * checkVehClose and checkVehStatus take the same two fields but reach different endpoints and
     * return different result types.
     */
    public Flowable<Result<CheckVehCloseInfo>> checkVehClose(String orderId, String orderType) {
        return apiService.checkVehClose(orderId, orderType);
    }

    public Flowable<Result<QueryVechicleInfo>> checkVehStatus(String orderId, String orderType) {
        return apiService.checkVehStatus(orderId, orderType);
    }

    public Flowable<Result<FinishShareOrderInfo>> finishShareOrder(String orderId) {
        return apiService.finishShareOrder(orderId);
    }

    public Flowable<Result<RefreshAuthModel>> refreshAuth(String orderId, String deviceId) {
        return apiService.refreshAuth(orderId, deviceId);
    }





}
