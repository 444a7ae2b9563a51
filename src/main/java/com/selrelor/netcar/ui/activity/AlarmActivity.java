/*
 * Screen for the one-tap alarm: it shows the current location and, when the server reports an
 * unfinished order, that order's vehicle. Loading runs as a chain: httpGetData calls
 * getIncompleteOrder, which stores orderCode and calls getOrderInfo, and whichever step ends the
 * chain closes the loading dialog opened at its start. Location permission is checked on every
 * resume to refresh the address text. The call button runs the same check, and on a grant it opens
 * the dial dialog and reports the alarm with the stored orderCode and the cached location.
 */
package com.selrelor.netcar.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.IncompleteOrderInfo;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.view.dialog.CommonDialogUtil;
import com.yanzhenjie.permission.AndPermission;

/**
 * 一键报警
 */
@Route(path = "/netcar/AlarmActivity")
public class AlarmActivity extends BaseNewActivity {
    private TextView tvCarInfo;
    private TextView tvLocation;
    private TextView tvCall;
    private LinearLayout llCarInfo;

    /**
     * Stays empty until getIncompleteOrder finds an unfinished order. getOrderInfo skips its
     * request while it is empty, and alarm sends it unchanged, so an alarm with no order carries
     * an empty code.
     */
    private String orderCode = "";

    @Override
    protected int setContentViewId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_alarm));
        titleBar.setOnClickLeftListener(view -> finish());
    }

    @Override
    protected void initView() {
        tvCarInfo = findViewById(R.id.tv_car_info);
        tvLocation = findViewById(R.id.tv_location);
        tvCall = findViewById(R.id.tv_call);
        llCarInfo = findViewById(R.id.ll_car_info);
        // Uses the same permission check as onResume, but passes true, so a granted check dials
        // and reports instead of only refreshing the address.
        tvCall.setOnClickListener(v -> checkPermission(true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the location text is re-read from the cached
        // location each time, not just once.
        checkPermission(false);
    }

    @Override
    protected void httpGetData() {
        getIncompleteOrder();
    }

    /**
     * 检查权限并定位获取地址
     */
    private void checkPermission(boolean isBtnCallClick) {
        // Requests both coarse and fine location. The denied handler runs if they are not granted,
        // the granted handler otherwise, and start() launches the request.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onDenied(data -> {
                    // Shows a failure message (location failed, check the location permission) and
                    // a dialog whose confirm button opens the permission settings; cancel passes
                    // no handler.
                    tvLocation.setText("定位失败，请检查是否未开启定位权限");
                    CommonDialogUtil.showNoTitleDialog(this,
                            "一键报警需要获取当前位置信息，请到设置界面打开定位权限",
                            getString(R.string.wm_confirm), view -> PermissionRequestUtils.gotoPermissionSetting(this),
                            getString(R.string.wm_cancel), null);
                })
                .onGranted(data -> {
                    if (isBtnCallClick) {
                        // The alarm is reported right after the dial dialog is shown, not after
                        // the user confirms the call, so cancelling the dialog still sends the
                        // alarm.
                        call110();
                        // Only a logged-in user reports the alarm; without one, only the dial
                        // dialog appears.
                        if (DataUtil.getCurrentUser() != null) {
                            alarm();
                        }
                    } else {
                        // Reads the last location held by DataUtil rather than starting a new fix.
                        // An empty address shows a placeholder saying the position is being
                        // fetched.
                        String address = DataUtil.getLocInfo().address;
                        tvLocation.setText(StringUtils.isEmpty(address) ? "位置获取中..." : address);
                    }
                })
                .start();
    }

    /**
     * 是否有未完成订单
     */
    private void getIncompleteOrder() {
        // The dialog opened here is closed either in the else branch below or, when an order
        // exists, by getOrderInfo, which continues the same loading chain.
        showDialog();
        addSubscribe(NetCarApi.getInstance().incompleteOrder()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<IncompleteOrderInfo>handleResult())
                .subscribeWith(new CommonSubscriber<IncompleteOrderInfo>() {
                    @Override
                    public void onNext(IncompleteOrderInfo model) {
                        if (model.isFlag()) {
                            // Kept for getOrderInfo and for any later alarm, which attaches it to
                            // the report.
                            orderCode = model.getOrderCode();
                            llCarInfo.setVisibility(View.VISIBLE);
                            getOrderInfo();
                        } else {
                            closeDialog();
                            llCarInfo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the car row keeps its current visibility and no order code is
                        // stored.
                        ToastUtil.showToast(e.getMessage());
                        closeDialog();
                    }
                }));
    }

    /**
     * 获取车辆信息
     */
    private void getOrderInfo() {
        // When no code was stored, the dialog from getIncompleteOrder is still open, so it is
        // closed here before returning.
        if (StringUtils.isEmpty(orderCode)) {
            closeDialog();
            return;
        }
        addSubscribe(NetCarApi.getInstance().queryUserQueryOrderInfo(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<OrderInfoEntity>handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfoEntity>() {
                    @Override
                    public void onNext(OrderInfoEntity model) {
                        closeDialog();
                        // A null vehicle shows a placeholder saying trip information is being
                        // fetched instead of car details.
                        OrderInfoEntity.VehicleInfoBean vehicleInfo = model.getVehicleInfo();
                        if (vehicleInfo == null) {
                            tvCarInfo.setText("行程信息获取中...");
                        } else {
                            // The text is the plate, three spaces, then colour·model, with the
                            // series appended directly. For example, plate A1, colour white, model
                            // M and series S give "A1   white·MS".
                            tvCarInfo.setText(String.format("%s   %s·%s%s",
                                    vehicleInfo.getVno(), vehicleInfo.getColor(), vehicleInfo.getModel(), vehicleInfo.getSeries()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        closeDialog();
                    }
                }));
    }

    /**
     * 报警
     */
    private void alarm() {
        showDialog();
        // Longitude comes before latitude, joined by a comma; lng 116.4 and lat 39.9 give
        // "116.4,39.9".
        String position = DataUtil.getLocInfo().lng + "," + DataUtil.getLocInfo().lat;
        // There is no handleResult step here, so the raw Result reaches onNext, which only closes
        // the dialog. Failures show a toast with the error message.
        addSubscribe(NetCarApi.getInstance().alarm("0", "0", DataUtil.getLocInfo().address,
                orderCode, position)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result model) {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        closeDialog();
                    }
                }));
    }

    public void call110() {
        // Shows the number 110 with call and cancel buttons. Only the call button dials, through
        // PhoneUtils; cancel passes no handler.
        CommonDialogUtil.showNoTitleDialog(this,
                "110", getString(R.string.wm_call),
                view -> PhoneUtils.callPhoneNOAct(this, "110"),
                getString(R.string.wm_cancel), null);
    }
}
