/*
 * String helpers that format resource templates, replace an empty server message with a default
 * resource text, print money amounts with two decimals, and split strings while dropping empty
 * pieces.
 */
package com.selrelor.evcos.util;

import android.content.Context;
import android.text.TextUtils;

import com.selrelor.dayango.R;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * @breif 格式化字符串
     */
    public static String format(Context context, int formatStrId, Object... formatArgs) {
        String format = context.getString(formatStrId);
        // String.format uses the default locale, which affects decimal separators.
        return format(format, formatArgs);
    }

    public static String format(String formatStr, Object... formatArgs) {
        String ret = String.format(formatStr, formatArgs);
        return ret;
    }

    public static String handleResultMessagee(Context context, String resultMessage) {
        if(TextUtils.isEmpty(resultMessage)) {
            // A null or empty message is replaced by the evcos_result_message_null resource text.
            return context.getString(R.string.evcos_result_message_null);
        }
        else {
            return resultMessage;
        }
    }

    /**
     * 格式化金额
     */
    public static String formatFee(String fee) {
        // A missing amount prints as "--" rather than a number.
        if(TextUtils.isEmpty(fee)) return "--";

        // Unparsable text leaves fFee at 0, so "abc" prints "0.00", while "3.5" prints "3.50".
        float fFee = 0 ;
        try {
            fFee = Float.valueOf(fee);
        }
        catch(Exception ex) {
            //忽略错误
        }

        // Values within 0.001 of zero, such as -0.0004, print as "0.00" instead of "-0.00".
        if(Math.abs(fFee - 0) <= 0.001) {
            return "0.00";
        }

        return String.format("%.2f", fFee);
    }

    public static String formatFee(double fee) {
        if(Math.abs(fee - 0) <= 0.001) {
            return "0.00";
        }
        return String.format("%.2f", fee);
    }

    /**
     * Returns null when either argument is empty. strSpit is a regular expression, and empty
     * pieces are dropped, so ("a,,b", ",") gives ["a", "b"].
     */
    public static List<String> spitString(String src, String strSpit) {
        if(TextUtils.isEmpty(src) || TextUtils.isEmpty(strSpit)) {
            return null;
        }

        List<String> lst = new ArrayList<>();
        String[] spit = src.split(strSpit);
        if(spit != null && spit.length > 0) {
            for(int i = 0; i < spit.length; i++) {
                if(!TextUtils.isEmpty(spit[i])){
                    lst .add(spit[i]);
                }
            }
        }
        return lst;
    }

}
