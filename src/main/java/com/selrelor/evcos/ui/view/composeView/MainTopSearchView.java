/*
 * The top bar of the map screen, with filter, station-list and search buttons. Filter and search
 * taps are posted as ChangeMainUIEvent codes on the default EventBus for subscribers to act on.
 * The station-list tap opens the station list screen directly through ARouter. That screen is
 * centred on the search marker when one is set, or on the stored current location otherwise. Each
 * time one of the three icons is laid out, its window position and bounds are posted as an
 * EvcosGuideLocationEvent, tagged with a different number per icon.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.evcos.mapmarker.SearchMarkerManager;
import com.selrelor.evcos.pojo.ViewLocationInfo;
import com.selrelor.evcos.pojo.event.ChangeMainUIEvent;
import com.selrelor.evcos.pojo.event.EvcosGuideLocationEvent;

import org.greenrobot.eventbus.EventBus;

public class MainTopSearchView extends LinearLayout implements View.OnClickListener {
    private LinearLayout llFilter;
    private LinearLayout llStationList;
    private LinearLayout llSearchStation;
    private ImageView ivSearch;
    private ImageView ivStationList;
    private ImageView ivFilter;
    private SearchMarkerManager mSearchMarkerManager;

    public MainTopSearchView(Context context) {
        this(context, null);
    }

    public MainTopSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_view_main_top_search, this);
    }

    /**
     * Click listeners and layout hooks are attached here because the inflated children exist only
     * from this point.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        llStationList = (LinearLayout) findViewById(R.id.ll_station_list);
        llSearchStation = (LinearLayout) findViewById(R.id.ll_search_station);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivStationList = (ImageView) findViewById(R.id.iv_station_list);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        llFilter.setOnClickListener(this);
        llStationList.setOnClickListener(this);
        llSearchStation.setOnClickListener(this);
        initSearchPosition();
        initStationListPosition();
        initFilterPosition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter:
                clickFilter();
                break;
            case R.id.ll_station_list:
                clickStationList();
                break;
            case R.id.ll_search_station:
                clickSearchStation();
                break;
        }
    }

    private void clickFilter() {
        sendUpdateUIEvent(ChangeMainUIEvent.FILTER_BTN_CLICK);
    }


    /**
     * Optional. Without a manager, or with no search marker, the station list falls back to the
     * stored location.
     */
    public void setmSearchMarkerManager(SearchMarkerManager searchMarkerManager) {
        mSearchMarkerManager = searchMarkerManager;
    }

    private void clickStationList() {
        boolean evcosPostionSearchFlag;
        LatLng evcosPostion;
        // The flag tells the list screen where the position came from: true for a search marker,
        // false for the stored location.
        if (mSearchMarkerManager == null || mSearchMarkerManager.getSearchMarker() == null) {
            evcosPostion = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            evcosPostionSearchFlag = false;
        } else {
            evcosPostion = mSearchMarkerManager.getSearchMarker().getPosition();
            evcosPostionSearchFlag = true;
        }

        ARouter.getInstance().build("/evcos/EvcosStationListActivity")
                .withParcelable("evcosPostion", evcosPostion)
                .withBoolean("evcosPostionSearchFlag", evcosPostionSearchFlag)
                .navigation();
    }

    private void clickSearchStation() {
        sendUpdateUIEvent(ChangeMainUIEvent.SEARCH_BTN_CLICK);
    }

    private void clickRouterSearch() {
        ARouter.getInstance().build("/evcos/RoutePointSelectActivity")
                .navigation();
    }

    /**
     * The event carries only a code string; subscribers decide what each code does.
     */
    private void sendUpdateUIEvent(String updateCode) {
        ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = updateCode;
        EventBus.getDefault().post(event);
    }

    /**
     * A layout-change listener fires on every relayout, so a fresh position event is posted each
     * time the icon moves or resizes, not just once.
     */
    private void initSearchPosition() {
        ivSearch.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                            oldBottom) -> ivSearch.post(() -> {
            int[] location = new int[2];
            ivSearch.getLocationInWindow(location);
            // location holds window coordinates, while left, top, right and bottom are relative to
            // the parent. Both sets are sent, along with width and height.
            EventBus.getDefault().post(new EvcosGuideLocationEvent(3,
                    new ViewLocationInfo(location[0], location[1], ivSearch.getLeft(), ivSearch.getTop(), ivSearch
                            .getRight(), ivSearch.getBottom(), ivSearch.getWidth(), ivSearch.getHeight())));
        }));
    }

    private void initStationListPosition() {
        ivStationList.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                                 oldBottom) -> ivStationList.post(() -> {
            int[] location = new int[2];
            ivStationList.getLocationInWindow(location);
            // Same reporting as the search icon, tagged 4 for the station-list icon.
            EventBus.getDefault().post(new EvcosGuideLocationEvent(4,
                    new ViewLocationInfo(location[0], location[1], ivStationList.getLeft(), ivStationList.getTop() , ivStationList
                            .getRight(), ivStationList.getBottom(), ivStationList.getWidth(), ivStationList.getHeight())));
        }));
    }

    private void initFilterPosition() {
        ivFilter.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                            oldBottom) -> ivFilter.post(() -> {
            int[] location = new int[2];
            ivFilter.getLocationInWindow(location);
            // Same reporting again, tagged 5 for the filter icon.
            EventBus.getDefault().post(new EvcosGuideLocationEvent(5,
                    new ViewLocationInfo(location[0], location[1],  ivFilter.getLeft(), ivFilter.getTop(),  ivFilter
                            .getRight(), ivFilter.getBottom(), ivFilter.getWidth(), ivFilter.getHeight())));
        }));
    }
}
