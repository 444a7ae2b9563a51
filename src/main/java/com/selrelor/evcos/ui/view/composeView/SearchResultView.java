/*
 * Displays a search result as two paged lists, places and stations, each backed by a RecyclerView
 * adapter. setData clears both adapters and loads the first three places and the first five
 * stations from the held SearchResultData. showUi then hides empty sections and shows how many
 * items are not yet loaded, and tapping a more row appends all the rest. A place tap hands its
 * coordinates to EventBus subscribers and closes the activity, while a station tap opens a detail
 * screen. A route tap on either list builds a start point from the current location and requests a
 * route before opening route planning. The view must have been inflated from XML, and
 * setmBaseActivity must be called, before data arrives.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.EvcosSearchEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;
import com.selrelor.evcos.pojo.LocationItem;
import com.selrelor.evcos.pojo.RoutePointInfo;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.evcos.pojo.SearchStationData;
import com.selrelor.evcos.pojo.route.WMRouteResult;
import com.selrelor.evcos.ui.adapter.EvcosSearchLocationAdapter;
import com.selrelor.evcos.ui.adapter.EvcosSearchStationAdapter;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.RouterDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchResultView extends LinearLayout implements View.OnClickListener {
    private LinearLayout llLocation;
    private LinearLayout llStation;
    private SearchResultData mSearchResultData;
    private RecyclerView recyclerViewLocation;
    private RecyclerView recyclerViewStation;
    private EvcosSearchLocationAdapter mLocationAdapter;
    private EvcosSearchStationAdapter mStationAdapter;
    private TextView tvLocationMore;
    private TextView tvStationMore;
    private LinearLayout llLocationMore;
    private LinearLayout llStationMore;
    /**
     * Number of places loaded by setData; the rest wait for a more tap.
     */
    private int LOCATION_INIT_NUM = 3;
    /**
     * Cap on stations loaded by setData; passing -1 to the add methods instead lifts the cap.
     */
    private int MAX_MORE_NUM = 5;
    /**
     * Host activity used for strings, the progress dialog, subscription tracking and finishing; it
     * is set only through setmBaseActivity, so every path that uses it needs that call first.
     */
    private BaseNewActivity mBaseActivity;

    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchResultView(Context context) {
        this(context,null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Only inflates the layout into this view; child lookups and adapter creation happen in
     * onFinishInflate, which runs when this view is itself inflated from XML, so setData depends
     * on that having happened.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_view_search_history_result, this);
    }

    /**
     * Clearing first makes each call a fresh load, because the add methods append from the
     * adapter's current size; without the clear, a second result set would be indexed from the old
     * count. Example: 7 places and 2 stations load 3 places (LOCATION_INIT_NUM) and 2 stations
     * (the smaller of 2 and 5).
     */
    public void setData(SearchResultData searchData){
        mLocationAdapter.clearDataes();
        mStationAdapter.clearDataes();
        mSearchResultData = searchData;
        addMoreLocationDataes(LOCATION_INIT_NUM);
        addMoreStationDataes(MAX_MORE_NUM);
        showUi();
    }

    /**
     * Recomputes section visibility from the adapters' current sizes, so it must run after any add
     * call. A null result or an empty list hides the whole section. Otherwise the more label shows
     * how many items remain; for example, 7 places with 3 loaded formats the more string with 4.
     */
    private void showUi() {
        if(mSearchResultData == null || mSearchResultData.places == null || mSearchResultData.places.size() == 0){
            llLocation.setVisibility(GONE);
        }else{
            llLocation.setVisibility(VISIBLE);
            int curDataSize = mLocationAdapter.getDataSize();
            int srcDataSize = mSearchResultData.places.size();
            if(srcDataSize > curDataSize){
                int addNum = srcDataSize - curDataSize;
                tvLocationMore.setText(String.format(mBaseActivity.getString(R.string.evcos_search_result_more),addNum));
                llLocationMore.setVisibility(VISIBLE);
            }else {
                llLocationMore.setVisibility(GONE);
            }
        }

        if(mSearchResultData == null || mSearchResultData.stations == null || mSearchResultData.stations.size() == 0){
            llStation.setVisibility(GONE);
        }else {
            llStation.setVisibility(VISIBLE);
            int curDataSize = mStationAdapter.getDataSize();
            int srcDataSize = mSearchResultData.stations.size();
            if(srcDataSize > curDataSize){
                int addNum = srcDataSize - curDataSize;
                tvStationMore.setText(String.format(mBaseActivity.getString(R.string.evcos_search_result_more),addNum));
                tvStationMore.setVisibility(VISIBLE);
            }else {
                tvStationMore.setVisibility(GONE);
            }
        }

    }

    /**
     * Appends the next slice of places, starting at the adapter's current size. An nMaxNum of -1
     * takes every remaining item, and any other value caps the slice; for example, 7 places, 3
     * loaded and a cap of 5 give subList(3, 7) with 4 items. Nothing is appended when every place
     * is already shown or there are none.
     */
    private void addMoreLocationDataes(int nMaxNum) {
        if(mSearchResultData == null || mSearchResultData.places == null || mSearchResultData.places.size() == 0){
            return;
        }else {
            int curDataSize = mLocationAdapter.getDataSize();
            int srcDataSize = mSearchResultData.places.size();
            if(srcDataSize > curDataSize){
                int addNum;
                if(nMaxNum == -1){
                    addNum = srcDataSize - curDataSize;
                }else {
                    addNum = srcDataSize - curDataSize >= nMaxNum ? nMaxNum : srcDataSize - curDataSize;
                }
                mLocationAdapter.appendDataes(mSearchResultData.places.subList(curDataSize,curDataSize + addNum));
            }
        }

    }

    /**
     * Same paging as the place list, applied to stations; with the cap of 5 and 12 stations, the
     * first call takes subList(0, 5).
     */
    private void addMoreStationDataes(int nMaxNum) {
        if(mSearchResultData == null || mSearchResultData.stations == null || mSearchResultData.stations.size() == 0){
            return;
        }else {
            int curDataSize = mStationAdapter.getDataSize();
            int srcDataSize = mSearchResultData.stations.size();
            if(srcDataSize > curDataSize){
                int addNum;
                if(nMaxNum == -1){
                    addNum = srcDataSize - curDataSize;
                }else {
                    addNum = srcDataSize - curDataSize >= nMaxNum ? nMaxNum : srcDataSize - curDataSize;
                }
                mStationAdapter.appendDataes(mSearchResultData.stations.subList(curDataSize,curDataSize + addNum));
            }
        }
    }

    public void setmBaseActivity(BaseNewActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
    }

    /**
     * Children are looked up here, once the XML children exist, and the adapters are created
     * before the more rows get click listeners, so setData and onClick find them ready.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llLocation = findViewById(R.id.ll_location);
        llStation = findViewById(R.id.ll_station);
        recyclerViewLocation =  findViewById(R.id.rv_location);
        initLocationRecyclerView();
        recyclerViewStation =  findViewById(R.id.rv_station);
        initStationRecyclerView();
        tvLocationMore = findViewById(R.id.tv_location_more);
        tvStationMore = findViewById(R.id.tv_station_more);
        llLocationMore = findViewById(R.id.ll_location_more);
        llStationMore = findViewById(R.id.ll_station_more);
        llLocationMore.setOnClickListener(this);
        llStationMore.setOnClickListener(this);
    }

    /**
     * The divider thickness comes from a dimension resource in the com.view.dialog R class. The
     * place adapter gets two listeners: one for the route action and one for a plain item tap.
     */
    private void initLocationRecyclerView() {
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getContext()).colorRes(R.color.app_line_color5)
                .dividerSize(getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x2)).build();
        recyclerViewLocation.addItemDecoration(itemDecoration);
        mLocationAdapter = new EvcosSearchLocationAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLocation.setLayoutManager(layoutManager);
        recyclerViewLocation.setAdapter(mLocationAdapter);
        mLocationAdapter.setOnRouteSearchClickListener(new EvcosSearchLocationAdapter.OnRouteSearchClickListener() {
            @Override
            public void onRouteSearchClickListener(LocationItem data) {
                // The start point is always the device location read from DataUtil, labelled with
                // the my-location string, so the route runs from the user's position to the tapped
                // place.
                RoutePointInfo startRoutePointInfo = new RoutePointInfo ();
                startRoutePointInfo.type = RoutePointInfo.TYPE_CURRENT_LOCATION;
                startRoutePointInfo.name = mBaseActivity.getString(R.string.evcos_route_my_location);
                startRoutePointInfo.latLng = new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng);

                RoutePointInfo endRoutePointInfo = new RoutePointInfo ();
                endRoutePointInfo.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
                endRoutePointInfo.name = data.name;
                endRoutePointInfo.latLng = new LatLng(data.location.lat,data.location.lng);
                // When EvcosUtils judges the start and end coordinates equal, a toast is shown
                // instead of a route request.
                if(EvcosUtils.isEqualsLatLng(startRoutePointInfo.latLng, endRoutePointInfo.latLng)){
                    ToastUtil.showToast(mBaseActivity.getString(R.string.evcos_route_start_end_point_same));
                }else {
                    httpGetRouteAndStations(startRoutePointInfo,endRoutePointInfo);
                }
            }
        });

        mLocationAdapter.setOnItemClickListener(new EvcosSearchLocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocationItem data) {
                // A null item is ignored. Otherwise the place's coordinates go to EventBus
                // subscribers, an analytics event records them as a string, and the host activity
                // is closed.
                if(data != null){
                    LatLng latLng = new LatLng(data.location.lat,data.location.lng);
                    EventBus.getDefault().post(new EvcosSearchEvent(latLng));
                    Map<String, String> map = new HashMap<>();
                    map.put("Search destination coordinates", latLng.toString());
                    WMAnalyticsUtils.onEvent("3001009", map);
                    mBaseActivity.finish();
                }
            }
        });
    }

    private void initStationRecyclerView() {
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getContext()).colorRes(R.color.app_line_color5)
                .dividerSize(getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x2)).build();
        recyclerViewStation.addItemDecoration(itemDecoration);
        mStationAdapter = new EvcosSearchStationAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewStation.setLayoutManager(layoutManager);
        recyclerViewStation.setAdapter(mStationAdapter);

        mStationAdapter.setOnRouteSearchClickListener(new EvcosSearchStationAdapter.OnRouteSearchClickListener() {
            @Override
            public void onRouteSearchClickListener(SearchStationData data) {
                // Built the same way as the place route: the current location is the start, and
                // the station's name and coordinates form an end point typed as a search location.
                RoutePointInfo startRoutePointInfo = new RoutePointInfo ();
                startRoutePointInfo.type = RoutePointInfo.TYPE_CURRENT_LOCATION;
                startRoutePointInfo.name = mBaseActivity.getString(R.string.evcos_route_my_location);
                startRoutePointInfo.latLng = new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng);

                RoutePointInfo endRoutePointInfo = new RoutePointInfo ();
                endRoutePointInfo.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
                endRoutePointInfo.name = data.stationName;
                endRoutePointInfo.latLng =  new LatLng(data.stationLat,data.stationLng);

                if(EvcosUtils.isEqualsLatLng(startRoutePointInfo.latLng, endRoutePointInfo.latLng)){
                    ToastUtil.showToast(mBaseActivity.getString(R.string.evcos_route_start_end_point_same));
                }else {
                    httpGetRouteAndStations(startRoutePointInfo,endRoutePointInfo);
                }

            }
        });

        mStationAdapter.setOnItemClickListener(new EvcosSearchStationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchStationData data) {
                // Only the station id and type are copied into the intent data, which is passed to
                // the detail screen as a Serializable extra.
                if(data != null){
                    // data 换一下StationIntentData 存着就行
                    WMAnalyticsUtils.onEvent("3032002");
                    StationIntentData stationIntentData = new StationIntentData();
                    stationIntentData.stationId = data.stationId;
                    stationIntentData.evcosType = data.evcosType;
                    ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                            .withSerializable("stationIntentData", stationIntentData)
                            .navigation();
                }
            }
        });
    }

    /**
     * A more tap lifts the cap for that list and appends every remaining item, then showUi
     * refreshes both sections' remaining-count labels.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_location_more:
                addMoreLocationDataes(-1);
                showUi();
                break;
            case R.id.ll_station_more:
                addMoreStationDataes(-1);
                showUi();
                break;
            default:
                break;
        }
    }

    /**
     * Null points end the call before any dialog is shown. Otherwise the dialog stays up until
     * onError or onNext closes it, and the subscription is registered with the host activity
     * through addSubscribe.
     */
    private void httpGetRouteAndStations(RoutePointInfo startRoutePointInfo, RoutePointInfo endRoutePointInfo) {
        if(startRoutePointInfo == null || endRoutePointInfo == null){
            return;
        }
        mBaseActivity.showDialog(mBaseActivity.getString(R.string.evcos_route_getting));
        String origin = EvcosUtils.getLatLngString(startRoutePointInfo.latLng);
        String dest = EvcosUtils.getLatLngString(endRoutePointInfo.latLng);

        mBaseActivity.addSubscribe(EvcosApi.getInstance().getRouteWithStations(origin, dest,"", 0)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mBaseActivity) {
                    @Override
                    public void onError(Throwable throwable) {
                        // When the activity is finishing, the dialog and toast work is skipped,
                        // since the screen is going away.
                        if (mBaseActivity.isFinishing())
                            return;
                        mBaseActivity.closeDialog();
                        ToastUtil.showToast(mBaseActivity.getString(R.string.http_no_net));
                        LogUtil.logJsonSecondary("throwable -->" + throwable.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (mBaseActivity.isFinishing())
                            return;
                        mBaseActivity.closeDialog();
                        // Only a status string of "10000" with non-null data leads to route
                        // planning. In that case the result is cast to WMRouteResult and stored in
                        // the shared RouterDataUtil instance, and only the two points travel as
                        // Parcelable extras. Null data shows a data-error toast, and any other
                        // status shows the server's message.
                        if ("10000".equals(result.status)){
                            if(result.data != null){
                                RouterDataUtil.getInstance().setRouteResult((WMRouteResult) result.data);
                                ARouter.getInstance().build("/evcos/RoutePlanningActivity")
                                        .withParcelable("start_point_key", startRoutePointInfo)
                                        .withParcelable("end_point_key", endRoutePointInfo)
                                        .navigation();
                            }else {
                                ToastUtil.showToast(mBaseActivity.getString(R.string.wm_data_exception));
                            }
                        }else {
                            ToastUtil.showToast(result.msg);
                        }

                    }
                }));
    }


}
