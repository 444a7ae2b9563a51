/*
 * Shows the user's saved charging stations in a pull-to-refresh list wrapped in a loading/error
 * layout. httpGetMySaveStationes requests the list for mPosition through EvcosApi and registers
 * the subscription with mBaseActivity. On success it replaces the contents of mDatas, which the
 * adapter shares, and notifies the adapter. Refresh gestures, retry taps and
 * MySaveStationListUpdateEvent all trigger that request, and the view listens on the EventBus only
 * while attached. Tapping a row opens the station detail route; tapping its navigation child opens
 * a navigation window.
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.selrelor.evcos.pojo.event.MySaveStationListUpdateEvent;
import com.selrelor.evcos.ui.adapter.EvcosMySaveStationListAdapter;
import com.selrelor.evcos.util.EvcosUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySaveStationView extends FrameLayout implements WMBaseAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener {

    private EvcosMySaveStationListAdapter mAdapter;
    /**
     * Shared with mAdapter. It is cleared and refilled in place, so the adapter sees new rows
     * after notifyDataSetChanged.
     */
    private List<StationListData> mDatas = new ArrayList<>();
    private WMRefreshView rvRefresh;
    /**
     * Set only by newInstance(BaseNewActivity) or setmBaseActivity. The request and navigation
     * code use it, so a view made with the ViewGroup overload needs setmBaseActivity first.
     */
    private BaseNewActivity mBaseActivity;
    private LoadingLayout loadingLayout;
    /**
     * Location sent with the request; while it is null, httpGetMySaveStationes logs and returns
     * without requesting.
     */
    private LatLng mPosition;
    /**
     * When true, the detail route is opened without the distance extra.
     */
    private boolean mIsSearch = false;
    public MySaveStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static MySaveStationView newInstance(BaseNewActivity context){
        MySaveStationView mySaveStationView = (MySaveStationView)LayoutInflater.from(context).inflate(R.layout.evcos_view_my_save_station,null);
        mySaveStationView.setmBaseActivity(context);
        return mySaveStationView;
    }

    public static MySaveStationView newInstance(ViewGroup parent){
        return (MySaveStationView)LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_view_my_save_station,parent,false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow so events reach the view only while
        // it is attached. The isRegistered check there avoids unregistering a subscriber that was
        // never registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rvRefresh = (WMRefreshView) findViewById(R.id.rv_refresh);
        mAdapter = new EvcosMySaveStationListAdapter(mDatas, getContext());
        mAdapter.setOnItemChildClickListener(this);
        rvRefresh.setAdapter(mAdapter);

        initListEmptyView();

        rvRefresh.setOnRefreshListener(this);
        // Load-more is switched off, matching the empty onLoadMoreRequested.
        rvRefresh.setOnLoadListener(null);
        rvRefresh.setOnItemClickListener(this);

        loadingLayout=(LoadingLayout)findViewById(R.id.loading);
        // A retry tap puts the layout back into the loading state and repeats the request.
        loadingLayout.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                httpGetMySaveStationes();
            }
        });


    }

    public void setmIsSearch(boolean mIsSearch){
        this.mIsSearch = mIsSearch;
    }

    public void setmPosition(LatLng mPosition){
        this.mPosition = mPosition;
    }

    public void setmBaseActivity(BaseNewActivity mBaseActivity){
        this.mBaseActivity = mBaseActivity;
    }


    /**
     * Builds the placeholder rvRefresh shows when the list is empty: the no-saved-station icon
     * above the explanatory text, on a grey page background.
     */
    private void initListEmptyView(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View noDataView = inflater.inflate(R.layout.evcos_activity_list_empty, null);
        RelativeLayout rlPage = (RelativeLayout) noDataView.findViewById(R.id.rl_page);
        rlPage.setBackgroundResource(R.color.getngo_f3f3f3);
        TextView textView = (TextView)noDataView.findViewById(R.id.tv_empty);
        Drawable noDataWarmTipImag = getResources().getDrawable(R.drawable.icon_no_my_save_station_pic);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, noDataWarmTipImag, null, null);
        textView.setText(R.string.evcos_my_save_station_no_text);
        rvRefresh.setEmptyView(noDataView);
    }

    /**
     * 网络变化
     *
     * @param event 事件内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoNetworkEvent event) {
        rvRefresh.refreshComplete();
    }

    /**
     * 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(MySaveStationListUpdateEvent event) {
        httpGetMySaveStationes();
    }

    /**
     * Needs mPosition and mBaseActivity set first. Scrolls the list to the top and shows the
     * refresh indicator, then sends the coordinates tagged as BD09. The subscription goes to the
     * activity, so it is managed with the activity's other subscriptions.
     */
    public void httpGetMySaveStationes(){
        if (null == mPosition){
            LogUtil.logJsonSecondary("my save mPosition is null");
            return;
        }
        rvRefresh.setListViewTop();
        rvRefresh.showRefresh();
        mBaseActivity.addSubscribe(EvcosApi.getInstance()
                .getSaveStationList(mPosition.latitude, mPosition.longitude, Constants.MAP_COORDINATE_SYSTEM_BD09)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mBaseActivity) {
                    @Override
                    public void onError(Throwable e) {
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

                        // Only status "10000" counts as success. The payload is serialised and
                        // re-parsed into StationListData. A null or empty list leaves mDatas
                        // empty, so the empty view is shown.
                        if ("10000".equals(data.status)) {
                            mDatas.clear();
                            final List<StationListData> lst=JSONObject.parseArray(JSON.toJSONString(data.getData()),
                                    StationListData.class);
                            if (lst != null && lst.size() != 0){
                                mDatas.addAll(lst);
                            }



                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        } else {

                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                            LogUtil.logJsonSecondary("getStationList fail:" + data.getMsg());
                            // Statuses "10003" and "10033" still show the error layout and log,
                            // but skip the toast.
                            if ("10003".equals(data.status) || "10033".equals(data.status)) {
                                return;
                            }
                            ToastUtil.showToast(data.getMsg());
                        }
                    }
                }));
    }

    /**
     * position indexes mDatas. Opens a navigation window to the station's latitude and longitude,
     * anchored on the list, with an empty string as the last argument.
     */
    private void clickNavigation(int position) {
        StationListData item = mDatas.get(position);
        if (null !=item){
            EvcosUtils.showNaviWindow(mBaseActivity,rvRefresh,new LatLng(item.stationLat,item.stationLng),"");
        }

    }



    public void show(){

    }

    @Override
    public void onRefresh() {
        httpGetMySaveStationes();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_navigation: // 导航
                WMAnalyticsUtils.onEvent("3030004");
                clickNavigation(position);
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // Records the analytics event before reading the row, so it fires even when the row turns
        // out null.
        WMAnalyticsUtils.onEvent("3030005");

        StationListData stationListData = mDatas.get(position);
        if (null == stationListData) {
            return;
        }


        // Only the station id and evcos type are passed; the distance extra is added only when
        // mIsSearch is false.
        StationIntentData mStationIntentData = new StationIntentData();

        mStationIntentData.stationId = stationListData.stationId;
        mStationIntentData.evcosType = stationListData.evcosType;
        if (mIsSearch){
            ARouter.getInstance().build("/evcos/EvcosStationDetailActivity").withSerializable("stationIntentData", mStationIntentData).navigation();
        }else{
            ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                    .withSerializable("stationIntentData", mStationIntentData)
                    .withDouble("distance",stationListData.distance)
                    .navigation();
        }

    }

    @Override
    public void onLoadMoreRequested() {

    }
}
