/*
 * A TextView with centred text, the unselected route-station background and dark text, used to
 * show an operator name on a route marker; newInstance and setName only wrap the constructor and
 * setText.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 路线上电站的长条标记 (未选中): 运营商名字, 生成地图标记的图标
 */
public class RouteMakerLongBg extends TextView {

    public static RouteMakerLongBg newInstance(Context context) {
        return new RouteMakerLongBg(context);
    }

    public RouteMakerLongBg(Context context) {
        super(context);
        setBackgroundResource(R.drawable.evcos_route_station_nomal);
        setTextColor(Color.parseColor("#212121"));
        setGravity(Gravity.CENTER);
        // 8dp of horizontal and 4dp of vertical padding, converted to pixels by display density.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void setName(String name) {
        setText(name);
    }
}
