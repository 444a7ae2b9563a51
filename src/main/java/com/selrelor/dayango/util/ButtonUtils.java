package com.selrelor.dayango.util;

/**
 * 防止按钮重复点击：同一个按钮 1 秒内的再次点击视为重复点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * @return true 为重复点击（并提示）
     */
    public static boolean isFastDoubleClick(int buttonId) {
        boolean fast = isFastDoubleClickNoToast(buttonId);
        if (fast) {
            ToastUtil.showToast("请勿重复点击");
        }
        return fast;
    }

    /**
     * @return true 为重复点击（不提示）
     */
    public static synchronized boolean isFastDoubleClickNoToast(int buttonId) {
        long time = System.currentTimeMillis();
        // Only the last id is remembered, so a click on a different button in between resets the
        // check.
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        lastButtonId = buttonId;
        // The time is updated on repeats too, so steady tapping under 1 s apart stays blocked.
        lastClickTime = time;
        return fast;
    }
}
