/*
 * Opens external map apps for route planning or navigation to a destination, and converts
 * coordinates between the BD-09 and GCJ-02 systems. Each goTo method builds an app-specific URI in
 * a StringBuffer, wraps it in a VIEW intent pinned to that app's package with setPackage, and
 * starts it; every one except goToNaviActivity catches and prints any exception. Installation is
 * checked by isInstallByRead against PackageManager, and showNaviWindow uses those checks to
 * decide whether to show a chooser popup or a toast. The conversion helpers share x_pi and the
 * 0.0065/0.006 offsets: gd2bd adds the offsets and rounds to 6 decimals, while bd2gd and
 * bd09_To_Gcj02 subtract them and do not round.
 */
package com.selrelor.dayango.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.view.dialog.WMNaviPopupWindow;

import java.math.BigDecimal;

public class NaviUtils {
    public static double pi = Math.PI;
    /**
     * Scale applied to the coordinates inside the small sin/cos correction terms of every
     * conversion below; the forward (gd2bd) and inverse (bd2gd, bd09_To_Gcj02) transforms only
     * undo each other if they use the same value.
     */
    public static double x_pi = 52.35987755982988;
    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;

    /**
     * These package names are used both to pin launch intents and for the install checks, so a
     * wrong value makes the app look uninstalled and leaves setPackage with no activity to start.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";
    public static final String PN_GOOGLE_MAP = "com.google.android.apps.maps";

    /**
     * Coordinates and flags are appended as given, with no conversion or validation, so the caller
     * must already pass coordinates in the system the target app expects.
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat,
                                        String lon, String dev, String style) {

        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append(sourceApplication);
        // poiname is optional: null or "" leaves the parameter out of the URI entirely.
        if (!TextUtils.isEmpty(poiname)) {
            stringBuffer.append("&poiname=");
            stringBuffer.append(poiname);
        }
        stringBuffer.append("&lat=");
        stringBuffer.append(lat);
        stringBuffer.append("&lon=");
        stringBuffer.append(lon);
        stringBuffer.append("&dev=");
        stringBuffer.append(dev);
        stringBuffer.append("&style=");
        stringBuffer.append(style);

        // This method has no try block and no install check, so if the pinned package is absent,
        // startActivity's ActivityNotFoundException reaches the caller.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 高德地图路线规划，目的地已是高德坐标
     *
     * @param context
     * @param endLngLat_gd09_lng 目的地经度（高德坐标）
     * @param endLngLat_gd09_lat 目的地纬度（高德坐标）
     * @param navi_type          路线类型 t，为空时为 2
     */
    public static void goToGaoDeMapWithGaodeCoordinate(Context context, double endLngLat_gd09_lng, double endLngLat_gd09_lat,
                                                       String navi_type) {
        try {

            // Both null and "" become "2", so the URI always carries a t value.
            if (TextUtils.isEmpty(navi_type)) navi_type = "2"; // 默认为 2

            // The install check runs before any URI is built; without the app, the user only sees
            // a toast.
            if (isInstallGaoDeMap()) {
                StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan?sourceApplication=")
                        .append(AppUtils.getAppName(context));
                stringBuffer.append("&dlat=");
                stringBuffer.append(endLngLat_gd09_lat);
                stringBuffer.append("&dlon=");
                stringBuffer.append(endLngLat_gd09_lng);
                stringBuffer.append("&dev=");
                // dev is fixed at 0 here, unlike goToNaviActivity, which takes it from the caller.
                stringBuffer.append(0);
                stringBuffer.append("&t=");
                stringBuffer.append(navi_type);

                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德地图路线规划，目的地为百度坐标，先转换为高德坐标
     *
     * @param context
     * @param endLngLat_bd09_lat bd09坐标
     * @param navi_type          路线类型 t，为空时为 2
     */
    public static void goToGaoDeMap(Context context, String endLngLat_bd09_lng, String endLngLat_bd09_lat, String navi_type) {
        try {

            // The strings are parsed with Double.valueOf; a null or non-numeric value throws, and
            // the catch below only prints the trace, so nothing is shown to the user.
            double[] mapLatLon = NaviUtils.bd09_To_Gcj02(Double.valueOf(endLngLat_bd09_lng), Double.valueOf(endLngLat_bd09_lat));

            if (TextUtils.isEmpty(navi_type)) navi_type = "2"; // 默认为 2

            // bd09_To_Gcj02 returns {lat, lng}, so element 0 is the latitude and element 1 the
            // longitude.
            String endLat_gd09 = mapLatLon[0] + "";
            String endLng_gd09 = mapLatLon[1] + "";

            if (isInstallGaoDeMap()) {
                StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan?sourceApplication=")
                        .append(AppUtils.getAppName(context));
                stringBuffer.append("&dlat=");
                stringBuffer.append(endLat_gd09);
                stringBuffer.append("&dlon=");
                stringBuffer.append(endLng_gd09);
                stringBuffer.append("&dev=");
                stringBuffer.append(0);
                stringBuffer.append("&t=");
                stringBuffer.append(navi_type);

                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度地图路线规划，起点为当前定位
     *
     * @param context
     * @param endLat_bd09 目的地纬度（bd09坐标）
     * @param endLng_bd09 目的地经度（bd09坐标）
     * @param navi_type   0 为驾车 driving，其余为步行 walking
     */
    public static void goToBaiduMap(Context context, String endLat_bd09, String endLng_bd09, String navi_type) {
        try {
            if (isInstallBaiDuMap()) {
                Intent intent = new Intent();
                // Only the exact string "0" selects driving; for example, null, "", "1" or "2" all
                // produce mode=walking.
                if (!TextUtils.isEmpty(navi_type) && navi_type.equals("0"))
                    navi_type = "driving";// 0是驾车，其余为步行
                else navi_type = "walking";

                StringBuffer sb = new StringBuffer("baidumap://map/direction?");
                sb.append("origin=");
                // The origin is the app's stored current location from DataUtil.getLocInfo(), read
                // twice. The destination is passed on unconverted as lat,lng.
                sb.append(DataUtil.getLocInfo().lat);
                sb.append(",");
                sb.append(DataUtil.getLocInfo().lng);
                sb.append("&destination=");
                sb.append(endLat_bd09);
                sb.append(",");
                sb.append(endLng_bd09);
                sb.append("&mode=");
                sb.append(navi_type);
                intent.setData(Uri.parse(sb.toString()));
                intent.setPackage(PN_BAIDU_MAP);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装百度地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯地图路线规划，目的地先由百度坐标转换为高德坐标
     *
     * @param context
     * @param endLat_bd09
     * @param endLng_bd09
     * @param navi_type   0 为驾车 drive，其余为步行 walk
     */
    public static void goToTencentMap(Context context, String endLat_bd09, String endLng_bd09, String navi_type) {
        try {
            // The destination is converted to GCJ-02 before the URI is built. There is no install
            // check here, so a missing app only leads to a printed exception.
            double[] mapLatLon = NaviUtils.bd09_To_Gcj02(Double.valueOf(endLat_bd09), Double.valueOf(endLng_bd09));

            Intent intent = new Intent();
            if (!TextUtils.isEmpty(navi_type) && navi_type.equals("0"))
                navi_type = "drive";// 0是驾车，其余为步行
            else navi_type = "walk";

            StringBuffer sb = new StringBuffer("qqmap://map/routeplan?");
            sb.append("type=");
            sb.append(navi_type);
            sb.append("&tocoord=");
            // tocoord is written as latitude,longitude, taken from the {lat, lng} array.
            sb.append(mapLatLon[0]);
            sb.append(",");
            sb.append(mapLatLon[1]);
            sb.append("&referer=YOUR_TENCENT_MAP_KEY");
            intent.setData(Uri.parse(sb.toString()));
            intent.setPackage(PN_TENCENT_MAP);
            context.startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 谷歌地图导航
     *
     * @param context
     * @param endLat_bd09
     * @param endLng_bd09
     * @param navi_type   0 为驾车 d，其余为步行 w
     */
    public static void goToGoogleMap(Context context, String endLat_bd09, String endLng_bd09, String navi_type) {
        try {
            // 由百度坐标转换为高德坐标
            WmLngLatInfo lngLat_bdwm = bd2gd(new WmLngLatInfo(Double.valueOf(endLat_bd09), Double.valueOf(endLng_bd09)));
            double lantitude = lngLat_bdwm.getLantitude();
            double longitude = lngLat_bdwm.getLongitude();
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(navi_type) && navi_type.equals("0"))
                navi_type = "d";// 0是驾车，其余为步行
            else navi_type = "w";

            // There is no install check, and the "q=" value is built from the converted
            // coordinates with longitude first, then latitude.
            StringBuffer sb = new StringBuffer("google.navigation:q=");

            sb.append(longitude);
            sb.append(",");
            sb.append(lantitude);
            sb.append("&mode=");
            sb.append(navi_type);
            intent.setData(Uri.parse(sb.toString()));
            intent.setPackage(PN_GOOGLE_MAP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装
     */
    public static boolean isInstallByRead(String packageName) {
        // Asks PackageManager; the map apps are listed under <queries> in the manifest so that it
        // sees them.
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that
            // exception is the only signal of absence. Flag 0 requests no extra package details.
            MyApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstallBaiDuMap() {
        return isInstallByRead(PN_BAIDU_MAP);

    }

    public static boolean isInstallGaoDeMap() {
        return isInstallByRead(PN_GAODE_MAP);
    }

    public static boolean isInstallTencentMap() {
        return isInstallByRead(PN_TENCENT_MAP);
    }

    public static boolean isInstallGoogleMap() {
        return isInstallByRead(PN_GOOGLE_MAP);
    }

    public static void showNaviWindow(Context context, View anchor, String lat, String lng, WMNaviPopupWindow.OnNaviClickListener listener) {
        // Without location permission the method returns silently, with no popup and no toast.
        if (!PermissionRequestUtils.checkLocationPermission(context)) {
            return;
        }

        // Only the three apps checked here count, so having just the Google Maps package still
        // leads to the "no navi app" toast.
        if (isInstallBaiDuMap() || isInstallGaoDeMap() || isInstallTencentMap()) {

            WMNaviPopupWindow wmNaviPopupWindow = new WMNaviPopupWindow(context);
            // Each installed check runs again here, so every button reflects a fresh check.
            wmNaviPopupWindow.initBtn(isInstallBaiDuMap(), isInstallGaoDeMap(), isInstallTencentMap());
            wmNaviPopupWindow.setLocationInfo(lat, lng);
            wmNaviPopupWindow.setOnNaviClickListener(listener);
            wmNaviPopupWindow.show(anchor);

        } else {
            ToastUtil.showToast(context.getString(R.string.wm_sorry_no_navi_app));
        }
    }


    /**
     * 高德坐标转百度坐标，保留 6 位小数
     *
     * @param lngLat_gd 高德坐标
     */
    public static WmLngLatInfo gd2bd(WmLngLatInfo lngLat_gd) {

        // Forward transform: convert to polar form, nudge the radius and angle by small
        // sine/cosine terms, then shift by +0.0065 longitude and +0.006 latitude.
        double x = lngLat_gd.getLongitude(), y = lngLat_gd.getLantitude();

        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);

        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);

        // Both results are rounded to 6 decimals with HALF_UP by dataDigit.
        return new WmLngLatInfo(dataDigit(6, z * Math.cos(theta) + 0.0065),
                dataDigit(6, z * Math.sin(theta) + 0.006));

    }

    /**
     * 高德坐标转百度坐标，保留 6 位小数
     *
     * @param lng 高德经度
     * @param lat 高德纬度
     */
    public static LatLng gd2bd(double lng, double lat) {
        double x = lng, y = lat;

        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);

        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        // LatLng takes latitude first, so the sine term, shifted by 0.006, goes first and the
        // cosine term, shifted by 0.0065, second.
        return new LatLng(dataDigit(6, z * Math.sin(theta) + 0.006),
                dataDigit(6, z * Math.cos(theta) + 0.0065));
    }

    public static WmLngLatInfo bd2gd(WmLngLatInfo lngLat_bd) {
        // Inverse of gd2bd: the offsets are removed before the polar form, and the correction
        // terms are subtracted rather than added.
        double x = lngLat_bd.getLongitude() - 0.0065, y = lngLat_bd.getLantitude() - 0.006;

        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        // Unlike gd2bd, the result is not rounded.
        return new WmLngLatInfo(z * Math.cos(theta), z * Math.sin(theta));

    }

    /**
     * @param latLng_bd 百度坐标 "经度,纬度"
     * @return 高德坐标 "lng,lat"，格式不对时为空串
     */
    public static String bd2gdString(String latLng_bd) {
        // For example, "116.4,39.9" splits into two parts and is converted, while null, "",
        // "116.4" with no comma, and "1,2,3" all return "".
        if (!TextUtils.isEmpty(latLng_bd) && latLng_bd.contains(","))
        {
            String[] strings = latLng_bd.split(",");
            // split drops trailing empty strings, so "116.4," gives one element and returns "".
            if (strings.length != 2) return "";
            else {
                // Non-numeric parts make Double.valueOf throw NumberFormatException, which is not
                // caught here.
                String lngLatString = bd2gd(Double.valueOf(strings[0]), Double.valueOf(strings[1]));
                return lngLatString;
            }
        } else {
            return "";
        }
    }

    /**
     * @param longitude 百度经度
     * @param lantitude 百度纬度
     * @return lng,lat
     */
    public static String bd2gd(double longitude, double lantitude) {

        WmLngLatInfo lngLat_bd = new WmLngLatInfo(longitude, lantitude);

        double x = lngLat_bd.getLongitude() - 0.0065, y = lngLat_bd.getLantitude() - 0.006;

        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        WmLngLatInfo LngLat_gd = new WmLngLatInfo(z * Math.cos(theta), z * Math.sin(theta));

        // Output uses Java's default double formatting, "lng,lat", with no rounding, so many
        // decimal places may appear.
        return LngLat_gd.getLongitude() + "," + LngLat_gd.getLantitude();

    }

    static double dataDigit(int num, double data) {
        // new BigDecimal(double) keeps the exact binary value, so a number printed as ending in 5
        // can still round down if it is stored slightly below. Values exact in binary round as
        // expected: dataDigit(0, 2.5) gives 3.0 and dataDigit(0, -2.5) gives -3.0.
        BigDecimal bgData = new BigDecimal(data);
        BigDecimal bg = bgData.setScale(num, BigDecimal.ROUND_HALF_UP);
        return bg.doubleValue();
    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换 即 百度 转 谷歌、高德
     *
     * @param bd_lat
     * @param bd_lon
     * @return {纬度, 经度}
     */
    public static double[] bd09_To_Gcj02(double bd_lat, double bd_lon) {
        // Same arithmetic as bd2gd, but the argument order is (lat, lon) and the result is a {lat,
        // lng} array.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        double[] gps = new double[]{gg_lat, gg_lng};
        return gps;
    }
}
