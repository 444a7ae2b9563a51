/*
 * Drives the screens a user passes through before a rental order, under Robolectric, against one
 * local Backend shared by every test in the class. Each test signs in its own phone number, builds
 * an activity from an intent carrying the extras that screen reads, then uses await to poll until
 * the asynchronous server answers reach the views before it clicks on. The search test collects
 * the event a picked place posts on the default EventBus; the model test follows each started
 * intent from the model list to the confirm screen and on to the paid order's detail, changing the
 * backend's minimum rental days between two submits. The photo test writes its own JPEG into the
 * cache directory and reads it back through the preview screen.
 */
package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selrelor.travel.TravelUser.tap;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.wxapi.WeChatApp;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateSearchEvent;
import com.selrelor.travel.model.TravelOrderParameterBean;
import com.selrelor.travel.ui.activity.ImmediateSearchActivity;
import com.selrelor.travel.ui.activity.TravelOrderInfoActivity;
import com.selrelor.travel.ui.activity.TravelOrderSureInfoActivity;
import com.selrelor.travel.ui.activity.TravelSelectCarActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The rental screens a user goes through before an order: finding a place for an instant rental,
 * and choosing the model of a booked rental.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelScreensTest {
    /**
     * Started once before the first test and stopped once after the last, so every test's orders
     * and balances stay in the same store.
     */
    private static Backend backend;
    /**
     * JUnit 4 builds a fresh instance for each test, so this list starts empty in each one and
     * only fills while the instance is registered on the EventBus.
     */
    private final List<ImmediateSearchEvent> picked = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // The returned port is built into the base URL the app's API calls are pointed at, and it
        // is set before any test builds an activity.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Subscribe
    public void onPicked(ImmediateSearchEvent event) {
        picked.add(event);
    }

    @Test
    public void searchAPlaceAndTheMapGoesThere() {
        TravelUser.signIn(backend, "13800000021");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmediateSearchActivity.class)
                .putExtra("open_city", "成都市、北京市");
        ImmediateSearchActivity search = Robolectric.buildActivity(ImmediateSearchActivity.class, intent).setup().get();
        assertEquals("已开通城市：成都市、北京市", ((TextView) search.findViewById(R.id.tv_open_city)).getText().toString());
        EditText keyword = search.findViewById(R.id.et_search);

        // a search with nothing typed is refused on the screen
        keyword.setText("  ");
        // Simulates the keyboard's search key. The await keeps polling because the sign-in's toast
        // can still be the latest one until the refusal replaces it.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the refusal", () -> "请输入目的地".equals(TravelUser.toast()));

        keyword.setText("网点1");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView places = search.findViewById(R.id.rv_location);
        await("the places", () -> places.getAdapter().getItemCount() > 0);
        // A RecyclerView has no child views until it is measured and laid out. Zero for both specs
        // means UNSPECIFIED, and the layout box gives the first row a place to be bound.
        places.measure(0, 0);
        places.layout(0, 0, 720, 1280);
        // Registering only around the click keeps the list to the event from this one tap.
        // Unregistering right after stops the default bus from holding on to this test instance.
        EventBus.getDefault().register(this);
        places.getChildAt(0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, picked.size());
        // 成都市网点1 lies at (30.6698, 104.0757)
        assertEquals(30.6698, picked.get(0).getLatLng().latitude, 1e-6);
        assertEquals(104.0757, picked.get(0).getLatLng().longitude, 1e-6);
        // Picking a place also closes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void chooseAModelForTheBookedTimes() throws Exception {
        TravelUser.signIn(backend, "13800000022");
        TravelOrderParameterBean times = new TravelOrderParameterBean();
        // Pickup is a day from now and return two days after that: 2 × 86,400,000 ms = 172,800,000
        // ms. These two days are what the minimum-rental check later refuses against three.
        long pick = System.currentTimeMillis() + 86400000L;
        times.pickTime = String.valueOf(pick);
        times.returnTime = String.valueOf(pick + 2 * 86400000L);
        times.fromBno = "5101001";
        times.toBno = "5101001";
        times.cityCode = "510100";
        times.endCityCode = "510100";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelSelectCarActivity.class)
                .putExtra("orderParamInfo", times);
        TravelSelectCarActivity select = Robolectric.buildActivity(TravelSelectCarActivity.class, intent).setup().get();
        WMRefreshView list = select.findViewById(R.id.rv_car);
        // Reaches into the refresh view's layout: its first child is a group whose second child is
        // the list itself.
        RecyclerView cars = (RecyclerView) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(1);
        await("the models in stock", () -> cars.getAdapter().getItemCount() == 2);
        // An exact 720×1280 box gives both stocked models a row. The second row, index 1, is the
        // SUV01 model that the next screen receives.
        cars.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        cars.layout(0, 0, 720, 1280);
        cars.getChildAt(1).performClick();

        // The model list's launch is captured as an intent, not run. The confirm screen is then
        // built by hand from that same intent.
        Intent sure = TravelUser.started(select);
        assertEquals(TravelOrderSureInfoActivity.class.getName(), sure.getComponent().getClassName());
        AuthVehicleListInfo chosen = (AuthVehicleListInfo) sure.getSerializableExtra("vehicleListInfo");
        assertEquals("SUV01", chosen.getVtno());
        assertEquals(times.pickTime, ((TravelOrderParameterBean) sure.getSerializableExtra("orderParamInfo")).pickTime);

        // the booking is confirmed (the order carries the car-key SDK's device id) and paid with WeChat
        TravelOrderSureInfoActivity confirm = Robolectric.buildActivity(TravelOrderSureInfoActivity.class, sure).setup().get();
        TextView total = confirm.findViewById(R.id.tv_order_total_cost);
        await("the price", () -> total.getText().length() > 0);
        assertEquals("紧凑型SUV远途S5", ((TextView) confirm.findViewById(R.id.tv_car_modle)).getText().toString());
        // the user adds an option service (送车上门), which the order then costs too
        RecyclerView options = confirm.findViewById(R.id.rv_option_service);
        await("the option services", () -> options.getAdapter().getItemCount() == 2);
        // AT_MOST lets the list take only the height of its rows. The layout then uses that
        // measured height, so both option rows are bound.
        options.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 720, options.getMeasuredHeight());
        options.getChildAt(1).performClick();
        // the operator rents for three days at least: the two booked days are refused
        backend.store.minRentDays = 3;
        tap(confirm, R.id.tv_submit_order);
        await("the refusal", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.view.dialog.CommonDialog);
        TextView refusal = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertTrue(refusal.getText().toString(), refusal.getText().toString().endsWith("不足最短租期3天"));
        // Dismissing the refusal and setting the minimum back to one day lets the second submit
        // pass. Resetting matters too because the store is shared by the other tests.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        backend.store.minRentDays = 1;
        tap(confirm, R.id.tv_submit_order);
        // The payment choice opens as a popup window, not a dialog, so the application's shadow is
        // polled for it.
        await("the pay window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the balance is not offered here
        assertEquals(View.GONE, pay.findViewById(R.id.ll2_rl1).getVisibility());
        // WeChat (played by the test) takes the request, its server reports the payment, and the
        // app opens the paid order: waiting for the car, nothing due
        WeChatApp.install();
        pay.findViewById(R.id.ll2_rl2).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        WeChatApp.pays(backend.store, done -> await("WeChat's pay request", done));
        // The confirm screen starts the order detail itself once the payment is reported.
        TravelOrderInfoActivity info = TravelUser.next(confirm, TravelOrderInfoActivity.class);
        TextView status = info.findViewById(R.id.tv_order_status);
        await("the paid order", () -> "等待取车".equals(status.getText().toString()));
        assertTrue(confirm.isFinishing());
        assertEquals(View.GONE, info.findViewById(R.id.rl_no_pay).getVisibility());
        assertEquals("已付费用", ((TextView) info.findViewById(R.id.tv_cost_hint)).getText().toString());
        // The confirm screen's total, stripped of everything but digits and dots, must match the
        // detail's total with 元 appended. For example, "¥300.00" becomes "300.00", which is
        // compared with "300.00元".
        assertEquals(total.getText().toString().replaceAll("[^0-9.]", "") + "元",
                ((TextView) info.findViewById(R.id.tv_total_cost)).getText().toString());
        // This phone number orders nothing else in the class, so the first entry of the first page
        // of ten is this booking. Status "1" with nothing waiting to be paid shows it as paid.
        com.selrelor.travel.model.TravelOrder order = TravelApi.getInstance().queryTravelOrderList(null, 1, 10).blockingFirst().data.getOrderList().get(0);
        assertEquals("1", order.status);
        assertEquals("0.00", order.waitAmount);
    }

    @Test
    public void previewACarPhotoAlreadyTaken() throws Exception {
        // a photo of the damage report (CarPartActivity keeps each one it took as a JPEG file)
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "1.jpg");
        // 64×48 pixels is a 4:3 frame, the ratio the drawable is checked against: 64 × 3 = 192 =
        // 48 × 4.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(android.graphics.Color.RED);
        // The stream is closed before the preview is built, so the whole file is on disk when the
        // screen reads it.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.selrelor.travel.ui.activity.CarPhotoPreviewActivity.class)
                .putExtra("path", photo.getAbsolutePath());
        com.selrelor.travel.ui.activity.CarPhotoPreviewActivity preview =
                Robolectric.buildActivity(com.selrelor.travel.ui.activity.CarPhotoPreviewActivity.class, intent).setup().get();
        android.widget.ImageView shown = preview.findViewById(R.id.iv_photo);
        // The image is set after the screen starts, so the drawable is polled for.
        await("the photo", () -> shown.getDrawable() != null);
        // the 4:3 photo, fitted to the screen
        assertEquals(shown.getDrawable().getIntrinsicWidth() * 3, shown.getDrawable().getIntrinsicHeight() * 4);
        // JPEG is lossy, so the sampled pixel is checked as strongly red with almost no green
        // rather than as an exact colour. The hex value is given as the failure message.
        int pixel = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.red(pixel) > 240 && android.graphics.Color.green(pixel) < 16);
    }
}
