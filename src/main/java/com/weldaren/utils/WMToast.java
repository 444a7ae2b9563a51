/*
 * Shows one reusable custom toast in the centre of the screen, with message text and an optional
 * icon, and hides it after a fixed delay. Public calls run show directly on the main thread or
 * post it to the context's main looper, so the shared static views, the pending hide task and the
 * isToastShowing flag are touched only from the main thread. While a toast is up, further show
 * calls are dropped. M_HIDE cancels the toast and clears the flag, either after its delay or
 * through closeToast.
 */
package com.weldaren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.R;

public class WMToast {

    public static final int ALERT_FAILED = 0;
    public static final int ALERT_OK = 1;
    public static final int ALERT_NONE = 2;
    public static final int ALERT_ERROR = 3;

    private WMToast() { }

    /**
     * Bound to the main looper, so M_HIDE always runs on the UI thread whichever thread scheduled
     * it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    private static TextView mTextView;
    private static ImageView icon_alert;


    /**
     * 隐藏Toast的Runnable
     **/
    private static final Runnable M_HIDE = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel(); isToastShowing = false;
            }


        }
    };

    /**判断当前Toast是否正在显示
     * */
    private static boolean isToastShowing = false;

    /**
     * 吐丝出来
     * @param context
     * @param aMsg
     * @param alertType   0 ---  failed
     *                        1 --ok
     *                        2  非
     *                        3 ---错误
     */
    public static void showWMToast(final Context context, final String aMsg,final int alertType) {
        if (checkThread()) {
            try {
                show(context, aMsg, 0,alertType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Handler(getMainLooper(context)).post(new Runnable() {
                @Override
                public void run() {
                    try {

                        show(context, aMsg, 0,alertType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Same as the three-argument form with type 2, so no icon is shown.
     */
    public static void showWMToast(final Context context, final String aMsg) {
        Log.d("MTC_TAG", "shoWMToast: "+aMsg);
        if (checkThread()) {
            try {
                show(context, aMsg, 0,2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Handler(getMainLooper(context)).post(new Runnable() {
                @Override
                public void run() {
                    try {

                        show(context, aMsg, 0,2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
    private static boolean checkThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        return false;
    }

    public static Looper getMainLooper(Context context) {
        return context.getMainLooper();
    }

    @SuppressWarnings("all")
    private static void show(Context context,String msg, int duration,int showType) throws Exception {

        // A null context or empty text returns silently and leaves any toast already on screen
        // untouched.
        if (context == null || TextUtils.isEmpty(msg)) {//传入的参数为空 不做处理
            return;
        }
        // The flag is set just before show and cleared only by M_HIDE, so a message that arrives
        // in between is dropped, not queued.
        if(isToastShowing){
            return;
        }

        // Drops any hide that is still queued, for example one posted by closeToast when nothing
        // was showing, so it cannot cancel the toast about to appear.
        handler.removeCallbacks(M_HIDE);
        int delay = 0;
        // Callers always pass 0, which gives 2000 ms. A value of 1 would give 3500 ms, and any
        // other value leaves 0, so the hide runs on the next main-loop pass.
        switch (duration) {
            case 0:
                delay = 2000;
                break;
            case 1:
                delay = 3500;
                break;
        }

        // The views are inflated once with the first caller's context and reused afterwards; only
        // the text and the icon change. Types 0 and 1 both show the ok icon, 3 shows the other
        // icon and 2 hides it. Any other type keeps the icon state from the last toast.
        if (mToast != null && mTextView != null){
            mTextView.setText(msg);
            if(showType==2){
                icon_alert.setVisibility(View.GONE);
            }else if(showType==0) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.icon_toast_ok);
            }else if(showType==1) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.icon_toast_ok);
            }else if(showType==3) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.group_4ic_2px);
            }
        }
        else{
            // On first use, a type outside 0 to 3 leaves the icon as the layout defines it.
            mToast = new Toast(context);
            View mView = View.inflate(context,R.layout.wmtoast,null);
            mTextView = (TextView) mView.findViewById(R.id.tv_msg);
            icon_alert = (ImageView) mView.findViewById(R.id.icon_alert);
            if(showType==2){
                icon_alert.setVisibility(View.GONE);
            }else if(showType==0){
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.icon_toast_ok);
            }else if(showType==1) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.icon_toast_ok);
            }else if(showType==3) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.group_4ic_2px);
            }

            mTextView.setText(msg);
            // 0 and 1 match Toast.LENGTH_SHORT and LENGTH_LONG. The hide posted below cancels the
            // toast after its own delay, separately from this setting.
            mToast.setDuration(duration);
            if (mView.getParent() != null) {
                WindowManager mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWM.removeView(mView);
            }

            mToast.setView(mView);
            mToast.setGravity(Gravity.CENTER,0,0);
        }

        handler.postDelayed(M_HIDE, delay);
        isToastShowing = true;
        mToast.show();

    }


    /**
     * 手动关闭
     */
    public void closeToast() {
        // Posts M_HIDE rather than running it, so the cancel and the flag reset happen on the main
        // thread.
        handler.post(M_HIDE);
    }


}
