/*
 * Shows short Toasts through one shared instance, cancelling the previous toast before each show
 * so that at most one of its toasts is on screen. Gravity, background and text colour settings are
 * held in static fields, so once set they apply to every later show until set again. One show
 * styles the system toast's own message view and sets its text. The other inflates a layout and
 * shows it as the toast's whole view.
 */
package com.component.base.util;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    private static ToastUtils mToastUtils;
    /**
     * -1 means unset. As an ARGB int, -1 is opaque white, so passing it as a colour leaves the
     * default colour in place.
     */
    private static int mGravity = -1;
    private static int mBgColor = -1;
    private static int mBgResource = -1;
    private static int mMsgColor = -1;

    private ToastUtils() {

    }

    public static ToastUtils getInstance() {
        if (mToastUtils == null) {
            synchronized (ToastUtils.class) {
                if (mToastUtils == null) {
                    mToastUtils = new ToastUtils();
                }
            }
        }
        return mToastUtils;
    }


    private View mToastView;
    private TextView mTvMsg;
    Toast mToast;

    private void init(Context context) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        mToastView = mToast.getView();
        // Looks up the text view by android.R.id.message, and the colour settings in show style
        // that view.
        mTvMsg = (TextView) mToastView.findViewById(android.R.id.message);
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public void setBgColor(@ColorInt int backgroundColor) {
        this.mBgColor = backgroundColor;
    }

    public void setBgResource(@DrawableRes int bgResource) {
        this.mBgResource = bgResource;
    }

    public void setMsgColor(@ColorInt int msgColor) {
        this.mMsgColor = msgColor;
    }

    private static View getView(Context context, @LayoutRes int resource) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(resource, null);
    }

    public void show(Context context, CharSequence text) {
        cancelToast();
        init(context);
        if (mGravity != -1) {
            mToast.setGravity(mGravity, 0, 0);
        }

        if (mBgColor != -1) {
            mTvMsg.setBackgroundColor(mBgColor);
        }

        if (mMsgColor != -1) {
            mTvMsg.setTextColor(mMsgColor);
        }

        if (mBgResource != -1) {
            mToastView.setBackgroundResource(mBgResource);
        }

        // Empty or null text shows nothing, though the previous toast has already been cancelled.
        if (!TextUtils.isEmpty(text)) {
            mToast.setText(text);
            mToast.show();
        }
    }

    public void show(Context context, @LayoutRes int layoutId) {
        cancelToast();
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        mToastView = getView(context, layoutId);
        mToast.setView(mToastView);
        // Only gravity and the background resource apply here; colours and text are left to the
        // inflated layout.
        if (mGravity != -1) {
            mToast.setGravity(mGravity, 0, 0);
        }

        if (mBgResource != -1) {
            mToastView.setBackgroundResource(mBgResource);
        }

        mToast.show();

    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
