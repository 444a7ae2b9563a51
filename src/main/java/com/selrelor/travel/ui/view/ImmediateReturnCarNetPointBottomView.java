/*
 * Bottom sheet that shows a return point's details, slides them in and out, and has a location
 * button that posts an ImmediateReturnCarNetPointUpdateUIEvent with LOCATION_BTN_CLICK. The info
 * view is created lazily and reused while it is shown. Showing waits for the first layout pass to
 * learn the container's height before sliding the bottom layout up. Hiding slides it down, then
 * empties the container and drops the info view, so the next show builds a fresh one.
 */
package com.selrelor.travel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.evcos.util.EvcosAnimUtils;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.ui.event.ImmediateReturnCarNetPointUpdateUIEvent;
import com.selrelor.travel.view.ImmediateReturnCarNetPointInfoView;

import org.greenrobot.eventbus.EventBus;

public class ImmediateReturnCarNetPointBottomView extends FrameLayout implements View.OnClickListener {

    private ImmediateReturnCarNetPointInfoView viewNetPointInfo = null;

    private LinearLayout llBottomLayout;
    private LinearLayout llContentViewContaner;
    private MainActivity mActivity;
    private View mAnchorView = null;
    private WMPressImageView imLocationBtn;

    public ImmediateReturnCarNetPointBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImmediateReturnCarNetPointBottomView(Context context) {
        this(context,null);
    }

    public ImmediateReturnCarNetPointBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_return_car_net_point_buttom_ui, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        llContentViewContaner = (LinearLayout) findViewById(R.id.ll_bottom_container);
        imLocationBtn = (WMPressImageView) findViewById(R.id.iv_location);
        imLocationBtn.setOnClickListener(this);
    }

    public void setmAnchor(View view){
        this.mAnchorView = view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_location:
                clickLocation();
                break;
            default:break;
        }
    }

    private void clickLocation(){
        ImmediateReturnCarNetPointUpdateUIEvent updateUIEvent = new ImmediateReturnCarNetPointUpdateUIEvent();
        updateUIEvent.mUpdateCode = ImmediateReturnCarNetPointUpdateUIEvent.LOCATION_BTN_CLICK;
        EventBus.getDefault().post(updateUIEvent);
    }

    public void showNetPointInfoView(final ImmediateNetPointInfo netPointInfo){
        if(viewNetPointInfo==null){
            viewNetPointInfo = ImmediateReturnCarNetPointInfoView.newInstance(getContext());
        }

        viewNetPointInfo.showUi(netPointInfo);

        // When the view is already showing, the data is refreshed in place and the slide-in is
        // skipped.
        if(viewNetPointInfo.isShown()){
            return;
        }

        llContentViewContaner.removeAllViews();
        llContentViewContaner.addView(viewNetPointInfo);
        // The container's height is only known after layout, so the slide-in waits for the
        // container's next layout change.
        llContentViewContaner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //显示动画
                llContentViewContaner.removeOnLayoutChangeListener(this);
                // The listener removes itself before animating, so the slide-in runs once per show
                // and not on every later relayout.
                EvcosAnimUtils.showViewAnimVBottom2Top(llBottomLayout,llContentViewContaner.getMeasuredHeight(),300);
            }
        });
    }



    public void hideStationInfoUi(){
        // Returns early when no info view exists or the container is empty.
        if (viewNetPointInfo == null || llContentViewContaner.getChildCount() == 0){
            return;
        }

        EvcosAnimUtils.hideViewAnimVTop2Bottom(llBottomLayout, viewNetPointInfo, 300, ()-> {
            //动画执行结束的回调
            llContentViewContaner.removeAllViews();
            // Dropping the view after the slide-out means the next show creates and animates a new
            // one.
            viewNetPointInfo = null;
        });
    }
}
