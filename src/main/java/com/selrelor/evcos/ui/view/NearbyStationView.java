/*
 * Hosts a refreshable list of charging stations near a given position. The stations come from
 * EvcosApi with the current filter from the FilterCondition singleton and are shown through
 * EvcosStationListAdapter. Callers create the view with newInstance, give it the activity and
 * position, then call httpGetStationes; pull-to-refresh and the loading layout's retry call the
 * same method. Each successful response replaces the contents of mDatas, the list given to the
 * adapter at inflate time, and the loading layout switches between its content and error states.
 * Tapping a row opens the station detail route, and the navigation button in a row opens a
 * navigation window for that station's coordinates.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.event.NoNetworkEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;
import com.selrelor.evcos.pojo.StationListData;
import com.selrelor.evcos.ui.adapter.EvcosStationListAdapter;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.FilterCondition;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyStationView extends FrameLayout implements WMBaseAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used for the request subscription, dialogs, strings and navigation, so it must be set before
     * httpGetStationes runs or any row is tapped; only the activity form of newInstance sets it.
     */
    private BaseNewActivity mBaseActivity;
    private WMRefreshView rvRefresh;
    private EvcosStationListAdapter mAdapter;
    private LoadingLayout loadingLayout;

    /**
     * When true, tapping a row opens the detail screen without the distance extra.
     */
    private boolean mIsSearch = false;

    /**
     * Centre of the station query; httpGetStationes only logs and returns while it is null.
     */
    private LatLng mPosition;
    //下拉控件上面的电站数量
    private TextView tvListNumWithFilter;

    /**
     * Handed to the adapter in onFinishInflate and afterwards only cleared and refilled, never
     * reassigned, so the click handlers index the same list the adapter was built on.
     */
    private List<StationListData> mDatas = new ArrayList<>();

    public NearbyStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with no parent, so the caller must add the view to a container; the activity is
     * stored for later requests.
     */
    public static NearbyStationView newInstance(BaseNewActivity context) {
        NearbyStationView newInstance = (NearbyStationView) LayoutInflater.from(context).inflate(R.layout.evcos_view_nearby_station, null);
        newInstance.setmBaseActivity(context);
        return newInstance;
    }

    public static NearbyStationView newInstance(ViewGroup parent) {
        return (NearbyStationView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_view_nearby_station, parent, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifetime, so NoNetworkEvent is only received while the
        // view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guarded so unregister only runs for a subscriber that is registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rvRefresh = findViewById(R.id.rv_refresh);
        // The adapter must be set on rvRefresh before initListEmptyView and initListHeaderView
        // attach their views to it.
        mAdapter = new EvcosStationListAdapter(mDatas,getContext());
        mAdapter.setOnItemChildClickListener(this);
        rvRefresh.setAdapter(mAdapter);

        initListEmptyView();

        initListHeaderView();

        rvRefresh.setOnRefreshListener(this);
        rvRefresh.setOnLoadListener(null);
        rvRefresh.setOnItemClickListener(this);

        loadingLayout = findViewById(R.id.loading);
        // Retry shows the spinner first and then refetches; the request's callbacks later switch
        // the layout to content or error.
        loadingLayout.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetStationes();
            }
        });
    }

    public void setmBaseActivity(BaseNewActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public void setmIsSearch(boolean isSearch) {
        mIsSearch = isSearch;
    }

    public void setmPosition(LatLng position) {
        mPosition = position;
    }

    /**
     * 列表为空时显示的的ListEmptyView
     */
    private void initListEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.evcos_activity_list_empty, null);
        RelativeLayout rl= emptyView.findViewById(R.id.rl_page);
        rl.setBackgroundResource(R.color.getngo_f3f3f3);
        TextView emptyTextView=emptyView.findViewById(R.id.tv_empty);
        Drawable ico  = getResources().getDrawable(R.drawable.icon_no_station_pic);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, ico, null, null);
        emptyTextView.setText(R.string.evcos_station_no_text);
        rvRefresh.setEmptyView(emptyView);
    }

    /**
     * 初始化筛选和清除筛选的HeaderView
     */
    private void initListHeaderView() {
        // The header is added only when a filter is active at inflate time; otherwise
        // tvListNumWithFilter stays null and showListNumWithFilter does nothing, even if a filter
        // is set later.
        if(!FilterCondition.getmInstance().isNoCondition()){
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.evcos_header_view_station_list, null);
            rvRefresh.addHeaderView(headerView);
            tvListNumWithFilter=headerView.findViewById(R.id.tv_number);
        }
    }

    private void showListNumWithFilter(int nNum){
        if(tvListNumWithFilter!=null){
            // Puts the count into the string resource's format placeholder, so 12 stations produce
            // that text with 12 in it.
            tvListNumWithFilter.setText(String.format(getResources().getString(R.string.evcos_station_list_num),nNum));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEvent(NoNetworkEvent event) {
        // Stops the refresh indicator when a no-network event is posted; delivery is on the main
        // thread.
        rvRefresh.refreshComplete();
    }

    public void httpGetStationes(){
        if(mPosition == null){
            LogUtil.logJsonSecondary("mPosition is null");
            return;
        }
        // Scrolls back to the top and starts the refresh indicator before the request is sent.
        rvRefresh.setListViewTop();
        rvRefresh.showRefresh();

        // The subscription is handed to the activity. Latitude and longitude go in with the BD09
        // coordinate constant, together with the operator, charge method and usage filters read
        // from FilterCondition at call time.
        mBaseActivity.addSubscribe(EvcosApi.getInstance().getStationList(mPosition.latitude,mPosition.longitude
                        ,Constants.MAP_COORDINATE_SYSTEM_BD09,
                        FilterCondition.getmInstance().getOperatorsConditionStr(),FilterCondition.getmInstance().mChargeMethod,
                        FilterCondition.getmInstance().mChargeUsage)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mBaseActivity) {

                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator and dialog are closed before the base subscriber's
                        // own error handling runs. A toast and the loading layout's error state
                        // follow, and that state's retry calls this method again.
                        rvRefresh.refreshComplete();
                        mBaseActivity.closeDialog();
                        super.onError(e);
                        ToastUtil.showToast(mBaseActivity.getString(R.string.http_no_net_tip));
                        loadingLayout.setErrorText(mBaseActivity.getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result data) {
                        mBaseActivity.closeDialog();
                        rvRefresh.refreshComplete();
                        // Only status "10000" counts as success; any other status shows the server
                        // message as error text and as a toast, and leaves mDatas unchanged.
                        if("10000".equals(data.status)){
                            // Old rows are cleared first, so a null or empty result leaves the
                            // list empty; the header count is only rewritten when at least one
                            // station came back.
                            mDatas.clear();
                            List<StationListData> lst = (List<StationListData>) data.getData();
                            if(lst!=null && lst.size()!=0){
                                mDatas.addAll(lst);
                                showListNumWithFilter(mDatas.size());
                            }
                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        }else {
                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                            LogUtil.logJsonSecondary("getStationList fail:" + data.getMsg());
                            ToastUtil.showToast(data.getMsg());
                        }
                    }
                }));
    }

    private void clickNavigation(int position) {
        // The adapter's row index is used directly into mDatas, and a null entry is skipped.
        StationListData item = mDatas.get(position);
        if (item != null) {
            EvcosUtils.showNaviWindow(mBaseActivity, rvRefresh, new LatLng(item.stationLat, item.stationLng), "");
        }
    }

    public void show(){

    }

    @Override
    public void onRefresh() {
        httpGetStationes();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_navigation:
                clickNavigation(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // The analytics event is logged before the row is looked up.
        WMAnalyticsUtils.onEvent("3030002");

        StationListData stationListData = mDatas.get(position);
        if (stationListData == null) return;
        // Only the station's type and id are passed to the detail screen, wrapped in a
        // serializable object.
        StationIntentData stationIntentData = new StationIntentData();
        stationIntentData.evcosType = stationListData.evcosType;
        stationIntentData.stationId = stationListData.stationId;

        // The two routes differ only by the distance extra, which is left out for search results.
        if(mIsSearch){
            ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                    .withSerializable("stationIntentData", stationIntentData)
                    .navigation();
        }else {
            ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                    .withSerializable("stationIntentData", stationIntentData)
                    .withDouble("distance", stationListData.distance)
                    .navigation();
        }
    }
}
