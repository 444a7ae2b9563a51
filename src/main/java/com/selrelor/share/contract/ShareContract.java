package com.selrelor.share.contract;

import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.CreatShareOrderInfo;
import com.selrelor.dayango.pojo.FinishShareOrderInfo;
import com.selrelor.dayango.pojo.QueryVechicleInfo;
import com.selrelor.dayango.pojo.RetOrderInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.share.model.BaseModel;
import com.selrelor.share.presenter.BasePresenter;
import com.selrelor.share.ui.view.BaseView;

import java.util.List;

/**
 * Contract tying the share-vehicle screen together: the View renders results, the Presenter turns
 * user actions into requests, and the Model runs the requests and reports back through a callback.
 */
public interface ShareContract {
    /**
     * Screen side of the contract. Each method receives a result the Model has already checked for
     * null, except commitShareOrder, which gets the raw Result so the screen can inspect its
     * status and message itself.
     */
    interface View extends BaseView {
        /**
         * 展示基础UI
         */
        void showDefauitView();

        /**
         * 展示非自助的UI
         * @param usingShareOrderInfo
         */
        void showUseCarView(ShareOrderInfo usingShareOrderInfo);

        /**
         * 展示可自助还车的UI
         * @param allAggregate
         */
        void showSelectCarView(List<ShareVehicleInfo> allAggregate);

        /**
         * 展示当前定位点
         */
        void showCurrentCarPoint();

        /**
         * 设置还车点的位置
         * @param data
         */
        void setReturnCarPoint(List<ShareVehiclePointInfo> data);

        /**
         * 存储当前订单数据
         * @param usingShareOrderInfo
         */
        void setCurrentOrderInfo(ShareOrderInfo usingShareOrderInfo);

        /**
         * 设置页面地图移动动画
         */
        void setAnimateMapStatus();

        /**
         * 展示车辆连接状态
         * @param queryVechicleInfo
         */
        void checkVehStatus(QueryVechicleInfo queryVechicleInfo);

        /**
         * 展示结束订单的信息
         * @param finishShareOrderInfo
         */
        void finishShareOrder(FinishShareOrderInfo finishShareOrderInfo);

        /**
         * 展示计价后的结果信息
         */
        void retPrice(RetOrderInfo retOrderInfo);

        /**
         * 初始化广告位
         * @param datas
         */
        void initAdvertInfo(List<AdInfo> datas);

        /**
         * 检查车辆是否关闭
         * @param checkVehCloseInfo
         */
        void checkVehClose(CheckVehCloseInfo checkVehCloseInfo);

        /**
         * 处理提交订单是否成功
         * @param data
         */
        void commitShareOrder(Result<CreatShareOrderInfo> data);


        /**
         * 处理获取应用初始化参数
         * @param data
         */
        void responseGetShareOrderInfo(ApplicationInitInfo data);

        /**
         * 通过网络获取订单数据
         */
        void httpGetShareOrderInfo();
    }

    /**
     * Actions the screen can trigger. These take no order id, so the implementation must hold the
     * current order and pass its id down to the Model.
     */
    interface Presenter extends BasePresenter {
        /**
         * 获取地图设置正在使用UI
         */
        void setAnimateMapStatus();

        /**
         * 获取应用初始化参数
         */
        void httpInitializeInfo();

        /**
         * 延迟用车
         */
        void httpDelayTakeVehicle();

        /**
         * 取消预约
         */
        void cancelShareOrder();

        /**
         * 分享时开锁
         */
        void unLockByStartShare();

        /**
         * 开启闪光灯分享
         */
        void openFlasherShare();

        /**
         * 查询车辆蓝牙连接状态
         */
        void checkVehStatus();

        /**
         * 计价检查
         */
        void retPrice();

        /**
         * 完成用车
         */
        void finishShareOrder();

        /**
         * 检查车辆锁车状态
         */
        void checkVehClose();

        /**
         * 获取还车点地址
         */
        void httpGetVehiclePointData();

        /**
         * 通过城市编号，获取城市下所有停放点的信息
         */
        void queryAggregateByCity();

        /**
         * 获取广告位
         */
        void getAdvertInfo();

        /**
         * 预约车辆
         * @param select
         */
        void reserveCar(int select);

        /**
         * 取消订阅
         */
        void cleanSubscribe();

        /**
         * The string is handed to the Model's httpGetVehicleListInfo, which sends it as the bno of
         * the area whose vehicles are listed.
         */
        void httpGetVehicleListInfo(String s);
    }

    /**
     * Network side of the contract. Each call reports its outcome through a LoadCallBack rather
     * than a return value, and each result is tagged with a string key that tells the receiver
     * which request it answers.
     */
    interface Model extends BaseModel {
        /**
         * 获取应用初始化参数
         */
        void httpInitializeInfo();

        /**
         * 取消共享单车用户的订单
         * @param orderId
         */
        void cancelShareOrder(String orderId);

        /**
         * 通过各种方法获取共享单车订单信息
         * @param orderId 共享单车订单id
         * @param isLoading 是否显示加载
         * @param isBLECtrl 是否自助还车操作
         */
        void httpGetShareOrderInfo(String orderId, boolean isLoading, boolean isBLECtrl);

        /**
         * 预约自行车
         * @param cityCode
         * @param vehicleModel
         * @param sn
         * @param pickBranch 取车网点id
         * @param deviceId
         * @param beNonDeductible
         */
        void httpCommitOrder(String cityCode, String vehicleModel, String sn, String pickBranch, String deviceId, String beNonDeductible);

        /**
         * 延迟取车
         *
         * @param orderId
         */
        void httpDelayTakeVehicle(String orderId);

        /**
         * 分享时开锁
         *
         * @param orderId
         */
        void unLockByStartShare(String orderId);

        /**
         * 开启闪光灯分享
         *
         * @param orderId
         */
        void openFlasherShare(String orderId);

        /**
         * 查询车辆蓝牙连接状态
         *
         * @param orderId
         * @param orderType
         */
        void checkVehStatus(String orderId, String orderType);

        /**
         * 计价检查
         * @param orderId
         */
        void retPrice(String orderId);

        /**
         *  终点形成的时候调用的接口
         * @param orderId
         */
        void finishShareOrder(String orderId);

        /**
         * 检查车辆锁车状态
         * @param orderId
         * @param orderType
         */
        void checkVehClose(String orderId, String orderType);

        /**
         * 获取可用还车点信息
         */
        void httpGetVehiclePointData();

        /**
         * 获取广告位
         */
        void getAdvertInfo();

        /**
         * Loads every parking point in the current location's city. Unlike
         * httpGetVehiclePointData, it asks for flag "0" instead of "1".
         */
        void queryAggregateByCity();

        /**
         *  获取指定区域内的单车信息
         * @param bno
         */
        void httpGetVehicleListInfo(String bno);
    }
}
