/*
 * Formats phone numbers for display by length and opens the dialer. A 10-character number is split
 * 3-3-4 with a chosen separator, and getCustomPhone2 also splits an 11-character number 3-4-4 with
 * spaces. Any other input, including null or empty, is returned unchanged.
 */
package com.selrelor.dayango.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 电话号码显示与拨号
 */
public class PhoneUtils {

    /**
     * 客服电话分段显示：4000000000 -> 400-000-0000，其它号码原样返回
     */
    public static String getCustomPhone(String phone) {
        return split(phone, "-");
    }

    /**
     * 号码分段显示（空格分隔）：4000000000 -> 400 000 0000，13812345678 -> 138 1234 5678
     */
    public static String getCustomPhone2(String phone) {
        // An 11-character number such as 13812345678 is cut at indexes 3 and 7, which gives 138
        // 1234 5678. Other lengths go on to the 10-character rule.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return split(phone, " ");
    }

    private static String split(String phone, String separator) {
        // Only an exact length of 10 is split. For example, 4000000000 becomes 400, 000 and 0000
        // joined by the separator.
        if (TextUtils.isEmpty(phone) || phone.length() != 10) {
            return phone;
        }
        return phone.substring(0, 3) + separator + phone.substring(3, 6) + separator + phone.substring(6);
    }

    /**
     * 打开拨号界面（不直接呼出，无需电话权限）
     */
    public static void callPhoneNOAct(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dialer start even when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
