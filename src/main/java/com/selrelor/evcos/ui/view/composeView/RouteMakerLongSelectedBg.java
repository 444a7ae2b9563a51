/*
 * A TextView with centred text, the selected route-station background and white text, used to show
 * an operator name on a route marker; newInstance and setName only wrap the constructor and
 * setText.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 路线上电站的长条标记 (选中): 运营商名字, 生成地图标记的图标
 */
public class RouteMakerLongSelectedBg extends TextView {

    public static RouteMakerLongSelectedBg newInstance(Context context) {
        return new RouteMakerLongSelectedBg(context);
    }

    public RouteMakerLongSelectedBg(Context context) {
        super(context);
        setBackgroundResource(R.drawable.evcos_route_station_selected);
        setTextColor(Color.parseColor("#FFFFFF"));
        setGravity(Gravity.CENTER);
        // 8dp of horizontal padding and half that vertically, in pixels after scaling by density,
        // the same as the unselected marker.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void setName(String name) {
        setText(name);
    }
}
