/*
 * Sends the share-order network requests (init data, order lookup, vehicle and return-point lists,
 * order creation, delay, cancel, unlock, flasher, vehicle status, pricing, lock check, finish,
 * ads) through ShareApi or Api. Each request is passed to addSubscribe, and its CommonSubscriber
 * reports only through the LoadCallBack given at construction. onStart signals loading, onFailed
 * carries an error message when one exists, and onSuccess carries the payload plus a string tag
 * naming the request. The receiver tells requests apart by that tag. Calls that compose
 * RxUtil.handleResult() get the bare payload, while the others get a Result and read its status or
 * message here or in the receiver.
 */
package com.selrelor.share.model;

import android.text.TextUtils;

import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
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
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.share.api.ShareApi;
import com.selrelor.share.contract.ShareContract;
import com.selrelor.share.util.LoadCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareModel extends IModel implements ShareContract.Model {

    /**
     * The only state the model holds; every outcome of every request is routed here, so it must be
     * set before any request method is called.
     */
    private LoadCallBack mLoadCallBack;

    /**
     * The callback is stored as given and is not null-checked, so passing null makes the first
     * callback of any request throw.
     */
    public ShareModel(LoadCallBack callBack) {
        this.mLoadCallBack = callBack;
    }

    /**
     * Fetches app initialization data through Api.getInstance2() rather than ShareApi; the two "2"
     * arguments are passed through unchanged and no onStart override is present, so no loading
     * signal is sent.
     */
    @Override
    public void httpInitializeInfo() {
        // 获取应用初始化数据
        addSubscribe(Api.getInstance2().initializeV2("2", "2")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // TextUtils.isEmpty is true for both null and "", so either falls back to
                        // the no-argument onFailed; the same split is repeated in every onError
                        // below.
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(ApplicationInitInfo data) {
                        if (data != null) {
                            // The tag includes a trailing space, so a receiver comparing tags must
                            // match "get_share_order " exactly.
                            mLoadCallBack.onSuccess(data, "get_share_order ");
                        } else {
                            mLoadCallBack.onFailed("数据错误");
                        }
                    }
                }));
    }

    /**
     * isLoading decides two things: whether onStart is signalled, and which tag the result
     * carries. With true the tag is "share_order_info"; with false, as a quiet refresh, it is
     * "updata_order_info".
     */
    @Override
    public void httpGetShareOrderInfo(final String orderId, final boolean isLoading, final boolean isBLECtrl) {
        addSubscribe(ShareApi.getInstance().queryShareOrderInfo(orderId).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<ShareOrderInfo>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isLoading) {
                            mLoadCallBack.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(ShareOrderInfo data) {
                        if (data != null) {
                            // Stamps isBLECtrl onto the nested order info before handing the order
                            // on, so the receiver can tell a lookup made after a self-service
                            // unlock (unLockByStartShare passes true) from a plain one.
                            data.getOrderInfo().setToBLECtrl(isBLECtrl);
                            if (isLoading) {
                                mLoadCallBack.onSuccess(data, "share_order_info");
                            } else {
                                mLoadCallBack.onSuccess(data, "updata_order_info");
                            }
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }

    /**
     * Lists vehicles for the given bno near the current location; DataUtil.getLocInfo() is read
     * separately for lat and lng, and the fixed "bd" argument is passed through as is.
     */
    @Override
    public void httpGetVehicleListInfo(String bno) {
        addSubscribe(ShareApi.getInstance().queryVehsByBno(bno, String.valueOf(DataUtil.getLocInfo().lat), String.valueOf(DataUtil.getLocInfo().lng), "bd")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ShareVehicleInfo>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(List<ShareVehicleInfo> data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "share_vehicle_list");
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }

    /**
     * handleResult is not composed here, so the receiver gets the whole
     * Result<CreatShareOrderInfo> under "share_create_share_order" and must check its status
     * itself. This matches View.commitShareOrder, which takes the Result.
     */
    @Override
    public void httpCommitOrder(String cityCode, String vehicleModel, String sn, String pickBranch, String deviceId, String beNonDeductible) {
        addSubscribe(ShareApi.getInstance().createShareOrder(cityCode, vehicleModel, sn, pickBranch, deviceId, beNonDeductible)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result<CreatShareOrderInfo>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Result<CreatShareOrderInfo> data) {
                        // A null result makes no further callback after the onStart signalled
                        // above.
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "share_create_share_order");
                        }
                    }
                }));
    }

    /**
     * The receiver gets the raw Result under "delay_take_vehicle"; its status is not checked here.
     */
    @Override
    public void httpDelayTakeVehicle(final String orderId) {
        addSubscribe(ShareApi.getInstance().delayTakeVehicle(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Result data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "delay_take_vehicle");
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }

    /**
     * When no error text is available, both the error path and the null-result path report the
     * same fixed retry message instead of the no-argument onFailed.
     */
    @Override
    public void cancelShareOrder(final String orderId) {
        addSubscribe(ShareApi.getInstance().cancelShareOrder(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed("取消失败，请重试");
                        }
                    }

                    @Override
                    public void onNext(Result data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "cancel_share_order");
                        } else {
                            mLoadCallBack.onFailed("取消失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Unlock success is not reported under a tag of its own: on status "10000" it logs an
     * analytics event and then reloads the order with isLoading and isBLECtrl both true. The
     * receiver therefore sees success as a "share_order_info" result.
     */
    @Override
    public void unLockByStartShare(final String orderId) {
        addSubscribe(ShareApi.getInstance().unLockByStartShare(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            // The "02" unlock event is logged only when the error has no message;
                            // an error with a message goes to onFailed without any analytics
                            // event.
                            Map<String, String> extras = new HashMap<String, String>();
                            extras.put("Unlock", "02");
                            WMAnalyticsUtils.onEvent("06002003", extras);
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Result data) {
                        Map<String, String> extras = new HashMap<String, String>();
                        if (data != null) {
                            // Only the exact status string "10000" counts as success; any other
                            // status logs "02" and passes the server message to onFailed. A null
                            // status would throw here.
                            if (data.getStatus().equals("10000")) {
                                extras.put("Unlock", "01");
                                WMAnalyticsUtils.onEvent("06002003", extras);
                                // The chained order lookup sends its own onStart, so the receiver
                                // gets a second loading signal before the order data arrives.
                                httpGetShareOrderInfo(orderId, true, true);
                            } else {
                                extras.put("Unlock", "02");
                                WMAnalyticsUtils.onEvent("06002003", extras);
                                mLoadCallBack.onFailed(data.getMsg());
                            }
                        } else {
                            mLoadCallBack.onFailed();
                            extras.put("Unlock", "02");
                            WMAnalyticsUtils.onEvent("06002003", extras);
                        }

                    }
                }));
    }

    /**
     * The raw Result is forwarded under "open_flasher_share" without a status check.
     */
    @Override
    public void openFlasherShare(String orderId) {
        addSubscribe(ShareApi.getInstance().openFlasherShare(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Result data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "open_flasher_share");
                        } else {
                            // A null result ends with onFinish rather than onFailed, unlike the
                            // other requests, so the receiver is told that loading ended but not
                            // that it failed.
                            mLoadCallBack.onFinish();
                        }
                    }
                }));
    }

    /**
     * The result uses the tag "check_vehclose", the same one checkVehClose uses. The receiver must
     * tell them apart by payload type: QueryVechicleInfo here, CheckVehCloseInfo there.
     */
    @Override
    public void checkVehStatus(String orderId, String orderType) {
        addSubscribe(ShareApi.getInstance().checkVehStatus(orderId, orderType)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<QueryVechicleInfo>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(QueryVechicleInfo data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "check_vehclose");
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }
    /**
     * Requests the priced result for the order under "ret_price".
     */
    @Override
    public void retPrice(String orderId) {
        addSubscribe(ShareApi.getInstance().retPrice(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<RetOrderInfo>() {

                    // onStart signals nothing to the callback, so a price check runs without a
                    // loading signal, while failures still reach onFailed.
                    @Override
                    protected void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(RetOrderInfo data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "ret_price");
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }

    /**
     * Skips handleResult so it can read both the data and the server message from the Result. A
     * missing Result or missing data goes to the no-argument onFailed.
     */
    @Override
    public void checkVehClose(String orderId, String orderType) {
        addSubscribe(ShareApi.getInstance().checkVehClose(orderId, orderType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<CheckVehCloseInfo>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Result<CheckVehCloseInfo> data) {
                        if (data != null && data.getData() != null) {
                            CheckVehCloseInfo escapeInfo = data.getData();
                            // Copies the Result's message onto the payload, because only the
                            // CheckVehCloseInfo is handed on and the message would otherwise be
                            // lost.
                            escapeInfo.setMsg(data.getMsg());
                            mLoadCallBack.onSuccess(escapeInfo, "check_vehclose");
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }

    /**
     * Finishes the order; the unwrapped FinishShareOrderInfo is reported under
     * "finish_share_order".
     */
    @Override
    public void finishShareOrder(String orderId) {
        addSubscribe(ShareApi.getInstance().finishShareOrder(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<FinishShareOrderInfo>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            mLoadCallBack.onFailed(t.getMessage());
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }

                    @Override
                    public void onNext(FinishShareOrderInfo data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "finish_share_order");
                        } else {
                            mLoadCallBack.onFailed();
                        }
                    }
                }));
    }

    /**
     * Queries return points for the current city code with "1" as the last argument.
     * queryAggregateByCity makes the same query with "0". The results are reported under
     * "get_return_vehicle_point".
     */
    @Override
    public void httpGetVehiclePointData() {
        addSubscribe(ShareApi.getInstance().queryAggregateByCity(DataUtil.getLocInfo().cityCode,
                "bd",
                "1")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ShareVehiclePointInfo>>() {

                    // Sends onStart, but there is no onError override, so only CommonSubscriber's
                    // own error handling runs and the callback gets no onFailed. A null list also
                    // gets no further callback.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        mLoadCallBack.onStart();
                    }

                    @Override
                    public void onNext(List<ShareVehiclePointInfo> data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "get_return_vehicle_point");
                        }
                    }
                }));
    }

    /**
     * Uses Api.getInstance() rather than ShareApi, the IO scheduler helper instead of
     * rxSchedulerHelper, and passes null to the CommonSubscriber constructor. It sends no loading
     * or failure signal.
     */
    @Override
    public void queryAggregateByCity() {
        addSubscribe(Api.getInstance().queryAggregateByCity(DataUtil.getLocInfo().cityCode, "bd", "0")
                .compose(RxUtil.rxIOSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ShareVehiclePointInfo>>(null) {

                    @Override
                    public void onNext(List<ShareVehiclePointInfo> datas) {
                        // Forwards the list under "get_vehicle_point" without the null check the
                        // other requests make.
                        mLoadCallBack.onSuccess(datas, "get_vehicle_point");
                    }
                }));
    }

    /**
     * Fetches ads of type "1" through Api.getInstance2(); a non-null list is reported under the
     * tag "06" and a null list gets no callback.
     */
    @Override
    public void getAdvertInfo() {
        addSubscribe(Api.getInstance2().getAdInfoByType("1")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>() {

                    @Override
                    public void onNext(List<AdInfo> data) {
                        if (data != null) {
                            mLoadCallBack.onSuccess(data, "06");
                        }
                    }
                }));
    }

    /**
     * Calls the inherited unSubscribe, which satisfies BaseModel's cleanSubscribe.
     */
    @Override
    public void cleanSubscribe() {
        unSubscribe();
    }
}
