/*
 * Robolectric tests that walk the EV charging screens end to end against a Backend served on a
 * local port. The server starts once for the class and the user signs in over plain HTTP; before
 * each test signIn marks the app as started, puts that user into DataUtil, points ARouter's static
 * context at the current Application and grants location permissions. Tests open screens by route
 * with open, pick up each activity the app launches with next, and poll with waitFor, which moves
 * the main looper and real time forward together. The backend's store tops up balances and gives
 * out SMS codes, and post writes reviews straight to the server.
 */
package com.selrelor.evcos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * EV charging as a user goes through its screens, against the backend stand-in: scan a pile, start,
 * watch it charge, stop, pay the bill; the stations list and a station's detail; a device id
 * that is empty or unknown is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EvcosChargingTest {
    /**
     * The single account every test signs in as; its balance and orders build up across the tests,
     * because the store is never reset.
     */
    private static final String PHONE = "13900000001";
    private static Backend backend;
    /**
     * Base URL with the port chosen at start; post builds every request URL from it.
     */
    private static String api;
    /**
     * The data object of the one login reply; signIn reads its token and userId for each test
     * instead of logging in again.
     */
    private static JSONObject login;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // Port 0 lets the server pick a free port, and start returns it, so the URL is only known
        // at this point.
        api = "http://127.0.0.1:" + backend.start(0);
        System.setProperty("dayango.api.url", api);
        // signed in once: a second login ends the first token, and the app, started again for
        // each test with the last test's user still in DataUtil's static, asks the account with
        // it and, told the token is out, drops the user six seconds later, in the middle of a test
        post("/dy-user-api/api/user/28/getVerifyCode", "phone=" + PHONE);
        // The verification code is read from the backend's store, which holds the code the
        // getVerifyCode call just made.
        login = post("/dy-user-api/api/user/28/login",
                "phone=" + PHONE + "&type=1&verifyCode=" + backend.store.smsCode(PHONE)).getJSONObject("data");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Signed in as the login screen does: SMS code, login, the user kept in DataUtil. */
    @Before
    public void signIn() throws Exception {
        // Assume skips the test instead of failing it when the evcos route group class cannot be
        // loaded (see screensInBuild).
        Assume.assumeTrue("the EV screens join the build with their route table", screensInBuild());
        // the launcher has run (AppNavigateActivity marks the app as started)
        Class<?> status = Class.forName("com.selrelor.dayango.util.AppStatusManager");
        // Looked up by name: AppStatusManager.getInstance() is invoked with a null target as a
        // static method, then setAppStatus(1) on the instance it returns.
        status.getMethod("setAppStatus", int.class).invoke(status.getMethod("getInstance").invoke(null), 1);
        NewUserInfo user = new NewUserInfo();
        user.setPhone(PHONE);
        user.setUserToken(login.getString("token"));
        user.setId(login.getString("userId"));
        // The same token for every test, so no second login takes place to end it.
        DataUtil.setCurrentUser(user);
        // routes opened without a context start from the Application ARouter was initialised
        // with, which in one JVM is the first test's: point it at this test's
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, application());
        // Granted on this test's Application, which is a new one for each test.
        shadowOf(application()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void scanStartStopAndPay() throws Exception {
        // Gives the balance something for the bill after stopping to be paid from.
        backend.store.topUp(PHONE, 100);
        Activity scan = open("/evcos/QrCodeActivity", "QrCodeActivity", null);
        // the back camera's preview shows the pile's QR code
        android.view.SurfaceView preview = scan.findViewById(R.id.sv_preview);
        for (android.view.SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        // mCamera is private, so it is read by reflection; its preview size sets the frame the
        // scanner decodes.
        java.lang.reflect.Field field = scan.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(scan);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is encoded at exactly the preview size, so each matrix position maps to one
        // luma byte of the frame.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("ST1-1", com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes; a
        // 640x480 preview, for example, needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the frame reads as a grey image once its luma plane
        // is written.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255; only the first width*height
                // bytes, the Y plane, are written.
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame to the callback that the scan screen registered, as a camera frame
        // would be.
        shadowOf(camera).invokePreviewCallback(nv21);
        Activity start = next("StartChargeActivity");
        // The gun number on the start screen is the text decoded from the frame, so the scan
        // result reached the next screen.
        assertEquals("ST1-1", ((TextView) start.findViewById(R.id.tv_gun_no)).getText().toString());

        start.findViewById(R.id.tv_start_charge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the starting dialog asks the pile after a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity charging = next("ChargingActivity");
        assertEquals("ST1-1", ((TextView) charging.findViewById(R.id.tv_gun_no)).getText().toString());

        Thread.sleep(1000); // a fast pile charges about 0.02 kWh in a second: there is a bill to pay
        charging.findViewById(R.id.tv_stop_charge).performClick();
        // Stopping asks for confirmation in a dialog; its commit button is what leads on to the
        // pay screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        Activity pay = next("EvcosPayConfirmActivity");
        waitFor(() -> pay.findViewById(R.id.tv_pay).isEnabled());
        // the pay sheet opens once the balance is known: tap again until it does
        waitFor(() -> {
            pay.findViewById(R.id.tv_pay).performClick();
            return shadowOf(application()).getLatestPopupWindow() != null
                    && "PayPopupWindow".equals(shadowOf(application()).getLatestPopupWindow().getClass().getSimpleName());
        });
        View popup = shadowOf(application()).getLatestPopupWindow().getContentView();
        // Balance is picked as the payment method before paying; it was topped up at the start of
        // this test.
        popup.findViewById(R.id.rl_pay_balance).performClick();
        popup.findViewById(R.id.tv_pay_btn).performClick();
        Activity result = next("EvcosPayResultActivity");
        // The result screen counts as loaded once its station name is filled in.
        waitFor(() -> ((TextView) result.findViewById(R.id.tv_station_name)).length() > 0);
    }

    @Test
    public void emptyOrUnknownDeviceIdIsRefused() {
        // the scan screen's link, for a pile whose code can't be scanned
        open("/evcos/QrCodeActivity", "QrCodeActivity", null).findViewById(R.id.tv_input_device_id).performClick();
        Activity input = next("InputDeviceIdActivity");
        input.findViewById(R.id.tv_confirm).performClick();
        // The empty id is refused before any request, so the toast is there at once; the unknown
        // id below needs the server's answer, hence waitFor.
        assertEquals("请输入终端编号", toastText());

        ((EditText) input.findViewById(R.id.et_device_id)).setText("NOPE-1");
        input.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "电站不存在".equals(toastText()));
        // No further screen was started for the unknown id; the scan and input screens were
        // already taken from the queue by next.
        assertEquals(null, shadowOf(application()).getNextStartedActivity());
    }

    @Test
    public void stationListAndDetail() throws Exception {
        Intent list = new Intent().putExtra("evcosPostion", new com.baidu.mapapi.model.LatLng(30.66, 104.06))
                .putExtra("evcosPostionSearchFlag", false);
        // The position and search flag go in as extras, which open hands on through ARouter's
        // with.
        Activity stations = open("/evcos/EvcosStationListActivity", "EvcosStationListActivity", list);
        android.support.v7.widget.RecyclerView rows = recyclerIn(stations.findViewById(R.id.rv_refresh));
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);

        // Only the id and type are set; the detail screen loads everything else for ST1 from the
        // server.
        StationIntentData station = new StationIntentData();
        station.stationId = "ST1";
        station.evcosType = "1";
        Activity detail = open("/evcos/EvcosStationDetailActivity", "EvcosStationDetailActivity",
                new Intent().putExtra("stationIntentData", station));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_evcos_station_address)).length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.tv_evcos_station_address)).getText().toString().contains("充电路"));

        // saved, it is in the list's saved tab; unsaved, the open list drops it
        detail.findViewById(R.id.tv_my_save).performClick();
        // Any toast means the save request has been answered; its text is not checked.
        waitFor(() -> toastText() != null);
        stations.findViewById(R.id.tv_my_save).performClick();
        // After the list screen's save tab is tapped, the second child of its container is the
        // saved page.
        View saved = ((android.view.ViewGroup) stations.findViewById(R.id.fl_container)).getChildAt(1);
        android.support.v7.widget.RecyclerView savedRows = recyclerIn(saved);
        // Checked in order: rows exist, row 0 is bound, and it has a name view before the name is
        // matched; the && chain stops before any null is used.
        waitFor(() -> savedRows.getAdapter().getItemCount() > 0 && savedRows.findViewHolderForAdapterPosition(0) != null
                && textOf(savedRows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_location_name) != null
                && textOf(savedRows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_location_name).contains("充电站1"));
        detail.findViewById(R.id.tv_my_save).performClick();
        // Unsaved counts as either an empty list or a single row without a tv_location_name
        // TextView, which textOf reports as null.
        waitFor(() -> savedRows.getAdapter().getItemCount() == 0
                || savedRows.getAdapter().getItemCount() == 1 && savedRows.findViewHolderForAdapterPosition(0) != null
                && textOf(savedRows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_location_name) == null);

        // navigation offers the map apps on the phone: here there is none
        detail.findViewById(R.id.iv_take_navigate).performClick();
        assertEquals(detail.getString(R.string.wm_sorry_no_navi_app), toastText());
        // with one installed, it is offered
        android.content.pm.PackageInfo baiduMap = new android.content.pm.PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // A PackageInfo with only the package name, installed into the shadow package manager, is
        // what the second tap finds.
        shadowOf(application().getPackageManager()).installPackage(baiduMap);
        detail.findViewById(R.id.iv_take_navigate).performClick();
        assertTrue(shadowOf(application()).getLatestPopupWindow().isShowing());

        // the reviews, with one written earlier
        post("/dy-discuss-api/api/discuss/manager/28/add", "token=" + DataUtil.getCurrentUser().getUserToken()
                + "&businessId=ST1&businessType=2&discussType=1&discussContent=ok&fraction=5");
        detail.findViewById(R.id.tv_rating).performClick();
        Activity reviews = next("EvcosRatingListActivity");
        android.support.v7.widget.RecyclerView reviewRows = recyclerIn(reviews.findViewById(R.id.rv_refresh));
        waitFor(() -> reviewRows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void moreThanAPageOfReviewsLoadsTheNextPage() throws Exception {
        // 23 reviews make one page of 20 and 3 more, which is what the two counts below check.
        for (int i = 0; i < 23; i++) {
            post("/dy-discuss-api/api/discuss/manager/28/add", "token=" + DataUtil.getCurrentUser().getUserToken()
                    + "&businessId=ST5&businessType=2&discussType=1&discussContent=r" + i + "&fraction=4");
        }
        StationIntentData station = new StationIntentData();
        station.stationId = "ST5";
        Activity reviews = open("/evcos/EvcosRatingListActivity", "EvcosRatingListActivity",
                new Intent().putExtra("stationIntentData", station));
        android.support.v7.widget.RecyclerView rows = recyclerIn(reviews.findViewById(R.id.rv_refresh));
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        // scrolled to the end, the next page follows
        rows.scrollToPosition(19);
        waitFor(() -> rows.getAdapter().getItemCount() == 23);
    }

    @Test
    public void searchStationsAndOpenOne() {
        Activity search = open("/evcos/EvcosSearchActivity", "EvcosSearchActivity", null);
        EditText box = search.findViewById(R.id.et_search);
        // a search without network, then one that finds nothing: only the no-result block shows
        android.net.ConnectivityManager cm = application().getSystemService(android.net.ConnectivityManager.class);
        // Kept so the network can be put back after the offline search.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the first search goes through the app's offline path; the second,
        // with the network restored, reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        box.setText("无此站");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(cm).setActiveNetworkInfo(net);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
        // The no-network block from the first search must be hidden again once the second one has
        // been answered.
        assertEquals(View.GONE, search.findViewById(R.id.ll_no_network).getVisibility());

        box.setText("成都");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.support.v7.widget.RecyclerView found = search.findViewById(R.id.rv_station);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0 && found.findViewHolderForAdapterPosition(0) != null);
        String name = textOf(found.findViewHolderForAdapterPosition(0).itemView, R.id.tv_station_name);
        // The name is passed as the failure message, so a wrong row shows what it read.
        assertTrue(name, name.startsWith("成都市充电站"));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = next("EvcosStationDetailActivity");
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_evcos_station_address)).length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.tv_evcos_station_address)).getText().toString().startsWith("成都市充电路"));
    }

    @Test
    public void anUnpaidOrderInTheOrderListIsPaidAndShown() throws Exception {
        // charged earlier at ST2's fast gun, not paid yet
        backend.store.topUp(PHONE, 100);
        com.selrelor.evcos.api.EvcosApi ev = com.selrelor.evcos.api.EvcosApi.getInstance();
        ev.chargingApply("ST2-2", "1", "1").blockingFirst(); // never started: the next application cancels it
        // The application's reply carries the order number that start, query, stop and the later
        // checks all use.
        String order = ev.chargingApply("ST2-1", "1", "1").blockingFirst().getData().orderNo;
        ev.chargingStart(order, "ST2-1", "1").blockingFirst();
        ev.chargingQuery("1", order).blockingFirst();
        // A real second, not looper time, so the charge has an amount when it stops.
        Thread.sleep(1000);
        ev.chargingStop(order).blockingFirst();

        Activity orders = openOrders();
        android.support.v7.widget.RecyclerView rows = evcosOrders(orders);
        // Row 0 is taken as the unpaid order just stopped.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity pay = next("EvcosPayConfirmActivity");
        waitFor(() -> pay.findViewById(R.id.tv_pay).isEnabled());
        waitFor(() -> {
            pay.findViewById(R.id.tv_pay).performClick();
            return shadowOf(application()).getLatestPopupWindow() != null
                    && "PayPopupWindow".equals(shadowOf(application()).getLatestPopupWindow().getClass().getSimpleName());
        });
        View popup = shadowOf(application()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.rl_pay_balance).performClick();
        popup.findViewById(R.id.tv_pay_btn).performClick();
        // Only waits for the result screen to be started; this test does not check its content.
        next("EvcosPayResultActivity");

        // paid, the order opens its detail
        Activity again = openOrders();
        evcosOrders(again).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next("EvcosOrderDetailActivity");
        // The detail is ready once it shows the same order number the application returned.
        waitFor(() -> order.equals(((TextView) detail.findViewById(R.id.tv_order_no)).getText().toString()));
        assertTrue(((TextView) detail.findViewById(R.id.tv_station_name)).getText().toString().endsWith("充电站2"));
        // the operator's name from the operator list the app loads at its start
        assertEquals("示例充电", ((TextView) detail.findViewById(R.id.tv_operator)).getText().toString());

        // the station's recent charging counts it, not the cancelled application, and a start
        // the pile has not reported yet as not a success
        String starting = ev.chargingApply("ST2-2", "1", "1").blockingFirst().getData().orderNo;
        ev.chargingStart(starting, "ST2-2", "1").blockingFirst();
        StationIntentData station = new StationIntentData();
        station.stationId = "ST2";
        station.evcosType = "1";
        Activity st = open("/evcos/EvcosStationDetailActivity", "EvcosStationDetailActivity",
                new Intent().putExtra("stationIntentData", station));
        waitFor(() -> ((TextView) st.findViewById(R.id.tv_evcos_station_address)).length() > 0);
        assertEquals("1个", ((TextView) st.findViewById(R.id.tv_charg_number_of_time)).getText().toString());
        st.findViewById(R.id.rl_recent_charging_info).performClick();
        Activity recent = next("EvcosRecentChargingInformationActivity");
        waitFor(() -> "1".equals(textOf(recent.findViewById(R.id.fl_container), R.id.tv_success_num)));
        // Worked numbers: two attempts are counted, the paid order and the start not yet reported,
        // with one success, so the rate is 1 / 2 = 50.
        assertEquals("50", textOf(recent.findViewById(R.id.fl_container), R.id.tv_success_percent));
        // the two tabs side by side, the selected one told apart
        TextView day7 = recent.findViewById(R.id.tv_day7);
        TextView day30 = recent.findViewById(R.id.tv_day30);
        // Equal tops mean the two tabs are laid out on one row.
        assertEquals(day7.getTop(), day30.getTop());
        assertNotEquals(day7.getCurrentTextColor(), day30.getCurrentTextColor());
        android.support.v7.widget.RecyclerView charges = recyclerIn(recent.findViewById(R.id.fl_container));
        // Waiting for row 1 to be bound means both counted charges are on screen.
        waitFor(() -> charges.findViewHolderForAdapterPosition(1) != null);
        View latest = charges.findViewHolderForAdapterPosition(0).itemView;
        // Row 0, the newest, is the unreported start, shown as failed together with its maximum
        // current.
        assertEquals("失败 32.0A", textOf(latest, R.id.tv_success) + " " + textOf(latest, R.id.tv_max_electricity));
        // Ends the charge started above before the test returns.
        ev.chargingQuery("1", starting).blockingFirst();
        ev.chargingStop(starting).blockingFirst();
    }

    /** The orders screen, with the tabs the home screen takes from the server's module list. */
    private static Activity openOrders() {
        // MyApplication loads its module list at app start; the EV tab only exists once "evcos" is
        // in it.
        waitFor(() -> java.util.Arrays.asList(com.selrelor.dayango.MyApplication.mOrderModules).contains("evcos"));
        // Copied into MainActivity's static, because the order list is opened here without the
        // home screen having run.
        com.selrelor.dayango.ui.activity.MainActivity.mOrderModules = com.selrelor.dayango.MyApplication.mOrderModules;
        ARouter.getInstance().build("/auth/OrderListActivity").navigation(application());
        // Given with its full name because it is outside the evcos package; next only adds that
        // package to names without a dot.
        return next("com.selrelor.dayango.ui.activity.OrderListActivity");
    }

    private static android.support.v7.widget.RecyclerView evcosOrders(Activity orders) {
        // The EV orders page is found by its fragment class, among all fragments the order list
        // has added.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.selrelor.evcos.ui.fragment.EvcosOrderFragment) {
                android.support.v7.widget.RecyclerView rows = recyclerIn(f.getView());
                // Returns only once row 0 is bound, so callers can click it right away.
                waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
                return rows;
            }
        }
        throw new AssertionError("no EV order page");
    }

    @Test
    public void planARouteWithChargers() {
        // from the EV tab's route button: the start is my location, the end is searched
        Activity select = open("/evcos/RoutePointSelectActivity", "RoutePointSelectActivity", null);
        EditText end = select.findViewById(R.id.tv_end);
        end.requestFocus();
        end.setText("成都市网点1");
        // searched from the keyboard, the results' sheet is closed; the end box is tapped again and
        // the place picked from the list
        end.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shadowOf(application()).getLatestPopupWindow() != null && shadowOf(application()).getLatestPopupWindow().isShowing());
        // The sheet is closed with its cancel button, so the pick is made from the list under the
        // end box.
        shadowOf(application()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
        // A touch near the top-left corner of the box, sent as a down and an up event.
        tap(end, 5, 5);
        android.support.v7.widget.RecyclerView places = select.findViewById(R.id.rv_list_address);
        // Row 1 is the one picked, so at least two rows have to be bound first.
        waitFor(() -> places.getAdapter().getItemCount() > 1 && places.findViewHolderForAdapterPosition(1) != null);
        places.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity plan = next("RoutePlanningActivity");
        assertEquals("成都市网点1", ((TextView) plan.findViewById(R.id.tv_end)).getText().toString());
        // the two stations near the end, on the info bar and as markers on the map
        TextView stations = plan.findViewById(R.id.tv_station_number);
        waitFor(() -> stations.getText().toString().startsWith("2"));
        // The planned route is shared through RouterDataUtil's singleton; this reference is
        // compared by identity at the end.
        com.selrelor.evcos.pojo.route.WMRouteResult route = com.selrelor.evcos.util.RouterDataUtil.getInstance().getRouteResult();
        com.baidu.mapapi.map.MapView map = plan.findViewById(R.id.map_view);
        com.selrelor.evcos.pojo.StationListData first = route.stations.get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the markers and the line are drawn after a while
        // Centres the map on the first station at zoom 20, so its marker is near the middle of the
        // view.
        map.getMap().setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLngZoom(first.getPosition(), 20));
        // Taps 5 px above the middle of the map, where the first station's marker is after the
        // zoom.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
        // the tapped station's card
        waitFor(() -> first.stationName.equals(textOf(plan.findViewById(R.id.ll_bottom_container), R.id.tv_location_name)));

        // another preference plans the route again
        plan.findViewById(R.id.tv_route).performClick();
        // The route button opens a dialog of preferences; the no-highway row is the one picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_no_high_speed).performClick();
        assertEquals(plan.getString(R.string.path_plan_no_high_speed), ((TextView) plan.findViewById(R.id.tv_route)).getText().toString());
        // A new plan replaces the stored result, so the check is by identity, not by content.
        waitFor(() -> com.selrelor.evcos.util.RouterDataUtil.getInstance().getRouteResult() != route);
    }

    @Test
    public void leavingTheRouteAtOnceDoesNotCrash() {
        // A route is stored in RouterDataUtil for the planning screen before it opens, with a
        // start and end matching the extras below.
        com.selrelor.evcos.util.RouterDataUtil.getInstance().setRouteResult(com.selrelor.evcos.api.EvcosApi.getInstance()
                .getRouteWithStations("30.660000,104.060000", "30.700000,104.100000", "", 0).blockingFirst().getData());
        com.selrelor.evcos.pojo.RoutePointInfo start = new com.selrelor.evcos.pojo.RoutePointInfo();
        start.latLng = new com.baidu.mapapi.model.LatLng(30.66, 104.06);
        com.selrelor.evcos.pojo.RoutePointInfo end = new com.selrelor.evcos.pojo.RoutePointInfo();
        end.latLng = new com.baidu.mapapi.model.LatLng(30.7, 104.1);
        Intent intent = new Intent(application(), RoutePlanningActivity.class)
                .putExtra("start_point_key", (android.os.Parcelable) start).putExtra("end_point_key", (android.os.Parcelable) end);
        // closed before the markers (300 ms) and the line (500 ms) are drawn
        Robolectric.buildActivity(RoutePlanningActivity.class, intent).setup().pause().stop().destroy();
        // Runs the callbacks posted for 300 and 500 ms after the activity was destroyed; the test
        // passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aClosedRouteManagerHearsNoMoreAnswers() {
        // A one-element array, so the anonymous class can record the call.
        boolean[] heard = {false};
        com.selrelor.evcos.maproute.EvcosRouteManage routes = new com.selrelor.evcos.maproute.EvcosRouteManage(null, application()) {
            @Override
            public void onGetWalkingRouteResult(com.baidu.mapapi.search.route.WalkingRouteResult result) {
                heard[0] = true;
            }
        };
        routes.startRoute(new com.baidu.mapapi.model.LatLng(30.66, 104.06), new com.baidu.mapapi.model.LatLng(30.7, 104.1));
        // its screen closed before the answer came
        routes.destroy();
        // idle runs all that is posted to the main looper by now; the override must not have been
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard[0]);
    }

    @Test
    public void withNoBalanceStartingOffersThePrepaySheet() {
        com.selrelor.evcos.pojo.ChargingStationInfo info = new com.selrelor.evcos.pojo.ChargingStationInfo();
        info.stationName = "成都市网点1";
        info.connectorId = "ST1-1";
        info.balance = 0;
        Activity start = open("/evcos/StartChargeActivity", "StartChargeActivity", new Intent().putExtra("stationInfo", info));
        start.findViewById(R.id.tv_start_charge).performClick();
        // With a zero balance the start tap opens a popup sheet instead of starting the charge.
        View sheet = shadowOf(application()).getLatestPopupWindow().getContentView();
        com.selrelor.evcos.ui.view.composeView.PrepayEditView amount = sheet.findViewById(R.id.v_prepay);
        amount.getInputEditText().setText("50");
        // The amount typed into the sheet's edit box reads back unchanged.
        assertEquals("50", amount.getInputText());
    }

    // ---- helpers ----

    private static void tap(View view, float x, float y) {
        // Both events share the down time t, and the up is stamped 50 ms later, so the view sees
        // one tap.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String textOf(View parent, int id) {
        View v = parent.findViewById(id);
        // Null both when the id is missing and when it is not a TextView; callers test for null to
        // tell those rows apart.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static android.support.v7.widget.RecyclerView recyclerIn(View view) {
        // Depth-first: the view itself first, then each child in order; the first RecyclerView
        // found is returned, or null if there is none.
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = recyclerIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static boolean screensInBuild() {
        try {
            // ARouter's annotation processor generates this class for the "evcos" route group;
            // when it cannot be loaded, those routes are not in the build.
            Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$evcos");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Opens a screen through its route, as the app's own callers do. */
    private static Activity open(String path, String screen, Intent extras) {
        // A null Intent passes null to with; otherwise only its extras bundle goes with the route.
        ARouter.getInstance().build(path).with(extras == null ? null : extras.getExtras()).navigation(application());
        return next(screen);
    }

    @SuppressWarnings("unchecked")
    private static Activity next(String screen) {
        // Names with a dot are full class names; the rest are taken as screens in the evcos
        // activity package.
        String name = screen.contains(".") ? screen : "com.selrelor.evcos.ui.activity." + screen;
        Intent[] started = new Intent[1];
        // The matching intent is kept in the array, since the lambda cannot assign a local.
        waitFor(() -> (started[0] = nextStarted(application(), name)) != null);
        try {
            // Built from the intent the app actually started, so the screen gets the same extras.
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), started[0]).setup().get();
            // Lets the screen's first posted work run before the test uses it.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent nextStarted(Application app, String name) {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Intents for other screens are taken off the queue and dropped while searching, so a
        // later next cannot find them.
        while (i != null && !name.equals(i.getComponent().getClassName())) {
            i = shadowOf(app).getNextStartedActivity();
        }
        return i;
    }

    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 60 s; on timeout the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on too, so that the screens are laid out and drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String toastText() {
        // Null when no toast was shown or it has no custom view; the text is read from the view's
        // tv_message.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + path).openConnection();
        // setDoOutput makes HttpURLConnection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the Scanner return the whole reply as one token.
            JSONObject reply = new JSONObject(sc.useDelimiter("\\A").next());
            assertNotNull(reply);
            return reply;
        }
    }
}
