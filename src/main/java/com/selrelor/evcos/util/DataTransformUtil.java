/*
 * Lenient converters between strings and numbers. A parse failure is logged and turns into zero
 * rather than an exception, and float or double values are formatted through a DecimalFormat
 * pattern.
 */
package com.selrelor.evcos.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTransformUtil {
    private static String TAG = "DataTransformUtil";
    /**
     * Returns 0 when the string is null or malformed, so callers cannot tell a real "0" from a
     * failure. For example, "1.5" gives 1.5f and "abc" gives 0f.
     */
    public static float transformFlot(String strFloat){
        float result = 0f;
        try{
            result = Float.valueOf(strFloat);
        }catch(Exception e){
            Log.e(TAG, "transformFlot fail!strFloat:"+strFloat);
        }
        return result;
    }

    public static double transformDouble(String strDouble){
        double result = 0;
        try{
            result = Double.valueOf(strDouble);
        }catch(Exception e){
            Log.e(TAG, "transformFlot fail!strDouble:"+strDouble);
        }
        return result;
    }
    /**
     * Integer.valueOf rejects decimals, so "1.5" yields 0 here, not 1.
     */
    public static int transformInt(String strInt){
        int result = 0;
        try{
            result = Integer.valueOf(strInt);
        }catch(Exception e){
            Log.e(TAG, "transformFlot fail!strFloat:"+strInt);
        }
        return result;
    }

    /**
     * The pattern follows DecimalFormat syntax in the default locale. For example, "0.00" with
     * 1.5f gives "1.50".
     */
    public static String transformFloat2String(String formate, float value){
        DecimalFormat decimalFormat = new DecimalFormat(formate);
        String strValue = decimalFormat.format(value);
        return strValue;
    }
    public static String transformFloat2String(String formate, double value){
        DecimalFormat decimalFormat = new DecimalFormat(formate);
        String strValue = decimalFormat.format(value);
        return strValue;
    }
    /**
     * 判断字符串是否是数字组成
     */
    public static boolean isNumeric(String str) {
        // Matches any run of digits and dots, including none. So "" and "1.2.3" return true, while
        // "-1" and " 1" return false.
        Pattern pattern = Pattern.compile("[0-9.]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

}
