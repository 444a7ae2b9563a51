/*
 * Shows a three-second CookieBar banner at the top of the given activity with a message and an
 * optional icon. It shows nothing unless that activity is on top and the app is in the foreground,
 * and the banner can be swiped away.
 */
package com.selrelor.netcar.util;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.base.util.ActivityUtils;
import com.selrelor.dayango.R;

import org.aviran.cookiebar.CookieBar;

public class NoticeViewUtil {
    public static void show(Activity context, String msg, @DrawableRes Integer iconRes) {
        // Compared by the activity's simple class name, so a call from a screen that is not on top
        // is dropped.
        if (!ActivityUtils.isTopActivity(context, context.getClass().getSimpleName())) {
            return;
        }

        if (!ActivityLifecycleUtil.isAppForeground()) {
            return;
        }
        CookieBar.build(context)
                .setCustomView(R.layout.layout_net_car_notice)
                .setCustomViewInitializer(view -> {
                    TextView tvMsg = view.findViewById(R.id.tv_msg);
                    ImageView ivIcon = view.findViewById(R.id.iv_icon);
                    tvMsg.setText(msg);
                    // A null icon keeps whatever image the layout defines.
                    if (iconRes != null) {
                        ivIcon.setImageResource(iconRes);
                    }
                })
                .setDuration(3000L)
                .setCookiePosition(Gravity.TOP)
                .setEnableAutoDismiss(true)
                .setSwipeToDismiss(true)
                .show();
    }
}
