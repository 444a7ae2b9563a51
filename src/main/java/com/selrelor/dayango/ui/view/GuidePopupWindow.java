/*
 * Full-screen guide overlay built as a non-cancellable Dialog with three step panels and five hint
 * images. Clicking the first panel swaps it for the second, clicking the second reveals the third,
 * and each close icon dismisses the dialog. While registered on EventBus, it receives
 * EvcosGuideLocationEvent on the main thread and moves the hint image for the event's type next to
 * the target bounds the event carries. Registration starts in initViews from the constructor, is
 * dropped in onStop and is restored in onStart.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.event.EvcosGuideLocationEvent;
import com.view.dialog.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuidePopupWindow extends Dialog implements View.OnClickListener {
    private ImageView ivPathPlan;
    private ImageView ivStationList;
    private ImageView ivSearch;
    private ImageView ivScan;
    private ImageView ivFilter;
    private RelativeLayout rlOne;
    private RelativeLayout rlTwo;
    private RelativeLayout rlThree;

    /**
     * Images whose type does not arrive keep their layout position, and the status bar height is
     * subtracted from every y value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(EvcosGuideLocationEvent event) {
        if (1 == event.getType()) {//扫码
            // measure(0, 0) asks for the image's natural size without constraints, so
            // getMeasuredHeight is usable before layout. With target y 300, height 100, image
            // height 80 and status bar 60, y becomes 300 - 80 + 100 - 60 = 260, which aligns the
            // image's bottom with the target's bottom, less the status bar.
            ivScan.measure(0, 0);
            ivScan.setY(event.getLocationInfo().getY() - ivScan.getMeasuredHeight() + event.getLocationInfo().getHeight() - ScreenUtil.getStatusHeight(getContext()));

        } else if (2 == event.getType()) {//路径规划
            ivPathPlan.measure(0, 0);
            ivPathPlan.setX(event.getLocationInfo().getX() - ivPathPlan.getMeasuredWidth() + event.getLocationInfo().getWidth());
            ivPathPlan.setY(event.getLocationInfo().getY() - ivPathPlan.getMeasuredHeight() + event.getLocationInfo().getHeight() - ScreenUtil.getStatusHeight(getContext()));

        } else if (3 == event.getType()) {//搜索
            // Only the target's own size is used, so no measuring is needed. A target at x 300
            // with width 90 puts the image at 300 - 30 = 270, a third of the width to its left.
            ivSearch.setX(event.getLocationInfo().getX() - event.getLocationInfo().getWidth() / 3);
            ivSearch.setY(event.getLocationInfo().getY() - event.getLocationInfo().getHeight() / 3 - ScreenUtil.getStatusHeight(getContext()));

        } else if (4 == event.getType()) {//充电站列表
            ivStationList.setX(event.getLocationInfo().getX() - event.getLocationInfo().getWidth() / 3);
            ivStationList.setY(event.getLocationInfo().getY() - event.getLocationInfo().getHeight() / 3 - ScreenUtil.getStatusHeight(getContext()));
        } else if (5 == event.getType()) {//筛选
            ivFilter.measure(0, 0);
            // Like the path-plan case, but pushed a further third of the target's size right and
            // down. A target at x 300 with width 90 and an image width of 60 gives 300 - 60 + 90 +
            // 30 = 360.
            ivFilter.setX(event.getLocationInfo().getX() - ivFilter.getMeasuredWidth() + event.getLocationInfo().getWidth() + event.getLocationInfo().getWidth() / 3);
            ivFilter.setY(event.getLocationInfo().getY() - ivFilter.getMeasuredHeight() + event.getLocationInfo().getHeight() + event.getLocationInfo().getHeight() / 3 - ScreenUtil.getStatusHeight(getContext()));
        }
    }

    public GuidePopupWindow(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        initViews();
    }

    @Override
    public void show() {

        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The constructor has already registered this dialog, and EventBus throws on a second
        // registration of the same subscriber, so the check avoids that on the first start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // From here until onStart registers again, no location events arrive; the subscriber is
        // not sticky, so events posted in between are not replayed.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Registers on EventBus as soon as the dialog is built; it unregisters when the dialog stops
     * and registers again when it starts.
     */
    private void initViews() {
        EventBus.getDefault().register(this);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.evcos_layout_guide, null);
        rlOne = contentView.findViewById(R.id.rl_one);
        rlTwo = contentView.findViewById(R.id.rl_two);
        rlThree = contentView.findViewById(R.id.rl_three);
        ivPathPlan = contentView.findViewById(R.id.iv_path_plan);
        ivStationList = contentView.findViewById(R.id.iv_station_list);
        ivSearch = contentView.findViewById(R.id.iv_search);
        ivScan = contentView.findViewById(R.id.iv_scan);
        ivFilter = contentView.findViewById(R.id.iv_filter);
        ImageView ivCloseOne = contentView.findViewById(R.id.iv_close_one);
        ImageView ivCloseTwo = contentView.findViewById(R.id.iv_close_two);
        ImageView ivCloseThree = contentView.findViewById(R.id.iv_close_three);
        ivCloseOne.setOnClickListener(this);
        ivCloseTwo.setOnClickListener(this);
        ivCloseThree.setOnClickListener(this);
        rlOne.setOnClickListener(this);
        rlTwo.setOnClickListener(this);
        setContentView(contentView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Both window dimensions are MATCH_PARENT so the overlay covers the screen, and with
        // setCancelable(false) the back key does not dismiss it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_one:
                dismiss();
                break;
            case R.id.iv_close_two:
                dismiss();
                break;
            case R.id.iv_close_three:
                dismiss();
                break;
            // No listener is set on rl_three, so the last panel closes only through its close
            // icon.
            case R.id.rl_one:
                rlOne.setVisibility(View.GONE);
                rlTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_two:
                rlOne.setVisibility(View.GONE);
                rlTwo.setVisibility(View.GONE);
                rlThree.setVisibility(View.VISIBLE);
                break;
        }
    }
}
