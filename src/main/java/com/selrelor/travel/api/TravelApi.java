/*
 * A single entry point to the server: a lazily created singleton whose methods forward their
 * arguments to the ApiService that BaseApi holds and return its Flowable of Result. Most methods
 * pass parameters through unchanged. A few do extra work, such as fixing a type code, converting
 * page numbers to strings, or wrapping files into multipart parts. Methods typed as bare Result
 * carry no typed payload.
 */
package com.selrelor.travel.api;

import com.selrelor.dayango.api.base.BaseApi;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.dayango.pojo.AlipayFreezeInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.CalCreateOrderInfo;
import com.selrelor.dayango.pojo.CarLocationInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.travel.api.service.ApiService;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 描述: 分时 旅游接口
 */

public class TravelApi extends BaseApi<ApiService> {

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static TravelApi INSTANCE;

    private TravelApi() {
        // The base URL is read from ApiConfig when the single instance is built; the true flag is
        // handed to BaseApi unchanged.
        super(ApiConfig.getBaseApiUrl(), ApiService.class, true);
    }

    public static TravelApi getInstance() {
        // The first call builds the instance; later calls return the same object.
        if (INSTANCE == null) {
            INSTANCE = new TravelApi();
        }
        return INSTANCE;
    }

    /**
     * 新增直租最短租期查询
     *
     * @param pickTime     取车时间
     * @param returnTime   还车时间
     * @param pickBranch   取车网点
     * @param returnBranch 还车网点
     * @param fromType     取车地址类型
     * @param toType       还车地址类型
     */
    public Flowable<Result<MinLeaseTerm>> queryMinRentDays(long pickTime, long returnTime, String pickBranch, String returnBranch, int fromType, int toType) {
        // Times are longs here, while calByCreate and the order calls take them as strings.
        return apiService.queryMinRentDays(pickTime, returnTime, pickBranch, returnBranch, fromType, toType);
    }

    /**
     * 城市查询
     */
    public Flowable<Result<List<AuthVehicleListInfo>>> queryByCity(long pickTime, long returnTime, String pickBranch, String returnBranch, int fromType, int toType) {
        // Forwards to queryStock with the same six arguments queryMinRentDays takes, returning a
        // list of vehicle infos.
        return apiService.queryStock(pickTime, returnTime, pickBranch, returnBranch, fromType, toType);
    }

    public Flowable<Result<TravelPOIListModel>> queryPOI(String cityCode, double lat, double lng, String type) {
        // Coordinates are passed as doubles, unlike queryVehsByBno, which takes them as strings.
        return apiService.queryPOI(cityCode, lat, lng, type);
    }

    /**
     * 新增订单试算 属性和车型
     */
    public Flowable<Result<CalCreateOrderInfo>> calByCreate(String cityCode, String endCityCode, String pickTime, String returnTime, String pickBranch, String returnBranch, String vehicleModel) {
        // The leading "1" is a fixed first argument the caller cannot set; all other values pass
        // through in order.
        return apiService.calByCreate("1", cityCode, endCityCode, pickTime, returnTime, pickBranch, returnBranch, vehicleModel);
    }

    /**
     * 立即订单试算
     */
    public Flowable<Result<ImmediateCalOrderInfo>> calBycreateImmediately(String cityCode, String pickTime, String returnTime, String vehicleModel, String currentCityCode, boolean rerentFlag, String rentTime) {
        // rerentFlag and rentTime are forwarded unchanged alongside the pricing inputs.
        return apiService.calBycreateImmediately(cityCode, pickTime, returnTime, vehicleModel, currentCityCode, rerentFlag, rentTime);
    }

    /**
     * 获取可选服务
     */
    public Flowable<Result<List<OptionServiceModel>>> selectOptionService() {
        // Always queries with the fixed code "4"; callers cannot change it.
        return apiService.selectOptionService("4");
    }

    /**
     * 查询订单列表
     */
    public Flowable<Result<TravelRecord>> queryTravelOrderList(String user_code, int page, int limit) {
        // page and limit are converted to strings, e.g. page 2 with limit 10 sends "2" and "10".
        return apiService.queryTravelOrderList(user_code, String.valueOf(page), String.valueOf(limit));
    }

    /**
     * 立即用车 取消费用
     */
    public Flowable<Result<OrderCancelMoney>> calByImmediatelyCancel(String orderId) {
        // Pairs with calByCancel; both take only the order id and return an OrderCancelMoney.
        return apiService.calByImmediatelyCancel(orderId);
    }

    /**
     * 新增用车 取消费用
     */
    public Flowable<Result<OrderCancelMoney>> calByCancel(String orderId) {
        return apiService.calByCancel(orderId);
    }

    /**
     * 获取租约清单
     */
    public Flowable<Result<TenancyListBean>> getTenancyList(String pickTime, String returnTime, String cityCode, String vehicleModel) {
        // All four values are forwarded as strings in the same order.
        return apiService.getTenancyList(pickTime, returnTime, cityCode, vehicleModel);
    }

    /**
     * create_order 创建旅游订单
     */
    public Flowable<Result<OrderInfo>> createOrder(String cityCode, String endCityCode, String vehicleModel, String couponIds, String serviceIds,
                                                   String pickBranch, String fromName, String fromAddress, String fromLnglat, int fromType,
                                                   String toName, String toAddress, String toLnglat, int toType,
                                                   String returnBranch, String pickTime, String returnTime, String beNonDeductible, String deviceId,
                                                   String pickBranchType, String returnBranchType) {
        // Twenty-one arguments are forwarded by position, so their order here must match
        // ApiService exactly; swapping two String parameters would still compile but send the
        // wrong values.
        return apiService.createOrder(cityCode, endCityCode, vehicleModel, couponIds, serviceIds,
                pickBranch, fromName, fromAddress, fromLnglat, fromType,
                toName, toAddress, toLnglat, toType,
                returnBranch, pickTime, returnTime, beNonDeductible, deviceId,
                pickBranchType, returnBranchType);
    }

    /**
     * create_order_immediately 创建立即用车订单
     *
     * @param deviceId        设备id
     * @param pickTime        取车时间
     * @param pickBranch      取车网点
     * @param returnTime      还车时间
     * @param returnBranch    还车网点
     * @param couponIds       抵用券id
     * @param cityCode        城市
     * @param vehicleModel    车型
     * @param csys            租约车型
     * @param sn              sn
     * @param fromBno         取车网点
     * @param toBno           还车网点
     * @param currentCityCode 定位城市
     */
    public Flowable<Result<OrderInfo>> createOrderImmediately(String deviceId, String pickTime, String pickBranch, String returnTime, String returnBranch, String couponIds,
                                                              String cityCode, String vehicleModel, String csys, String sn, String fromBno, String toBno, String currentCityCode) {
        // Thirteen string arguments are forwarded by position, and their order must line up with
        // ApiService.
        return apiService.createOrderImmediately(deviceId, pickTime, pickBranch, returnTime, returnBranch, couponIds,
                cityCode, vehicleModel, csys, sn, fromBno, toBno, currentCityCode);
    }

    /**
     * alipayFreeze
     * 授权冻结
     */
    public Flowable<Result<AlipayFreezeInfo>> alipayFreeze(String serviceType) {
        return apiService.alipayFreeze(serviceType);
    }

    /**
     * 订单详情
     */
    public Flowable<Result<OrderInfo>> queryTravelOrderInfo(String orderId) {
        return apiService.queryTravelOrderInfo(orderId);
    }

    /**
     * 查询开始用车
     */
    public Flowable<Result<String>> queryStartUsingCar(String orderId) {
        // Returns a string payload, while querystartTravelOrder below returns a bare Result.
        return apiService.queryStartUsingCar(orderId);
    }

    /**
     * 开始用车
     */
    public Flowable<Result> querystartTravelOrder(String orderId) {
        // Bare Result, so no typed payload comes back.
        return apiService.querystartTravelOrder(orderId);
    }

    /**
     * 结束用车
     */
    public Flowable<Result> finishTravelOrder(String orderId) {
        return apiService.finishTravelOrder(orderId);
    }

    /**
     * 立即用车 结束用车
     */
    public Flowable<Result<ImmediateOrderEndBean>> finishTravelOrderImmediately(String orderId) {
        // Unlike finishTravelOrder, this returns an ImmediateOrderEndBean payload.
        return apiService.finishTravelOrderImmediately(orderId);
    }

    /**
     * 取消用车
     */
    public Flowable<Result> cancelTravelOrder(String orderId) {
        return apiService.cancelTravelOrder(orderId);
    }

    /**
     * 还车预结算
     *
     * @param orderId 订单Id
     * @param useType 用车类型
     */
    public Flowable<Result<CheckReturnBean>> checkReturn(String orderId, String useType) {
        return apiService.checkReturn(orderId, useType);
    }

    /**
     * 用车过程中的车辆控制
     */
    public Flowable<Result> travelControlCar(String orderId, String commandType) {
        // commandType is passed through as given; no values are checked here.
        return apiService.travelControlCar(orderId, commandType);
    }

    /**
     * 车辆定位
     */
    public Flowable<Result<CarLocationInfo>> carLoaction(String orderId) {
        return apiService.carLoaction(orderId);
    }

    /**
     * refresh_auth 刷新授权
     */
    public Flowable<Result<RefreshAuthModel>> refreshAuth(String orderId, String deviceId) {
        return apiService.refreshAuth(orderId, deviceId);
    }

    /**
     * 查询城市
     */
    public Flowable<Result<List<TravelCityBean>>> queryCityByType(String type) {
        return apiService.queryCityByType(type);
    }

    /**
     * 上报资料
     */
    public Flowable<Result> reportTravelUpload(String orderId, String wholeFiles, String partFiles, String type, String suffix) {
        return apiService.reportTravelUpload(orderId, wholeFiles, partFiles, type, suffix);
    }

    /**
     * 上传文件
     */
    public Flowable<Result> reportTravelUploadFiles(String json, List<File> files) {
        // files must not be null, since its size is read first; an empty list sends only the json
        // part.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            // Every file part uses the multipart/form-data media type and the form name "file",
            // keeping its own file name; two files a.jpg and b.jpg become two parts, both named
            // "file".
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
            parts.add(part);
        }
        // The json string is sent as its own request body with the same media type, separate from
        // the file parts.
        RequestBody bodyparam = RequestBody.create(MediaType.parse("multipart/form-data"), json);
        return apiService.reportTravelUploadFiles(bodyparam, parts);
    }

    public Flowable<Result<List<ImmediateNetPointInfo>>> queryAggregateByCity(String cityCode, String csys, String when) {
        return apiService.queryAggregateByCity(cityCode, csys, when);
    }

    /**
     * 立即用车 查询超时费用
     */
    public Flowable<Result<ImmediateCheckOverStopBean>> queryOverStopBySn(String orderId, String bno) {
        return apiService.queryOverStopBySn(orderId, bno);
    }


    public Flowable<Result<ImmediateCheckReturnPreBean>> checkReturnPre(String vin) {
        // Keyed by vin alone, unlike checkReturn, which takes an order id.
        return apiService.checkReturnPre(vin);
    }

    /**
     * 立即用车 可用车辆查询
     */
    public Flowable<Result<ImmediateCarListInfo>> queryVehsByBno(String lat, String lng, String bno) {
        // Coordinates arrive as strings here and are forwarded unchanged with the bno.
        return apiService.queryVehsByBno(lat, lng, bno);
    }

    /**
     * 用车过程中的续租
     */
    public Flowable<Result> rerentOrder(String orderId) {
        // The rerent calls all work on the order id: rerentOrder and cancelRerentOrder return bare
        // Result, createRerentOrder also sends rentTime and phone, and queryRerentOrder also takes
        // a rerentCode.
        return apiService.rerentOrder(orderId);
    }

    public Flowable<Result<CreateRerentOrderModel>> createRerentOrder(String rentTime, String orderId, String phone) {
        return apiService.createRerentOrder(rentTime, orderId, phone);
    }

    public Flowable<Result> cancelRerentOrder(String orderId) {
        return apiService.cancelRerentOrder(orderId);
    }

    /**
     * 检测续期
     */
    public Flowable<Result<QueryRerentOrderModel>> queryRerentOrder(String orderId, String rerentCode) {
        return apiService.queryRerentOrder(orderId, rerentCode);
    }

}
