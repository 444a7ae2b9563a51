/*
 * Builds the bottom panel of the home screen. It inflates netcar_view_bottom, hides its order
 * description row, and puts a HomeNetCarContainerView into the ll_container slot. The state
 * methods only forward to that container, which decides which section is visible. Clicks on the
 * panel's own buttons are posted on the default EventBus as BottomViewEvent codes "01", "02" and
 * "03". The container posts codes "04" to "06" itself, and a subscriber such as
 * NetcarOrderFragment receives all of them.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.netcar.entity.BottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeNetCarBottomView extends LinearLayout implements View.OnClickListener{
    
    private Context mContext;
    private LinearLayout mLlAuthProposal, mLlSafetyCenter, mLlContainer;
    private WMPressImageView mIvDefaultNavigation;
    
    /**
     * 首页的容器视图
     */
    private HomeNetCarContainerView mContainerView;

    public HomeNetCarBottomView(Context context) {
        this(context,null);
    }

    public HomeNetCarBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeNetCarBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_bottom, this);
        initView();
    }

    private void initView(){
        mLlContainer = findViewById(R.id.ll_container);
        mLlAuthProposal = findViewById(R.id.ll_auth_proposal);
        mLlSafetyCenter = findViewById(R.id.ll_safety_center);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);

        // The container is built in code rather than taken from the layout, so it exists before
        // any of the forwarding methods can run.
        mContainerView = new HomeNetCarContainerView(mContext);

        // INVISIBLE rather than GONE, so the description row still keeps its space in the layout.
        findViewById(R.id.ll_order_desc).setVisibility(INVISIBLE);

        mLlContainer.addView(mContainerView);

        mContainerView.setOnClickListener(this);
        mLlAuthProposal.setOnClickListener(this);
        mLlSafetyCenter.setOnClickListener(this);
        mIvDefaultNavigation.setOnClickListener(this);
    }

    public void cityNotOpen(String cityNotOpenMessage) {
        mContainerView.cityNotOpen(cityNotOpenMessage);
    }

    public void notStartCity() {
        mContainerView.notStartCity();
    }

    public void setUpCarAddress(String UpCarAddress, String entCarAddress) {
        mContainerView.setUpCarAddress(UpCarAddress,entCarAddress);
    }

    public void setRunningOrder(String orderDesc, String carVno, String carModel, String driverName, String driverStar, String driverAllOrder) {
        mContainerView.setRunningOrder(orderDesc,carVno,carModel,driverName,driverStar,driverAllOrder);
    }

    @Override
    public void onClick(View v){
        // Each button maps to a fixed code: safety center posts "01", navigation posts "02", auth
        // proposal posts "03". The second argument is always empty.
        switch (v.getId()) {
            case R.id.ll_auth_proposal :
                BottomViewEvent messageEvent = new BottomViewEvent("03", "");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_default_navigation :
                BottomViewEvent messageEvent1 = new BottomViewEvent("02", "");
                EventBus.getDefault().post(messageEvent1);
                break;
            case R.id.ll_safety_center:
                BottomViewEvent messageEvent2 = new BottomViewEvent("01", "");
                EventBus.getDefault().post(messageEvent2);
                break;
        }
    }

    /**
     * GONE removes the auth entry and its space, so the remaining items close up.
     */
    public void isGoneDriverAuth(boolean isGone) {
        mLlAuthProposal.setVisibility(isGone ? GONE : VISIBLE);
    }

    public void showAnimation() {
        // The slide-in animation is applied only to the embedded container, not to the whole
        // panel.
        if (mContainerView != null) {
            mContainerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        }
    }
}
