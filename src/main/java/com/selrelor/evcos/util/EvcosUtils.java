/*
 * Helpers for the charging-station screens. They format distances between Baidu map points, pick
 * the time-of-day fee entry that applies now, and copy text to the clipboard. They also open a
 * navigation-app chooser that reports the pick to analytics, build ids and coordinate strings, and
 * decide whether an "original" price should be shown beside the current one. Several checks turn
 * malformed input into false, null or zero instead of throwing.
 */
package com.selrelor.evcos.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.view.dialog.WMNaviPopupWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EvcosUtils {
    private static String TAG = "EvcosUtils";

    /**
     * DistanceUtil returns metres. For example, 850 gives "850米" and 12345 gives "12.35公里". At
     * 1,000,000 m and above, the value is divided by a million and printed with a k prefix, so
     * 2,500,000 gives "2.50k公里".
     */
    public static String getDistance(LatLng from, LatLng end) {
        double distance = DistanceUtil.getDistance(from, end);
        String strDistance = "";
        if (distance < 1000) {
            strDistance = String.format(Locale.getDefault(),"%.0f米", distance);
        } else if (distance < 1000000) {
            strDistance = String.format(Locale.getDefault(),"%.2f公里", distance / 1000);
        } else {
            strDistance = String.format(Locale.getDefault(),"%.2fk公里", distance / 1000000);
        }

        return strDistance;
    }

    /**
     * Whole kilometres drop their decimals. The tolerance is 0.001 km, which is 1 m, so 5000.8
     * gives "5公里" and 5234 gives "5.23公里". Distances under 1000 stay in metres.
     */
    public static String formatDistance(double distance) {

        String strDistance = "";
        if (distance < 1000) {
            strDistance = String.format(Locale.getDefault(),"%.0f米", distance);
        } else {
            double dKilometerDistance = distance/1000;
            long iKilometerDistance = (long)dKilometerDistance;
            if (Math.abs(dKilometerDistance - iKilometerDistance) <= 0.001) {
                strDistance = String.format(Locale.getDefault(),"%.0f公里", dKilometerDistance);
            } else {
                strDistance = String.format(Locale.getDefault(),"%.2f公里", dKilometerDistance);
            }
        }

        return strDistance;
    }

    /**
     * Each time string is read as a 5-character start, one separator, then the end, e.g.
     * "08:00-12:00" gives "08:00" and "12:00". The first entry for which
     * TimeUtil.isBelongEqualBegin returns true wins. A null list, an empty list, a short or null
     * time string, or no match all give null, and exceptions are logged.
     */
    public static ChargerStationDetail.TimeFee getCurrentTimeFee(ArrayList<ChargerStationDetail.TimeFee> timeFeeLst){
        try {
            if (timeFeeLst == null || timeFeeLst.size() <= 0) {
                return null;
            }
            for (int i = 0; i < timeFeeLst.size(); i++) {
                ChargerStationDetail.TimeFee timeFee = timeFeeLst.get(i);
                String startTime = timeFee.time.substring(0, 5);
                String endTime = timeFee.time.substring(6);
                if (TimeUtil.isBelongEqualBegin(startTime, endTime)) {
                    return timeFee;
                }
            }
        }catch (Exception e){
            LogUtil.logJsonSecondary("time style error:" + e.getMessage());
        }
        return null;
    }

    public static void CopyTextToClipboard(Context context,String text) {
        //前面几行代码得到剪贴板对象的引用
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //设置剪切板的内容为传递进来的内容
        myClipboard.setText(text);
    }

    /**
     * Each button id is mapped to its map app and to a code stored under "Pop up". The event is
     * sent only when analyticsId is non-empty. An unknown id opens nothing but still reports an
     * empty map.
     */
    public static void showNaviWindow(final Context context , View parentView, LatLng des, final String analyticsId){
        NaviUtils.showNaviWindow(context,parentView
                ,String.valueOf(des.latitude),
                String.valueOf(des.longitude), new WMNaviPopupWindow.OnNaviClickListener() {
                    @Override
                    public void onNaviClickListener(View view, String lat, String lng) {
                        Map<String, String> map = new HashMap<>();
                        switch (view.getId()) {
                            case R.id.btn_baidu:
                                map.put("Pop up", "01");
                                NaviUtils.goToBaiduMap(context, lat, lng, "0");
                                break;
                            case R.id.btn_gaode:
                                map.put("Pop up", "03");
                                NaviUtils.goToGaoDeMap(context, lat, lng, "0");
                                break;
                            case R.id.btn_tencent:
                                map.put("Pop up", "04");
                                NaviUtils.goToTencentMap(context, lat, lng, "0");
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(analyticsId)) {
                            WMAnalyticsUtils.onEvent(analyticsId, map);
                        }
                    }
                }
        );
    }

    /**
     * For example, ("A", "123") gives "A_123".
     */
    public static String getDissussBusinessId(String evcosType, String stationId){
        return evcosType + "_" +stationId;
    }

    /**
     * Six decimals per axis, e.g. (31.2304, 121.4737) gives "31.230400,121.473700". A null point
     * gives "".
     */
    public static String getLatLngString(LatLng latLng){
        if(latLng == null){
            return "";
        }
        String origin = String.format("%.6f", latLng.latitude) + "," +String.format("%.6f", latLng.longitude);
        return origin;
    }

    /**
     * Both axes must differ by less than 0.00001 degrees. Null points throw.
     */
    public static boolean isEqualsLatLng(LatLng latLng1, LatLng latLng2){
        return Math.abs(latLng1.latitude - latLng2.latitude) < 0.00001 &&
                Math.abs(latLng1.longitude - latLng2.longitude) < 0.00001;
    }

    /**
     * True only when the original fee is non-negative and strictly below fee. The fee is
     * converted through its shortest decimal string, for example 0.1 stays
     * 0.1.
     */
    public static boolean isValidOriginPrice(BigDecimal originFee, double fee){
        try {
            BigDecimal BFee = BigDecimal.valueOf(fee);
            if((originFee!= null) && (BFee != null) && (originFee.compareTo(BigDecimal.ZERO) >= 0) && (originFee.compareTo(BFee) <0) ){
                return true;
            }
        }catch (Exception ex){
            Log.e(TAG, "isValidOriginPrice ex: " + ex.getMessage());
        }
        return false;

    }

    /**
     * Accepts any non-empty string that parses to a double of at least 0. So "0" is valid, while
     * "-1", "abc" and "NaN" are not.
     */
    public static boolean isValidOriginPrice(String strPrice){
        if(TextUtils.isEmpty(strPrice)){
            return false;
        }
        try {
            double result = Double.valueOf(strPrice);
            return result >= 0;
        }catch(Exception ec){
            return  false;
        }
    }

    //优惠费率的费率值不小于0.0
    public static boolean isValidDelayFee(String strDelayFee){
        // Same rule as isValidOriginPrice(String): non-empty and parsing to a value of at least 0.
        if(TextUtils.isEmpty(strDelayFee)){
            return false;
        }
        try {
            double result = Double.valueOf(strDelayFee);
            return result >= 0;
        }catch(Exception ec){
            return  false;
        }
    }

    /**
     * At least one original fee must be valid. A missing original part falls back to the current
     * fee for that part, then the two totals are compared as floats. Example: origin electricity
     * "0.8", origin service "", electricity "1.0", service "0.5" gives 0.8+0.5 = 1.3 < 1.5, so
     * true. An unparseable fee counts as 0 through transformFlot.
     */
    public static boolean isValidOriginPrice(ChargerStationDetail.TimeFee timeFee){
        if(isValidOriginPrice(timeFee.originElectricityFee) || isValidOriginPrice(timeFee.originServiceFee)){
            String strOriginElectricityFee ;
            if(isValidOriginPrice(timeFee.originElectricityFee)){
                strOriginElectricityFee = timeFee.originElectricityFee;
            }else{
                strOriginElectricityFee = timeFee.electricityFee;
            }
            String strOriginServiceFee;
            if(isValidOriginPrice(timeFee.originServiceFee)){
               strOriginServiceFee =  timeFee.originServiceFee;
            }else{
                strOriginServiceFee =  timeFee.serviceFee;
            }
            float totalOriginFee = DataTransformUtil.transformFlot(strOriginElectricityFee) +
                    DataTransformUtil.transformFlot(strOriginServiceFee);
            float totalFee =  DataTransformUtil.transformFlot(timeFee.electricityFee) +
                    DataTransformUtil.transformFlot(timeFee.serviceFee);
            if(totalOriginFee < totalFee){
                return true;
            }
        }
        return false;
    }

    public static boolean isValidOriginPrice(String originElectricityFee, String originServiceFee, String electricityFee, String serviceFee){
        // Wraps the four strings in a temporary TimeFee so the same rule applies to loose values.
        ChargerStationDetail.TimeFee timeFee = new ChargerStationDetail.TimeFee();
        timeFee.originElectricityFee = originElectricityFee;
        timeFee.originServiceFee = originServiceFee;
        timeFee.electricityFee = electricityFee;
        timeFee.serviceFee = serviceFee;
        return isValidOriginPrice(timeFee);
    }

}
