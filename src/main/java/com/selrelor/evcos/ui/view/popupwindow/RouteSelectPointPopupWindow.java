/*
 * Bottom popup that lists search results as selectable route points for a start, end or via point.
 * setData stores the point kind, sets the title and turns the given LocationItem list into
 * RoutePointInfo rows for the adapter. Tapping a row or the cancel text posts a RouteSelectUIEvent
 * on the default EventBus and then dismisses. The point kind set in setData decides the event code
 * on selection and is the payload on cancel. mContext comes from the base class.
 */
package com.selrelor.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.Loadingdialog;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.evcos.pojo.LocationItem;
import com.selrelor.evcos.pojo.RoutePointInfo;
import com.selrelor.evcos.pojo.event.RouteSelectUIEvent;
import com.selrelor.evcos.ui.adapter.EvcosSelectPointPopupWindowAdapter;
import com.selrelor.evcos.ui.base.BasePopupWidowWithLoading;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RouteSelectPointPopupWindow extends BasePopupWidowWithLoading
        implements View.OnClickListener {
    private LinearLayout llPoplayout;
    private TextView tvTitle;
    private TextView tvCancel;
    private RecyclerView rvList;

    private EvcosSelectPointPopupWindowAdapter mAdapter;
    private Loadingdialog mLoadingdialog;

    /**
     * Read when a row is tapped and when cancel is pressed, so setData has to run before the popup
     * is used.
     */
    private int pointType = 1; // 1为起点，2为终点，其他为途径点

    public RouteSelectPointPopupWindow(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.evcos_view_route_select_popupwindows,
                null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);

        this.setFocusable(true);
        this.setOutsideTouchable(true);

        setContentView(view);

        init(view);

    }

    private void init(View contentView) {

        llPoplayout = contentView.findViewById(R.id.ll_popup);
        // The slide-in starts once, at construction, not on each show.
        llPoplayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

        tvTitle = contentView.findViewById(R.id.tv_title);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        rvList = contentView.findViewById(R.id.rv_list);
        initRecyclerView();

    }

    private void initRecyclerView() {
        // Divider colour and thickness both come from resources; the thickness is read as a pixel
        // size from another library's dimension resource.
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(mContext)
                .colorRes(R.color.app_line_color3)
                .dividerSize(
                        mContext.getResources().getDimensionPixelSize(
                                cn.udesk.R.dimen.app_line_height))
                .build();
        rvList.addItemDecoration(itemDecoration);

        mAdapter = new EvcosSelectPointPopupWindowAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);

        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EvcosSelectPointPopupWindowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoutePointInfo data) {
                // Null rows are ignored and the popup stays open. pointType 1 maps to
                // SELECT_START, 2 to SELECT_END, and any other value, such as 3, to SELECT_POINT.
                // The tapped RoutePointInfo travels as a Parcelable under DATA_EXTEND_KEY.
                if (data != null) {
                    RouteSelectUIEvent routeSelectUIEvent = new RouteSelectUIEvent();
                    if (pointType == 1) {
                        routeSelectUIEvent.mEventCode = RouteSelectUIEvent.SELECT_START;
                    } else if (pointType == 2) {
                        routeSelectUIEvent.mEventCode = RouteSelectUIEvent.SELECT_END;
                    } else {
                        routeSelectUIEvent.mEventCode = RouteSelectUIEvent.SELECT_POINT;
                    }
                    routeSelectUIEvent.mBundle = new Bundle();
                    routeSelectUIEvent.mBundle.putParcelable(RouteSelectUIEvent.DATA_EXTEND_KEY, data);
                    EventBus.getDefault().post(routeSelectUIEvent);

                    // Dismissal happens only after the event is posted.
                    dismissPopupWindow();
                }
            }
        });
    }

    public void setData(int pointType, List<LocationItem> locationItems) {
        this.pointType = pointType;
        initUi();

        // The title is set before the rows are loaded.
        handleSearchLocationResult(locationItems);
    }

    private void initUi() {
        if (pointType == 1) {
            tvTitle.setText(R.string.evcos_route_select_start_point);
        } else if (pointType == 2) {
            tvTitle.setText(R.string.evcos_route_select_end_point);
        } else {
            // Any pointType other than 1 or 2 gets this fixed title, matching the SELECT_POINT
            // branch in the item listener.
            tvTitle.setText("请选择途经点");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            clickCancelBtn();
        }
    }

    public void clickCancelBtn() {
        RouteSelectUIEvent evcosMainUIOptPrompt = new RouteSelectUIEvent();
        evcosMainUIOptPrompt.mEventCode = RouteSelectUIEvent.SELECT_CANCEL;
        Bundle bundle = new Bundle();
        // Cancel carries the int point kind under the same key a selection uses for its
        // RoutePointInfo, so receivers must branch on mEventCode before reading the bundle.
        bundle.putInt(RouteSelectUIEvent.DATA_EXTEND_KEY, this.pointType);
        evcosMainUIOptPrompt.mBundle = bundle;
        EventBus.getDefault().post(evcosMainUIOptPrompt);

        dismissPopupWindow();
    }

    public void dismissPopupWindow() {
        this.dismiss();
        // Unlike a selection or cancel, this posts no event, so a direct call closes the popup
        // silently.
        llPoplayout.clearAnimation();
    }

    private void handleSearchLocationResult(List<LocationItem> locationItems) {
        List<RoutePointInfo> datas = new ArrayList<>();
        // Null and empty lists both reach the adapter as an empty list, replacing any earlier rows
        // instead of leaving them.
        if (locationItems == null || AppUtils.listIsEmpty(locationItems)) {
            mAdapter.setData(datas);
            return;
        }

        for (int i = 0; i < locationItems.size(); i++) {
            LocationItem pointItem = locationItems.get(i);
            RoutePointInfo routePointInfoItem = new RoutePointInfo();
            routePointInfoItem.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
            routePointInfoItem.name = pointItem.name;
            routePointInfoItem.address = pointItem.address;
            // Each item needs a non-null location; its lat and lng become a map LatLng, and every
            // row is tagged TYPE_SEARCH_LOCATION.
            routePointInfoItem.latLng = new LatLng(pointItem.location.lat, pointItem.location.lng);
            datas.add(routePointInfoItem);
        }
        mAdapter.setData(datas);
    }

}
