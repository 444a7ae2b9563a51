/*
 * Shows the idle bottom panel of the immediate-rental screen with two actions, reserve and rent
 * now. The user's choice is posted as an ImmediateBottomViewEvent on the default EventBus instead
 * of being acted on here. The view also takes part in skinning: it registers with SkinManager
 * while its views are set up, and changeSkin swaps the rent-now button's background when a theme
 * arrives, until onDetachedFromWindow unregisters it.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 即时用车页面 - 默认显示
 **/

public class ImmediateDefaultView extends LinearLayout implements ISkinChange, View.OnClickListener {

    private Context mContext;

    private RelativeLayout mRlImmediateView;
    private LinearLayout llContent;

    private TextView tvImmediate;

    private ImmediatePayView mNoPayView;
    private ImmediatePayView ImmediateCarUseView;
    private ImmediatePayView ImmediateCarSeekView;

    public ImmediateDefaultView(Context context) {
        this(context, null);
    }

    public ImmediateDefaultView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so inflation, click binding and skin registration happen
     * once per instance, whichever way the view is created.
     */
    public ImmediateDefaultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_default, this);
        initView();
    }

    private void initView() {
        llContent = findViewById(R.id.ll_content);
        mRlImmediateView = findViewById(R.id.rl_immediate_view);
        tvImmediate = findViewById(R.id.tv_immediate);
        // Both click targets share this listener. The reserve row is bound without being kept in a
        // field because nothing else here touches it.
        tvImmediate.setOnClickListener(this);
        findViewById(R.id.ll_reserve).setOnClickListener(this);
        // Registration happens at construction and the matching unregister runs on detach, so
        // SkinManager holds this view from creation until it leaves the window.
        SkinManager.getInstance().register(this);
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refresh) {
        // Only the rent-now button is skinned, from the theme's image URL with
        // R.drawable.immediate_use_car_bg passed alongside it; the refresh flag does not change
        // what is loaded.
        SkinImageLoader.loadSkinUrl(mContext, tvImmediate, themeInfo.getImmediate_use_car_bg(), R.drawable.immediate_use_car_bg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View v) {
        ImmediateBottomViewEvent messageEvent;
        switch (v.getId()) {
            case R.id.ll_reserve:
                //预约
                messageEvent = new ImmediateBottomViewEvent("5_1", "预约");
                // Each tap only posts an event; the code strings "5_1" and "5_2" tell the two
                // choices apart.
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_immediate:
                //即时用车
                messageEvent = new ImmediateBottomViewEvent("5_2", "即时用车");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }
}
