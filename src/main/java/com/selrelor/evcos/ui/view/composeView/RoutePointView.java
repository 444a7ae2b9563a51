/*
 * A compound input row for one route point: it inflates a layout holding an edit field and a close
 * icon, and exposes that field's text, hint and focus. It also holds a RoutePointInfo, which it
 * stores but never reads itself. Taps on the close icon go to a ClosePointListener set by the
 * owner.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.RoutePointInfo;

public class RoutePointView extends LinearLayout {
    private RoutePointInfo routePointInfo;
    private EditText etPoint;
    private ImageView ivClose;
    private ClosePointListener listener;

    public RoutePointView(@NonNull Context context) {
        this(context,null);
    }

    public RoutePointView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoutePointView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_evcos_route_point, this);
        etPoint = findViewById(R.id.et_point);
        ivClose = findViewById(R.id.iv_close_point);
        // The listener is checked on each tap rather than when the click handler is registered,
        // because setClosePointListener may be called after inflation or never; with no listener
        // set, a tap does nothing.
        ivClose.setOnClickListener(v -> {
            if(listener != null){
                listener.close();
            }
        });
    }

    public EditText getEtPoint(){
        return etPoint;
    }


    public void setEtPointHint(String text){
        etPoint.setHint(text);
    }

    public void setFocus(){
        etPoint.requestFocus();
    }

    /**
     * Overridden so that a caller asking whether this row has focus gets the inner EditText's
     * focus state, since setFocus moves focus to that field and not to the LinearLayout.
     */
    @Override
    public boolean isFocused(){
        return etPoint.isFocused();
    }

    public String getText(){
        return etPoint.getText().toString();
    }
    public void setText(String text){
        etPoint.setText(text);
    }

    public RoutePointInfo getRoutePointInfo() {
        return routePointInfo;
    }

    public void setRoutePointInfo(RoutePointInfo routePointInfo) {
        this.routePointInfo = routePointInfo;
    }

    public void setClosePointListener(ClosePointListener listener){
        this.listener = listener;
    }

    public interface ClosePointListener{
        void close();
    }

}
