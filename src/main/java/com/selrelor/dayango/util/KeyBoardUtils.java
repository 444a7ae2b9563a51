/*
 * Hides or shows the soft keyboard through InputMethodManager, and reports keyboard height changes
 * by watching global layout passes of the activity's decor view. observeSoftKeyboard registers a
 * listener and returns it. The caller must keep that listener and later pass it to
 * removeSoftKeyboardObserver, because removal needs the same instance.
 */
package com.selrelor.dayango.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示、隐藏与状态监听
 */
public class KeyBoardUtils {

    /**
     * 隐藏软键盘（当前获得焦点的 View）
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used instead, so hiding still
        // works from any screen state.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as hideKeyBoard, kept as a second entry point.
     */
    public static void closeSoftInputKeyboard(Activity activity) {
        hideKeyBoard(activity);
    }

    /**
     * 为当前获得焦点的 View 弹出软键盘
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens if no view has focus, because showSoftInput needs the view that will
        // receive the input.
        if (view != null && imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 监听软键盘显示/隐藏：可见区域比窗口高度小出屏幕高度 1/4 以上时认为键盘显示
     *
     * @return 注册的监听，页面销毁时交给 removeSoftKeyboardObserver
     */
    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
                                                                             final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starting at -1 means the first layout pass always differs from the measured height
            // and is reported, even when the keyboard is closed (height 0).
            private int previousHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // The keyboard height is the root view height minus the bottom of the visible
                // frame. With a root height of 1920 and rect.bottom of 1100, the height is 820.
                // That exceeds 1920 / 4 = 480, so visible is true.
                int keyboardHeight = decorView.getRootView().getHeight() - rect.bottom;
                // onGlobalLayout runs on every layout pass, so the listener is called only when
                // the measured height actually changes.
                if (keyboardHeight != previousHeight) {
                    previousHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(keyboardHeight,
                            keyboardHeight > decorView.getRootView().getHeight() / 4);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeSoftKeyboardObserver(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }
}
