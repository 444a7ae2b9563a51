/*
 * Small string helpers: emptiness checks that also treat the text "null" as empty, money
 * formatting, comma joining, and building web URLs that carry the current user's Base64-encoded
 * phone number as the p query parameter.
 */
package com.selrelor.dayango.util;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.selrelor.dayango.pojo.NewUserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StringUtils {
  public static boolean isEmpty(@Nullable CharSequence str) {
    return str == null || str.length() == 0;
  }

  /**
   * A String argument picks this overload, so "NULL" counts as empty, while the CharSequence
   * version above would report it as non-empty.
   */
  public static boolean isEmpty(String str) {
    return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
  }

  public static String getMoneySpaceStr(double money) {
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    // For example, 3.5 becomes "3.50 元"; the pattern always keeps two decimals.
    return String.format("%s 元", decimalFormat.format(money));

  }

  public static String getIntegerMoney(String money) {
    // Drops the last three characters, so "12.50" becomes "12"; inputs of three characters or
    // fewer come back unchanged.
    if (money.length() > 3) {
      return String.format(money.substring(0, money.length() - 3));
    } else {
      return String.format(money);
    }
  }

  public static String getNotNullStr(String str) {
    if (isEmpty(str)) {
      return "";
    } else {
      return str;
    }
  }

  public static String getNotNullStr(String str, String replace) {
    if (isEmpty(str)) {
      return replace;
    } else {
      return str;
    }
  }

  public static ArrayList<String> covertMapToArrayList(Map<Integer, String> intialFilterList) {
    ArrayList<String> option = new ArrayList<>();
    for (Map.Entry<Integer, String> entry_date : intialFilterList.entrySet()) {
      String item = entry_date.getValue();
      option.add(item);
    }
    return option;
  }

  @SuppressLint("NewApi")
  public static String arrayToStrWithComma(String[] needChange) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < needChange.length; i++) {
      sb.append(needChange[i]);
      // Example: {"a","b","c"} gives "a,b,c", and an empty array gives an empty string.
      if (i + 1 == needChange.length) {
        // 如果是数组最后一项，则不必拼接逗号
      } else {
        // 如果不是是数组最后一项，则需要拼接逗号
        sb.append(",");
      }
    }
    return sb.toString();
  }

  @SuppressLint("NewApi")
  public static String arrayToStrWithComma(List<?> needChange) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < needChange.size(); i++) {
      sb.append(needChange.get(i));
      if (i + 1 == needChange.size()) {
        // 如果是数组最后一项，则不必拼接逗号
      } else {
        // 如果不是是数组最后一项，则需要拼接逗号
        sb.append(",");
      }
    }
    return sb.toString();
  }

  public static String getTargetUrl(String URL) {
    if (TextUtils.isEmpty(URL)) return "";
    NewUserInfo newUserInfo = DataUtil.getCurrentUser();
    // Without a logged-in user, p stays empty and the URL still ends with a bare p= parameter.
    String p = "";
    if (newUserInfo != null) {
      p = Base64.encodeToString(newUserInfo.getPhone().trim().getBytes(), Base64.NO_WRAP);
    }
    String url;
    // A URL without "?" gets "?p=" appended; otherwise "&p=" is appended even if p is already
    // present, unlike in getReplaceTargetUrl.
    if (!URL.contains("?")) {
      url = URL + "?p=" + p;
    } else {
      url =URL + "&p=" + p;
    }
    LogUtil.e("url -->" + url);
    return url;
  }

  public static String getReplaceTargetUrl(String url) {
    if (TextUtils.isEmpty(url)) return "";
    NewUserInfo newUserInfo = DataUtil.getCurrentUser();
    String p = "";
    if (newUserInfo != null) {
      p = Base64.encodeToString(newUserInfo.getPhone().trim().getBytes(), Base64.NO_WRAP);
    }
    if (!url.contains("?")) {
      url = url + "?p=" + p;
    } else {
      // Replaces the value of an existing p parameter and keeps the others; appends p if absent.
      int start = url.indexOf("?p=");
      if (start < 0) start = url.indexOf("&p=");
      if (start >= 0) {
        // Example: in "a?x=1&p=old&y=2", "&p=" is found at 5, so start becomes 8 and end is 11,
        // giving "a?x=1&p=" + p + "&y=2".
        start += 3;
        int end = url.indexOf('&', start);
        url = url.substring(0, start) + p + (end < 0 ? "" : url.substring(end));
      } else {
        url = url + "&p=" + p;
      }
    }
    LogUtil.e("url -->" + url);
    return url;
  }
  public static void setEditSelection(EditText editText){
    if (editText!=null){
      // Moves the cursor to the end of the current text; a null EditText is ignored.
      editText.setSelection(editText.getText().length());
    }
  }
}
