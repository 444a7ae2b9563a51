/*
 * Sits between the car-sharing screen and its model. Requests from the view go to a ShareModel,
 * which reports back through the LoadCallBack methods, and onSuccess routes each reply by its
 * query tag to the matching view update. The presenter holds the current order and the last
 * fetched vehicle list. Calls tied to an order use the held order's id and do nothing while none
 * is held, and reserveCar looks up a car in the held list. Order-creation replies go through
 * commitShareOrder, which turns each result status into a view callback, a dialog with navigation,
 * or a toast. A loading dialog opens on onStart and closes on every success, failure or finish.
 */
package com.selrelor.share.presenter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.CommonColorSpan;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.CreatShareOrderInfo;
import com.selrelor.dayango.pojo.FinishShareOrderInfo;
import com.selrelor.dayango.pojo.RetOrderInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.share.contract.ShareContract;
import com.selrelor.share.model.ShareModel;
import com.selrelor.share.util.LoadCallBack;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.weldaren.security.WMCarControlManager;

import java.util.ArrayList;
import java.util.List;

public class SharePresenter implements ShareContract.Presenter, LoadCallBack {

    private ShareContract.View mView;
    private ShareContract.Model mModel;
    /**
     * Current order; set by the share_order_info and updata_order_info replies, and cleared after
     * a successful cancel or a finished order.
     */
    ShareOrderInfo mShareOrderInfo;
    /**
     * Vehicles from the last share_vehicle_list reply, kept in reply order so a position from the
     * selection view indexes straight into it.
     */
    List<ShareVehicleInfo> mShareVehicleInfos = new ArrayList<>();
    /**
     * Holds the dialog shown most recently, so its click listener can dismiss it; each new dialog
     * overwrites it.
     */
    WMCommonDialog mAuthenticationDialog = null;
    private MainActivity mActivity;

    /**
     * The model is given this presenter as its LoadCallBack, so every model reply comes back to
     * onStart, onSuccess, onFailed or onFinish here.
     */
    public SharePresenter(ShareContract.View view, MainActivity activity) {
        this.mView = view;
        this.mModel = new ShareModel(this);
        this.mActivity = activity;
    }

    @Override
    public void setAnimateMapStatus() {
        mView.setAnimateMapStatus();
    }

    @Override
    public void httpInitializeInfo() {
        mModel.httpInitializeInfo();
    }

    @Override
    public void httpGetVehicleListInfo(String bno) {
        mModel.httpGetVehicleListInfo(bno);
    }

    @Override
    public void httpGetVehiclePointData() {
        mModel.httpGetVehiclePointData();
    }

    @Override
    public void reserveCar(int carPosition) {
        // carPosition must be a valid index into the last vehicle list; a stale or out-of-range
        // position throws IndexOutOfBoundsException.
        ShareVehicleInfo mShareVehicleInfo = mShareVehicleInfos.get(carPosition);
        // The exemption flag is sent as text: true becomes "1" and false becomes "0".
        String beNonDeductible = mShareVehicleInfo.isExemptCompensateClick ? "1" : "0";
        mModel.httpCommitOrder(DataUtil.getLocInfo().cityCode, mShareVehicleInfo.vtno, mShareVehicleInfo.sn, mShareVehicleInfo.address, WMCarControlManager.getInstance().getDeviceId(), beNonDeductible);
    }

    @Override
    public void cancelShareOrder() {
        // Without a held order there is no id to send, so the request is skipped silently; the
        // same guard appears on each call below that needs the order.
        if (mShareOrderInfo != null)
            mModel.cancelShareOrder(mShareOrderInfo.getOrderInfo().getId());
    }

    @Override
    public void httpDelayTakeVehicle() {
        if (mShareOrderInfo != null)
            mModel.httpDelayTakeVehicle(mShareOrderInfo.getOrderInfo().getId());
    }

    @Override
    public void unLockByStartShare() {
        if (mShareOrderInfo != null)
            mModel.unLockByStartShare(mShareOrderInfo.getOrderInfo().getId());
    }

    @Override
    public void openFlasherShare() {
        if (mShareOrderInfo != null)
            mModel.openFlasherShare(mShareOrderInfo.getOrderInfo().getId());
    }

    @Override
    public void retPrice() {
        if (mShareOrderInfo != null)
            mModel.retPrice(mShareOrderInfo.getOrderInfo().getId());
    }

    @Override
    public void checkVehClose() {
        if (mShareOrderInfo != null)
            mModel.checkVehClose(mShareOrderInfo.getOrderInfo().getId(), "3");
    }

    @Override
    public void queryAggregateByCity() {
        mModel.queryAggregateByCity();
    }

    @Override
    public void getAdvertInfo() {
        mModel.getAdvertInfo();
    }

    @Override
    public void finishShareOrder() {
        if (mShareOrderInfo != null)
            mModel.finishShareOrder(mShareOrderInfo.getOrderInfo().getId());
    }

    @Override
    public void checkVehStatus() {

    }

    /**
     * isLoading is passed through and the third argument is always false here; the 20015 dialog
     * uses this to reopen an existing order.
     */
    public void httpGetShareOrderInfo(String orderId, boolean isLoading) {
        mModel.httpGetShareOrderInfo(orderId, isLoading, false);
    }

    @Override
    public void onSuccess(Object response, String queryTag) {
        mView.closeDialog();
        if (queryTag.equals("get_share_order ")) {
            if (response instanceof ApplicationInitInfo)
                mView.responseGetShareOrderInfo((ApplicationInitInfo) response);
        } else if (queryTag.equals("share_order_info")) {
            if (response instanceof ShareOrderInfo) {
                // Both order tags store the reply as the current order; this one refreshes the
                // order details, while updata_order_info switches to the in-use car view.
                mShareOrderInfo = (ShareOrderInfo) response;
                mView.setCurrentOrderInfo(mShareOrderInfo);
            }
        } else if (queryTag.equals("updata_order_info")) {
            if (response instanceof ShareOrderInfo) {
                mShareOrderInfo = (ShareOrderInfo) response;
                mView.showUseCarView(mShareOrderInfo);
            }
        } else if (queryTag.equals("share_vehicle_list")) {
            // The old list is cleared before the type check, so a reply that is not a List leaves
            // the list empty without updating the view.
            mShareVehicleInfos.clear();
            if (response instanceof List<?>) {
                for (ShareVehicleInfo mShareVehicleInfo : ((List<ShareVehicleInfo>) response)) {
                    mShareVehicleInfos.add(mShareVehicleInfo);
                }
                // An empty vehicle list shows a toast instead of the selection view.
                if (mShareVehicleInfos.size() > 0) {
                    mView.showSelectCarView(mShareVehicleInfos);
                } else {
                    mView.showToast(mActivity.getResources().getString(R.string.share_tips_point_no_car));
                }
            }
        } else if (queryTag.equals("get_vehicle_point")) {
            if (response instanceof List<?>) {
                List<ShareVehiclePointInfo> currentReturnPointList = (List<ShareVehiclePointInfo>) response;
                // The shared point list in DataUtil is replaced in place, so any holder of that
                // list object sees the new points.
                DataUtil.getShareVehiclePointList().clear();
                DataUtil.getShareVehiclePointList().addAll(currentReturnPointList);
                mView.showCurrentCarPoint();
            }
        } else if (queryTag.equals("get_return_vehicle_point")) {
            // Return points go straight to the view and are not stored here.
            if (response instanceof List<?>) {
                List<ShareVehiclePointInfo> currentReturnPointList = (List<ShareVehiclePointInfo>) response;
                mView.setReturnCarPoint(currentReturnPointList);
            }
        } else if (queryTag.equals("share_create_share_order")) {
            if (response instanceof Result<?>) {
                final Result<CreatShareOrderInfo> mCreatShareOrderInfo = (Result<CreatShareOrderInfo>) response;
                commitShareOrder(mCreatShareOrderInfo);
            }
        } else if (queryTag.equals("cancel_share_order")) {
            if (response instanceof Result<?>) {
                Result mResult = (Result) response;
                mView.showToast(mResult.getMsg());
                // Only status 10000 drops the held order and resets to the default view; any other
                // status just shows the message.
                if ("10000".equals(mResult.getStatus())) {
                    mShareOrderInfo = null;
                    mView.showDefauitView();
                }
            }
        } else if (queryTag.equals("delay_take_vehicle")) {
            if (response instanceof Result<?>) {
                // A delay reply that arrives after the order was cleared is ignored.
                if (mShareOrderInfo == null)
                    return;
                // The order is marked with no delays left, and the delay flag is true only while
                // setCurrentOrderInfo runs, so the view sees it in this one update. Resetting it
                // afterwards keeps later refreshes of the same object from treating them as a
                // delay again.
                mShareOrderInfo.setSurplusDelayNum(0);
                mShareOrderInfo.getOrderInfo().setDelay(true);
                mView.setCurrentOrderInfo(mShareOrderInfo);
                mShareOrderInfo.getOrderInfo().setDelay(false);
            }
        } else if (queryTag.equals("unlock_by_start_share")) {
            if (response instanceof Result<?>) {
                Result mResult = (Result) response;
            }
        } else if (queryTag.equals("open_flasher_share")) {
            if (response instanceof Result<?>) {
                // Status 10000 picks the first toast; any other status picks the second.
                if ("10000".equals(((Result) response).getStatus())) {
                    mView.showToast("鸣笛双闪指令已发送");
                } else {
                    mView.showToast("鸣笛双闪失败，请重试");
                }
            }
        } else if (queryTag.equals("lock_by_using_share")) {
            if (response instanceof Result<?>) {
                // Unlike cancel, this reply resets to the default view whatever its status is.
                Result mResult = (Result) response;
                mView.showToast(mResult.getMsg());
                mView.showDefauitView();
            }
        } else if (queryTag.equals("unlock_by_using_share")) {
            if (response instanceof Result<?>) {
                Result mResult = (Result) response;
                mView.showToast(mResult.getMsg());
            }
        } else if (queryTag.equals("ret_price")) {
            if (response instanceof RetOrderInfo) {
                RetOrderInfo mRetOrderInfo = (RetOrderInfo) response;
                mView.retPrice(mRetOrderInfo);
            }
        } else if (queryTag.equals("check_vehclose")) {
            if (response instanceof CheckVehCloseInfo) {
                CheckVehCloseInfo mCheckVehCloseInfo = (CheckVehCloseInfo) response;
                mView.checkVehClose(mCheckVehCloseInfo);
            }
        } else if (queryTag.equals("finish_share_order")) {
            if (response instanceof FinishShareOrderInfo) {
                FinishShareOrderInfo mFinishShareOrderInfo = (FinishShareOrderInfo) response;
                // Reads the order id before the order is cleared below, but only while
                // mShareOrderInfo is still set when the reply arrives.
                if (mShareOrderInfo != null)
                    mFinishShareOrderInfo.orderId = mShareOrderInfo.getOrderInfo().getId();
                mView.finishShareOrder(mFinishShareOrderInfo);
                // The order is cleared after the view has the result, so later calls that need an
                // order become no-ops.
                mShareOrderInfo = null;
            }
        } else if (queryTag.equals("06")) {
            // Tag "06" carries the advert list for the view.
            if (response instanceof List<?>) {
                List<AdInfo> advertList = (List<AdInfo>) response;
                mView.initAdvertInfo(advertList);
            }
        }
    }

    /**
     * 根据下单结果状态码进行跳转或提示
     */
    public void commitShareOrder(final Result<CreatShareOrderInfo> mData) {
        // A null result is ignored. Otherwise getStatus must not be null, because a switch on a
        // null String throws NullPointerException.
        if (mData != null) {
            switch (mData.getStatus()) {
                case "10000":
                    // Status 10000 hands the whole result to the view; every other listed status
                    // shows a dialog or notice instead.
                    mView.commitShareOrder(mData);
                    break;
                case "20004":
                    // 20004 goes on to the user-status checks only when the result carries data;
                    // with no data nothing is shown.
                    if (mData.data != null) {
                        checkUserInfo(mData);
                    }
                    break;
                case "20003":
                    // The listener reads mAuthenticationDialog when it is clicked, so it dismisses
                    // whichever dialog the field holds at that moment.
                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "违章未处理", SpannableString.valueOf(mData.msg), true, "去处理", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/getngo/AccountPeccancyListActivity").navigation();
                            mAuthenticationDialog.dismiss();
                        }
                    });
                    mAuthenticationDialog.show();
                    break;
                case "20026":
                    CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_peccancy_progress), mData.msg, null);
                    break;
                case "20015":
                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "订单未完成", SpannableString.valueOf(mData.msg), true, "查看订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads the order named in the result data, with loading shown, so
                            // the user can see the order that blocked the new one.
                            SharePresenter.this.httpGetShareOrderInfo(mData.getData().orderId, true);
                            mAuthenticationDialog.dismiss();
                        }
                    });
                    mAuthenticationDialog.show();
                    break;
                case "20017":
                // These three statuses share one dialog. Each picks a different tab label from
                // config, formats it into the same hint, and colors that label's position.
                case "20019":
                case "60015":
                    String str = "";
                    int start = 0, end = 0;
                    if (mData.getStatus().equals("20017")) {
                        str = String.format(mActivity.getString(R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTrsTab());
                        // The span covers the first place the label appears. For example, if the
                        // formatted hint has the label "ABC" starting at index 4, start is 4 and
                        // end is 4 + 3 = 7.
                        start = str.indexOf(DataUtil.getConfigInfo().getTab().getTrsTab());
                        end = start + DataUtil.getConfigInfo().getTab().getTrsTab().length();
                    } else if (mData.getStatus().equals("20019")) {
                        str = String.format(mActivity.getString(R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getErTab());
                        start = str.indexOf(DataUtil.getConfigInfo().getTab().getErTab());
                        end = start + DataUtil.getConfigInfo().getTab().getErTab().length();
                    } else if (mData.getStatus().equals("60015")) {
                        str = String.format(mActivity.getString(R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTravelTab());
                        start = str.indexOf(DataUtil.getConfigInfo().getTab().getTravelTab());
                        end = start + DataUtil.getConfigInfo().getTab().getTravelTab().length();
                    }
                    // If no text was built, no dialog is shown.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }

                    SpannableString spannableString = new SpannableString(str);
                    //换色
                    CommonColorSpan colorSpan = new CommonColorSpan(str, ContextCompat.getColor(mActivity, R.color.getngo_ff384a));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label
                    // uncolored.
                    spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, mActivity.getString(R.string.wm_in_order_no_pay), spannableString, mActivity.getString(R.string.wm_go_to_pay), new WMCommonDialog.OnBtnClickListener() {
                        @Override
                        public void onWmDialogBtnClickListener(View view) {
                            // The button opens a different page for each of the three statuses,
                            // passing the blocking order's id from the result data.
                            if (mData.getStatus().equals("20017")) {
                                ARouter.getInstance()
                                        .build("/auth/OrderAuthInfoActivity")
                                        .withString("orderId", mData.getData().orderId)
                                        .navigation();
                            } else if (mData.getStatus().equals("20019")) {
                                ARouter.getInstance()
                                        .build("/share/PayConfirmActivity")
                                        .withString("orderId", mData.getData().orderId)
                                        .navigation();
                            } else if (mData.getStatus().equals("60015")) {
                                ARouter.getInstance()
                                        .build("/travel/TravelOrderInfoActivity")
                                        .withString("orderId", mData.getData().orderId)
                                        .navigation();
                            }
                            mAuthenticationDialog.dismiss();
                        }
                    });
                    mAuthenticationDialog.show();
                    break;
                case "20002":
                    CommonDialogUtil.showDialog(mActivity, "通知", mData.msg, null);
                    break;
                default:
                    // Any status not listed shows its message as a toast through the activity
                    // rather than the view.
                    mActivity.showToast(mData.msg);
                    break;
            }
        }
    }

    private void checkUserInfo(final Result<CreatShareOrderInfo> mData) {
        //学生认证状态 1：未认证 2：已认证（审核通过） 3：已认证（审核未通过）4：缴押金 5：退押金中
        switch (mData.data.type) {
            case "1":
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "未审核证件信息", SpannableString.valueOf(mData.msg), true, "去审核", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/getngo/AccountAuthMegliveActivity").navigation();
                        mAuthenticationDialog.dismiss();
                    }
                });
                mAuthenticationDialog.show();
                break;
            case "2":
                CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_notice), mData.msg, null);
                break;
            case "3":
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "证件审核未通过", SpannableString.valueOf(mData.msg), true, "重新上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/getngo/AccountAuthMegliveActivity").navigation();
                        mAuthenticationDialog.dismiss();
                    }
                });
                mAuthenticationDialog.show();
                break;
            case "4":
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "未缴押金", SpannableString.valueOf(mData.msg), true, "缴押金", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                        mAuthenticationDialog.dismiss();
                    }
                });
                mAuthenticationDialog.show();
                break;
            case "5":
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "退押金审核中", SpannableString.valueOf(mData.msg), true, "取消退押金", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                        mAuthenticationDialog.dismiss();
                    }
                });
                mAuthenticationDialog.show();
                break;
            case "6":
                CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_notice), mData.msg, null);
                break;
        }
    }

    @Override
    public void onStart() {
        // Opens the loading dialog; it is closed again by onSuccess, either onFailed, or onFinish.
        mView.showDialog();
    }

    @Override
    public void onFailed(String erroeMsg) {
        // Shows the model's error text; the no-argument overload below shows the view's generic
        // failure toast instead.
        mView.showToast(erroeMsg);
        mView.closeDialog();
    }

    @Override
    public void onFailed() {
        mView.showOnFailedToast();
        mView.closeDialog();
    }

    @Override
    public void onFinish() {
        mView.closeDialog();

    }

    @Override
    public void cleanSubscribe() {
        // Delegates to the model so it can drop its subscriptions, so replies stop reaching this
        // presenter.
        mModel.cleanSubscribe();
    }
}
