/*
 * Shows a full-screen popup with three choice buttons and divider views between them. Set which
 * buttons appear with initBtn, then call setLocationInfo and setOnNaviClickListener before show().
 * A tap on any visible button hands the tapped view and the stored latitude and longitude strings
 * to the listener, then closes the popup. A tap on the root view outside the buttons closes it
 * without a callback.
 */
package com.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class WMNaviPopupWindow extends PopupWindow {

    private TextView btnBaiDu;
    private TextView btnGaoDe;
    private TextView btnTencent;
    private View viewLine;
    private View viewTencentLine;
    private Context mContext;
    private OnNaviClickListener mListener;
    /**
     * Latitude and longitude strings passed to the listener unchanged; both stay null until
     * setLocationInfo is called.
     */
    private String mLat;
    private String mLon;

    /**
     * The context is stored before init() because init() inflates the layout with it.
     */
    public WMNaviPopupWindow(Context context) {
        mContext = context;
        init();
    }

    /**
     * 经纬度
     * @param lat
     * @param lon
     */
    public void setLocationInfo(String lat,String lon) {
        mLat = lat;
        mLon = lon;
    }


    public void setOnNaviClickListener(OnNaviClickListener listener){
        mListener = listener;
    }

    /**
     * 初始化按钮
     * @param hasBaiDu
     * @param hasGaoDe
     * @param hasTencent
     */
    public void initBtn(boolean hasBaiDu,boolean hasGaoDe,boolean hasTencent){
        btnBaiDu.setVisibility(hasBaiDu?View.VISIBLE:View.GONE);
        btnGaoDe.setVisibility(hasGaoDe?View.VISIBLE:View.GONE);
        btnTencent.setVisibility(hasTencent?View.VISIBLE:View.GONE);
        // viewLine ends up visible only when hasBaiDu is true and at least one of hasGaoDe or
        // hasTencent is true. For example, true/false/true shows it; with hasBaiDu false it is
        // always gone.
        if (hasBaiDu&&hasGaoDe){
            viewLine.setVisibility(hasBaiDu&&hasGaoDe?View.VISIBLE:View.GONE);
        }else {
            viewLine.setVisibility(hasBaiDu&&hasTencent?View.VISIBLE:View.GONE);
        }
        // The second divider appears only when both the second and third buttons are visible.
        viewTencentLine.setVisibility(hasGaoDe&&hasTencent?View.VISIBLE:View.GONE);
    }

    private void init(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.wm_popupwindow_navi,null);
        setContentView(view);
        btnBaiDu = (TextView) view.findViewById(R.id.btn_baidu);
        btnGaoDe = (TextView) view.findViewById(R.id.btn_gaode);
        viewLine = view.findViewById(R.id.view_baidu_line);
        btnTencent = (TextView) view.findViewById(R.id.btn_tencent);
        viewTencentLine = view.findViewById(R.id.view_gaode_line);

        btnBaiDu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a button tap does nothing and the popup stays open.
                if (null != mListener){
                    mListener.onNaviClickListener(v,mLat,mLon);
                    dismiss();
                }
            }
        });

        btnGaoDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener){
                    mListener.onNaviClickListener(v,mLat,mLon);
                    dismiss();
                }
            }
        });

        btnTencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener){
                    mListener.onNaviClickListener(v,mLat,mLon);
                    dismiss();
                }
            }
        });

        // The buttons handle their own clicks, so this dismiss only runs for taps on the rest of
        // the full-screen root view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
            }
        });

        // Gives the popup a background, made outside-touchable and focusable, so that touches
        // outside it and the back key can close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View view){
        // Shows the popup centered in the window of the given view, with no offset.
        showAtLocation(view, Gravity.CENTER,0,0);
    }

    public interface OnNaviClickListener{
        void onNaviClickListener(View view, String lat, String lon);
    }

}
