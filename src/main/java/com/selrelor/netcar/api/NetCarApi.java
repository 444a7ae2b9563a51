package com.selrelor.netcar.api;

import com.selrelor.dayango.api.base.BaseApi;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.dayango.pojo.CommonListInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.api.service.NetCarApiService;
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

/**
 * 网约车API
 */
public class NetCarApi extends BaseApi<NetCarApiService> {

    private static NetCarApi INSTANCE;

    private NetCarApi() {
        // Every request path in NetCarApiService is resolved against ApiConfig.getBaseApiUrl().
        // Paths that start with "/" replace any path part of that base URL; paths without it are
        // appended to it.
        super(ApiConfig.getBaseApiUrl(), NetCarApiService.class, true);
    }

    /**
     * Creates the instance on first call and returns that same object on every later call, so all
     * callers share one Retrofit service.
     */
    public static NetCarApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetCarApi();
        }
        return INSTANCE;
    }

    /**
     * 车辆专用接口
     * @param cityCode
     * @return
     */
    public Flowable<Result<CheckCityOpen>> queryByCity(String cityCode){
        // This goes to the vehicle2 service. queryMinRentDays goes to the older vehicle service,
        // so the two can't share a host prefix change.
        return apiService.queryByCity(cityCode);
    }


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
    public Flowable<Result<MinLeaseTerm>> queryMinRentDays(long startTime, long endTime, String fromBno, String toBno, int fromType, int toType){
        // The start and end times are sent as long form fields. The fromType and toType values
        // follow the 0/1 codes in the javadoc.
        return apiService.queryMinRentDays(startTime,endTime,fromBno,toBno,fromType,toType);
    }

    /**
     * 描述：根据经纬度坐标查找停车点。
     * @param lng
     * @param lat
     * @return
     */
    public Flowable<Result<List<NetCarAddressPointInfo>>> queryParking(String lng, String lat) {
        return apiService.queryParking(lng,lat);
    }

    /**
     * 描述：检查是否存在未结束的网约车订单。
     * @return
     */
    public Flowable<Result<UserCheckEntity>> queryUserCheck() {
        return apiService.queryUserCheck("");
    }

    /**
     * 查询下单预估价格
     * @param cityCode 城市编码
     * @param mileage 预估公里数
     * @param planDuration 预估时长
     * @return
     */
    public Flowable<Result<ForecastFeeEntity>> queryCalByCreate(String cityCode,String mileage,String planDuration) {
        return apiService.queryCalByCreate(cityCode,mileage,planDuration);
    }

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
    public Flowable<Result<ChargDestForecastFeeEntity>> queryChargeBeforeChangeDest(String orderCode, String cityCode, String currentLngLat, String currentAddress, String toLngLat, String toAddress, String planToName, String mileage, String duration) {
        // Only returns a price quote for the new destination. Show it to the user, then call
        // queryChangeDestination with the same arguments to commit the change.
        return this.apiService.queryChargeBeforeChangeDest(orderCode,cityCode,currentLngLat,currentAddress,toLngLat,toAddress,planToName,mileage,duration);
    }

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
    public Flowable<Result<ChargDestForecastFeeEntity>> queryChangeDestination(String orderCode, String cityCode, String currentLngLat, String currentAddress, String toLngLat, String toAddress, String planToName, String mileage, String duration) {
        // Commits the destination change. It takes exactly the same nine fields as the quote call,
        // so keep the two parameter lists in step.
        return apiService.queryChangeDestination(orderCode,cityCode,currentLngLat, currentAddress, toLngLat, toAddress, planToName, mileage, duration);
    }

    /**
     * 描述：计算订单最优优惠券的金额。
     * @param orderCode
     * @param couponIds
     * @return
     */
    public Flowable<Result<OrderDerateCoupenEntity>> queryDerateOrder(String orderCode, String couponIds) {
        // couponIds is sent as a single string field, so the caller joins several IDs itself.
        return apiService.queryDerateOrder(orderCode,couponIds);
    }

    /**
     * 乘客订单结束后退款金额以及金额明细请求接口。
     * @param orderCode
     * @return
     */
    public Flowable<Result<OrderInfoEntity>> queryUserRetPrice(String orderCode) {
        // Hits the same userRetPrice endpoint as userRetPrice below but parses the body as
        // OrderInfoEntity. Pick the method whose type matches the fields you read.
        return apiService.queryUserRetPrice(orderCode);
    }

    /**
     * 创建网约车订单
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
     * @param duration 时长
     * @param couponIds
     * @return
     */
    public Flowable<Result<CreateOrderEntity>> queryCreateOrder(String cityCode, String planToAddress, String planToName, String planToLngLat, String planFromName, String planFromAddress, String planFromLngLat,
                                                                String placeOrderAddress, String placeOrderLngLat, String mileage, String duration, String couponIds) {
        // The service names the duration field "planDuration". queryCalByCreate sends the same
        // kind of value as "duration", so don't unify the names without checking the server.
        return this.apiService.queryCreateOrder(cityCode, planToAddress, planToName, planToLngLat, planFromName, planFromAddress, planFromLngLat, placeOrderAddress, placeOrderLngLat, mileage, duration, couponIds);
    }

    /**
     * 查询未完成的订单
     * @return
     */
    public Flowable<Result<IncompleteOrderInfo>> incompleteOrder(){
      // Posts to the same userCheck endpoint as queryUserCheck, but sends the current user's ID
      // and reads IncompleteOrderInfo. This requires a logged-in user, because getId() is called
      // on getCurrentUser() directly.
      return this.apiService.incompleteOrder(DataUtil.getCurrentUser().getId());
    }

    /**
     * 描述：乘客订单详情的请求。
     * @param orderCode
     * @return
     */
    public Flowable<Result<OrderInfoEntity>> queryUserQueryOrderInfo(String orderCode) {
        return this.apiService.queryUserQueryOrderInfo(orderCode);
    }

    /**
     * 描述：乘客取消订单时所需的接口。
     * @param orderCode
     * @return
     */
    public Flowable<Result<CancelOrderEntity>> queryUserCancelOrder(String orderCode){
        return this.apiService.queryUserCancelOrder(orderCode);
    }

    /**
     * 预取消订单查看是否需要取消费。
     * @param orderCode 订单ID
     * @return
     */
    public Flowable<Result<PreCancelOrderEntity>> queryReadyCancelByUser(String orderCode) {
        return this.apiService.queryReadyCancelByUser(orderCode);
    }

    /**
     * 获取紧急联系人列表
     * @return
     */
    public Flowable<Result<List<ContactInfo>>> getContactList(){
        return apiService.getContactList("");
    }

    public Flowable<Result> addContact(String name,String phone){
        // Sending a null id makes this an add. Retrofit leaves null @Field values out of the form
        // body, so the server sees no id field at all.
        return updateContact(name,phone,null);
    }

    public Flowable<Result> updateContact(String name,String phone ,String id){
        // A non-null id updates that contact, and a null id creates one. Both send the current
        // user's ID, so a user must be logged in.
        return apiService.addOrUpdateContact(name,phone,id,DataUtil.getCurrentUser().getId());
    }

    /**
     * 删除紧急联系人
     * @param id
     * @return
     */
    public Flowable<Result> deleteContact(String id){
        return apiService.deleteContact(id);
    }

    /**
     * 是否开启录音保护
     * @param isOpenRecord
     * @return
     */
    public Flowable<Result> recordProtect(String isOpenRecord){
        return apiService.recordProtect(isOpenRecord);
    }

    /**
     * 实名认证
     * @param name
     * @param idCard
     * @return
     */
    public Flowable<Result> realNameAuth(String name,String idCard){
        // The idCard argument goes out under the form name "identityCard".
        return apiService.realNameAuthentication(name,idCard,DataUtil.getCurrentUser().getId());
    }

    /**
     * 获取用车订单列表
     * @param page
     * @param pageSize
     * @return
     */
    public Flowable<Result<CommonListInfo<NetcarOrderInfo>>> carOrderList(String page,String pageSize){
        // page and pageSize are passed through as strings without validation, and the current
        // user's ID is added.
        return apiService.carOrderList(page,pageSize,DataUtil.getCurrentUser().getId());
    }

    /**
     * 获取用车费率标准
     * @param vehicleType 车辆类型
     * @param dayType
     * @param cityCode
     * @return
     */
    public Flowable<Result<RateEntity>> getRate(String vehicleType,String dayType,String cityCode){
        return apiService.getRate(vehicleType,dayType,cityCode);
    }

    /**
     * 司机催一催
     * @param type
     * @param orderCode
     * @return
     */
    public Flowable<Result> discuss(String type,String orderCode){
        // This path is under "inner" rather than "api", unlike the other order endpoints.
        return apiService.discuss(type,orderCode);
    }

    /**
     *  紧急求助
     * @param alarmBy
     * @param alarmType
     * @param alarmAddress
     * @param orderCode
     * @param alarmLngLat
     * @return
     */
    public Flowable<Result> alarm(String alarmBy,String alarmType,String alarmAddress,String orderCode,String alarmLngLat){
        // Appends the current user's ID. Like the other user-bound calls, it needs a logged-in
        // user.
        return apiService.alarm(alarmBy,alarmType,alarmAddress,orderCode,alarmLngLat,DataUtil.getCurrentUser().getId());
    }

    /**
     * fraction must be a decimal integer string. Integer.valueOf throws NumberFormatException on
     * null or non-numeric text before any request is built. The other arguments are fixed:
     * discussEntrance and businessType are "4", discussType is "2", and the label name, label id
     * and subBusinessId are empty.
     */
    public Flowable<Result<NetcarEvaluateEntity>> evaluate(String orderId, String discussContent, String businessId, String fraction){
        //        discussContent:评论内容
        //        orderId:订单ID
        //        fraction:评价分数
        //        businessId:业务ID
        return apiService.evaluate(orderId,"4","" ,discussContent, "","4","2",businessId,Integer.valueOf(fraction),"");
    }

    /**
     * 点评信息
     * @return
     */
    public Flowable<Result<NetcarEvaluateEntity>> queryOrderEvaluate(String orderId, String businessId, String businessType, String discussType){
        // Always requests page "1" with pageSize "20", so only the first 20 entries are ever
        // fetched here.
        return apiService.queryOrderEvaluate(orderId,"1","20",businessId,businessType,discussType);
    }

    public Flowable<Result<ForecastFeeEntity>> userRetPrice( String orderCode){
      // Same endpoint as queryUserRetPrice, but the result is read as ForecastFeeEntity.
      return apiService.userRetPrice(orderCode);
    }
}
