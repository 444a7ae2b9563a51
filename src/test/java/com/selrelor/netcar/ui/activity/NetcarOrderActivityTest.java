package com.selrelor.netcar.ui.activity;

import static com.selrelor.netcar.NetcarRide.backend;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.NetcarRide;
import com.selrelor.netcar.ui.adapter.RateAdapter;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetcarSearchRecodeEntity;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.selrelor.netcar.util.NetCarUpdateAddressDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A ride as the home screen starts it once a destination is chosen: the estimate, the order, a
 * driver taking it (the driver's side is the backend's), and the trip as the app follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetcarOrderActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
    }

    @Before
    public void startApp() throws Exception {
        NetcarRide.startApp();
    }

    static NetCarAddressPointInfo place(String name, double lat, double lng) {
        NetCarAddressPointInfo p = new NetCarAddressPointInfo();
        p.setName(name);
        p.setAddress(name + "路1号");
        p.setLat(lat);
        p.setLng(lng);
        return p;
    }

    /** The ride as the home screen starts it once a destination is chosen: the estimate first. */
    static NetcarOrderActivity estimate() {
        ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                .withSerializable("IsComputeForecastFee", true)
                .withSerializable("planFromAddress", place("天府广场", 30.6598, 104.0657))
                .withSerializable("planToAddress", place("春熙路", 30.6570, 104.0810))
                .navigation(RuntimeEnvironment.getApplication());
        NetcarOrderActivity order = openStarted(NetcarOrderActivity.class);
        // 1,498 m and 179 s: 10 + 2.5 a km + 0.5 a minute
        waitFor(() -> "15.23".equals(text(order, R.id.tv_estimate_price)));
        return order;
    }

    /** The estimate, then the call. */
    static NetcarOrderActivity callCar() {
        NetcarOrderActivity order = estimate();
        order.findViewById(R.id.tv_call_netcar).performClick();
        waitFor(() -> shown(order, R.id.ll_seek_car));
        return order;
    }

    /** The text of a view that the screen may have replaced since (its panels are rebuilt). */
    static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static boolean shown(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    static String orderCode() {
        return NetCarApi.getInstance().queryUserCheck().blockingFirst().getData().getOrderCode();
    }

    /** A driver's step (the driver's app is the backend's), and the push that tells the app. */
    static void driver(String code, String status) {
        backend.store.driveSpecial(code, status);
        EventBus.getDefault().post(new UpdateOrderTipEvent("13"));
    }

    static OrderInfoEntity order(String code) {
        return NetCarApi.getInstance().queryUserQueryOrderInfo(code).blockingFirst().getData();
    }

    @After
    public void leave() {
        NetcarRide.closeAll();
    }

    @Test
    public void theEstimateInDetailWithTheRates() {
        NetcarRide.login("13800000204");
        NetcarOrderActivity order = estimate();
        order.findViewById(R.id.ll_estimate_price).performClick();
        ValuationRulesActivity rules = openStarted(ValuationRulesActivity.class);
        assertEquals("10.00元", text(rules, R.id.tv_start_price));
        assertEquals("3.74元", text(rules, R.id.tv_mileage_price));
        RateAdapter rates = (RateAdapter) ((RecyclerView) rules.findViewById(R.id.rv_rate)).getAdapter();
        waitFor(() -> rates.getData().size() == 4);
        assertEquals("里程费", rates.getData().get(1).getFeeDesc());
        assertEquals("2.50元/公里", rates.getData().get(1).getFeeInfo());
    }

    @Test
    public void orderFollowAndChangeDestination() {
        NetcarRide.login("13800000201");
        NetcarRide.verify("李四", "510104199001011231");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        driver(code, "1");
        waitFor(() -> "王师傅".equals(text(order, R.id.tv_driver_name)));

        driver(code, "3");
        waitFor(() -> shown(order, R.id.ll_bottom_update_address));
        // a destination searched for before is offered again
        NetCarAddressPointInfo earlier = place("宽窄巷子", 30.6636, 104.0536);
        NetcarSearchRecodeEntity history = new NetcarSearchRecodeEntity();
        history.getList().add(earlier);
        SPUtils.saveString(order, DataUtil.SP_KEY_SEARCH_TO_ADDRESS_RECORD, JSON.toJSONString(history));

        order.findViewById(R.id.ll_bottom_update_address).performClick();
        NetcarSearchActivity search = openStarted(NetcarSearchActivity.class);
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("宽窄巷子", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_search_address)).getText().toString());
        rows.getChildAt(0).performClick();
        assertTrue(search.isFinishing());

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetCarUpdateAddressDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        waitFor(() -> "宽窄巷子".equals(order(code).getPlanToName()));
    }

    @Test
    public void cancelWithTheFeeThenPayIsRefusedByThePayService() {
        NetcarRide.login("13800000202");
        NetcarRide.verify("李四", "510104199001011232");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        driver(code, "1");
        waitFor(() -> shown(order, R.id.ll_bottom_three));
        assertEquals("取消订单", text(order, R.id.tv_bottom_three));

        order.findViewById(R.id.ll_bottom_three).performClick();
        NetcarTripCancelActivity cancel = openStarted(NetcarTripCancelActivity.class);
        TextView confirm = cancel.findViewById(R.id.tv_confirm);
        // the driver has the order: cancelling now costs the fee
        waitFor(() -> "取消并支付5.00元".equals(confirm.getText().toString()));
        confirm.performClick();
        waitFor(() -> cancel.payView != null && cancel.payView.isShown());
        assertEquals("8", order(code).getStatus());
        assertEquals("5.00", order(code).getWaitAmount());

        cancel.payView.findViewById(R.id.rv_alipay).performClick();
        cancel.payView.findViewById(R.id.pay_btn).performClick();
        // the Alipay stand-in answers "not paid": the screen says so, the fee stays due
        waitFor(cancel::isFinishing);
        assertEquals("8", order(code).getStatus());
        assertEquals("5.00", order(code).getWaitAmount());
    }
}
