/*
 * Wraps DriveApiService so callers share one object whose methods return RxJava Flowable results
 * for the self-drive order calls. Each public method forwards its arguments to the apiService
 * field inherited from BaseApi. Along the way some methods fix a form value or send the arguments
 * under different names. The instance is made on the first getInstance call and reused afterwards,
 * so every caller shares one service built from the base URL in ApiConfig.
 */
package com.selrelor.drive.api;

import com.selrelor.dayango.api.base.BaseApi;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.ApiConfig;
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

/**
 * 自驾游API
 */
public class DriveApi extends BaseApi<DriveApiService> {

    private static DriveApi INSTANCE;

    /**
     * Creates the instance on the first call only and returns that same object on every later
     * call.
     */
    public static DriveApi getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DriveApi();
        return INSTANCE;
    }

    private DriveApi() {
        super(ApiConfig.getBaseApiUrl(), DriveApiService.class, true);
    }

    public Flowable<Result<OrderInfo>> createOrder(String cityCode, String couponIds, String deviceId, String endCityCode, String fromLnglat, String fromName, String pickBranch, String pickTime, String returnBranch, String returnTime, String toLnglat, String toName, String vehicleModel) {
        return apiService.createOrder(cityCode, couponIds, deviceId, endCityCode, fromLnglat, fromName, pickBranch, pickTime, returnBranch, returnTime, toLnglat, toName, vehicleModel);
    }

    public Flowable<Result<DriveOrderInfo>> queryDriveOrderInfo(String orderId) {
        return apiService.queryDriveOrderInfo(orderId);
    }

    public Flowable<Result<DriveRecord>> queryDriveOrderList(String userId) {
        return apiService.queryDriveOrderList(userId);
    }

    public Flowable<Result<CalCreateDriveOrderInfo>> calByCreate(String cityCode, String endCityCode, String pickTime, String returnTime, String pickBranch, String returnBranch, String vehicleModel) {
        // The first form value, beNonDeductible, is fixed to "0" here, so callers of this wrapper
        // cannot set it.
        return apiService.calByCreate("0", cityCode, endCityCode, pickTime, returnTime, pickBranch, returnBranch, vehicleModel);
    }

    public Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(String cityCode, String type) {
        return apiService.queryByCity(cityCode, type);
    }

    /**
     * Although it shares the name queryByCity, this overload calls queryStock. pickTime is sent as
     * startTime and returnTime as endTime, and the long values go into the form as decimal text.
     */
    public Flowable<Result<List<AuthVehicleListInfo>>> queryByCity(long pickTime, long returnTime, String fromBno,String toBno) {
        return apiService.queryStock(pickTime,returnTime,fromBno,toBno);
    }

    public Flowable<Result> cancelOrderPoint(String orderId) {
        return apiService.cancelOrderPoint(orderId);
    }

    public Flowable<Result> cancelDriveOrder(String orderId) {
        return apiService.cancelDriveOrder(orderId);
    }

    /**
     * The argument named orderId is sent as the form field type of queryCityByType.
     */
    public Flowable<Result<List<TravelCityBean>>> queryCityByType(String orderId) {
        return apiService.queryCityByType(orderId);
    }
    public Flowable<Result<DriveCouponEntity>>getDepthDriveCouponInfo(){
        // Always sends type "1"; callers of this wrapper cannot choose another type.
        return apiService.getDepthDriveCouponInfo("1");
    }


}
