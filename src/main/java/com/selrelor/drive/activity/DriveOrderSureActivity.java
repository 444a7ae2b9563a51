/*
 * Confirms a self-drive rental. It receives the order parameters and the chosen vehicle as
 * Serializable extras and shows the trip summary. It requests a price quote and enables submission
 * only after that quote arrives. Submitting creates the order with the same parameters plus the
 * device id. On success it asks order lists to refresh, opens the order detail screen with the new
 * id, and closes itself. The two extras must both be present, because initView and both requests
 * read them without null checks.
 */
package com.selrelor.drive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.DeviceIdUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.drive.api.DriveApi;
import com.selrelor.drive.entity.CalCreateDriveOrderInfo;
import com.selrelor.drive.entity.DriveOrderParameterBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 自驾游确认订单：先按所选车型和时间试算费用，再提交下单，下单后进入订单详情去支付
 */
@Route(path = "/drive/DriveOrderSureActivity")
public class DriveOrderSureActivity extends BaseNewActivity {

    /**
     * Filled in initVariable under the keys "orderParamInfo" and "vehicleListInfo", the same keys
     * DriveSelectCarActivity uses when it opens this screen.
     */
    DriveOrderParameterBean mOrderParamInfo;
    AuthVehicleListInfo mVehicleListInfo;
    private TextView tvTotalCost;
    private View tvSubmit;

    @Override
    protected int setContentViewId() {
        return R.layout.drive_activity_order_sure;
    }

    @Override
    protected void initVariable() {
        mOrderParamInfo = (DriveOrderParameterBean) getIntent().getSerializableExtra("orderParamInfo");
        mVehicleListInfo = (AuthVehicleListInfo) getIntent().getSerializableExtra("vehicleListInfo");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.drive_order_sure_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The model name and series are joined with no separator. Pick-up and return times go through
     * DateUtils.formatTimes.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_car_modle)).setText(mVehicleListInfo.getModel() + mVehicleListInfo.getSeries());
        ((TextView) findViewById(R.id.tv_pickup_branch)).setText(mOrderParamInfo.fromName);
        ((TextView) findViewById(R.id.tv_return_branch)).setText(mOrderParamInfo.toName);
        ((TextView) findViewById(R.id.tv_pickup_time)).setText(DateUtils.formatTimes(mOrderParamInfo.pickTime));
        ((TextView) findViewById(R.id.tv_return_time)).setText(DateUtils.formatTimes(mOrderParamInfo.returnTime));
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvSubmit = findViewById(R.id.tv_submit);
        // Submit starts disabled, so an order can't be placed before the quote request has
        // succeeded.
        tvSubmit.setEnabled(false);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpCreateOrder();
            }
        });
    }

    @Override
    protected void httpGetData() {
        showDialog();
        // The quote request sends the city codes, both times, both branch numbers and the vehicle
        // type number. The result passes through RxUtil's scheduler and result-unwrapping
        // transformers.
        addSubscribe(DriveApi.getInstance().calByCreate(mOrderParamInfo.cityCode, mOrderParamInfo.endCityCode,
                mOrderParamInfo.pickTime, mOrderParamInfo.returnTime, mOrderParamInfo.fromBno, mOrderParamInfo.toBno,
                mVehicleListInfo.getVtno())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CalCreateDriveOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first, then the error message
                        // is shown. Submit stays disabled after a failed quote.
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CalCreateDriveOrderInfo data) {
                        closeDialog();
                        // The total amount is formatted with the wm_yuan_float string. Only after
                        // that is submit enabled.
                        tvTotalCost.setText(String.format(getString(R.string.wm_yuan_float), data.getTotalAmount()));
                        tvSubmit.setEnabled(true);
                    }
                }));
    }

    private void httpCreateOrder() {
        showDialog();
        // The second argument is passed as null. The device id, both coordinates and both branch
        // names are sent along with the fields used for the quote.
        addSubscribe(DriveApi.getInstance().createOrder(mOrderParamInfo.cityCode, null, DeviceIdUtils.getmDeviceID(this),
                mOrderParamInfo.endCityCode, mOrderParamInfo.takeLatLng, mOrderParamInfo.fromName, mOrderParamInfo.fromBno,
                mOrderParamInfo.pickTime, mOrderParamInfo.toBno, mOrderParamInfo.returnTime, mOrderParamInfo.returnLatLng,
                mOrderParamInfo.toName, mVehicleListInfo.getVtno())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderInfo data) {
                        closeDialog();
                        // Order list screens are told to refresh before navigation.
                        EventBus.getDefault().post(new UpdateOrderListEvent("12"));
                        Bundle bundle = new Bundle();
                        // The bundle key "orderId" matches the extra that DriveOrderInfoActivity's
                        // autowired injection reads into mOrderId.
                        bundle.putString("orderId", data.getOrderId());
                        PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                        // The confirm screen closes, so pressing back from the order detail does
                        // not return to a page that could submit the same order again.
                        finish();
                    }
                }));
    }
}
