/*
 * Shows custom centered toasts built from common_toast_layout. It keeps one shared Toast so that
 * each new message cancels the one before it.
 */
package com.selrelor.dayango.util;

import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;

public class ToastUtil {

  private static Toast mToast;

  /**
   * Resolves the string resource through the application context before showing it.
   */
  public static void showToast(int msg) {
    show(MyApplication.getContext().getString(msg), null);
  }

  public static void showToast(String msg) {
    show(msg, null);
  }

  public static void showToast(String msg, @DrawableRes Integer resId) {
    show(msg, resId);
  }

  public static void cancelToast() {
    if (mToast != null) {
      mToast.cancel();
    }
  }

  private static void show(String msg, @DrawableRes Integer resId) {
    // Cancelling first means rapid calls replace the visible toast instead of queueing; makeText
    // gets empty text because initNormalView swaps in a custom view.
    cancelToast();
    mToast = Toast.makeText(MyApplication.getContext(), "", Toast.LENGTH_SHORT);
    initNormalView(msg, resId);
    mToast.show();
  }


  private static void initNormalView(String msg, @DrawableRes Integer resId) {
    View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.common_toast_layout, null);
    TextView tvToast = (TextView) view.findViewById(R.id.tv_message);
    ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
    // A null resId hides the icon, so plain-text toasts show only the message.
    if (resId == null) {
      ivImg.setVisibility(View.GONE);
    } else {
      ivImg.setImageResource(resId);
      ivImg.setVisibility(View.VISIBLE);
    }
    tvToast.setText(msg);
    mToast.setView(view);
    mToast.setGravity(Gravity.CENTER, 0, 0);
  }
}
