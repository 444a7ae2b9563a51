/*
 * Lets the user pick a door-to-door delivery or pick-up address, either by dragging a map or by
 * keyword search, and returns the choice to the caller as the "selectBranch" result extra. When
 * httpGetData runs, it fetches service points, keeps those with a buffer circle, draws each circle
 * and centres the map on the preset point or the first circle's centre. Each finished map drag
 * re-checks whether the map centre lies in a circle; if it does, points near it are reloaded into
 * the list, and tapping a row returns that row together with the map centre. The search panel
 * chains a suggestion query, a detail lookup by uid and a circle check before returning a hit.
 * mDatas holds the circles, mPOIDatas the list under the map, mSearchDatas the search hits, and
 * mCurrentPoint the map centre shared by drag, load and selection.
 */
package com.selrelor.travel.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.TravelPOIListModel;
import com.selrelor.travel.ui.adapter.TravelSearchAdapter;
import com.selrelor.travel.ui.adapter.TravelSelectDoorAddressAdapter;
import com.view.dialog.CommonDialogUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/travel/TravelSelectDoorAddress")
public class TravelSelectDoorAddress extends BaseNewActivity implements View.OnClickListener, WMBaseAdapter.OnItemClickListener
        , BaiduMap.OnMapStatusChangeListener, XEditText.OnXTextChangeListener, OnGetSuggestionResultListener
        , OnGetPoiSearchResultListener , WMRefreshView.OnTouchListener {
    /**
     * Either TYPE_TAKE or TYPE_RETURN; it picks the title, hint, icon and analytics events, and
     * only TYPE_RETURN sends mTakeBno with the service-point query.
     */
    @Autowired(name = "type")
    int mType;
    @Autowired(name = "fromBno")
    String mTakeBno;
    @Autowired(name = "selectAddressUid")
    String mSelectUid;
    @Autowired(name = "selectCityName")
    String mSearchCityName;
    @Autowired(name = "cityCode")
    String mCityCode;
    @Autowired(name = "selectLat")
    double mLat;
    @Autowired(name = "selectLng")
    double mLng;

    public final static int TYPE_TAKE = 0;
    public final static int TYPE_RETURN = 1;


    /**
     * Latest map centre; it is seeded from the preset extras or the first circle and replaced
     * after every finished drag, and it becomes the coordinates of a list selection.
     */
    LatLng mCurrentPoint;
    private MapView mvAddress;
    private TextView tvNoAddress, tvPlaceCost;
    private LinearLayout llLoad, llNoAddress;
    private WMRefreshView rvAddress;
    private ImageView ivType;
    private TravelSelectDoorAddressAdapter mAdapter;
    /**
     * mDatas holds the service points (circles) from httpGetAddress; mPOIDatas backs the list
     * under the map and is replaced on each POI response.
     */
    private List<AuthVehiclePointInfo> mDatas = new ArrayList<>(), mPOIDatas = new ArrayList<>();
    /**
     * Each circle centre is appended here while drawing; for index 0 the appended value is the
     * chosen start point, not the circle's own centre.
     */
    private List<LatLng> mLatLngCenterDatas = new ArrayList<>();
    /**
     * ARGB values: fills use a 0x33 alpha so circles stay translucent over the map, strokes use
     * full 0xFF alpha; the green pair marks zero-cost circles, the red pair the rest.
     */
    private int mGiveColor = 0x3332D671, mGiveStrokeColor = 0xFF32D671,
            mTakeColor = 0x33FF384A, mTakeStrokeColor = 0xFFFF384A;
    /**
     * Handle of the latest POI request, kept so a newer map position can cancel an older one.
     */
    private Disposable mPOIDisposable;
    private LinearLayout mChooseSearchAddress;
    private RelativeLayout mChooseMapAddress;
    private TextView mTvCancel;
    private XEditText mEtSearch;
    private TravelSearchAdapter mSearchAdapter;
    private LinearLayout mRlNoResult, mLlNoNetwork, mLlSearchLoad;
    private WMRefreshView mRvSearch;
    /**
     * Search hits built from detail results; cleared when leaving search mode or when the input
     * becomes blank.
     */
    private List<AuthVehiclePointInfo> mSearchDatas = new ArrayList<>(10);
    private SuggestionSearch mSuggestionSearch;                    // 创建建议查询实例
    private PoiSearch mPoiSearch;                // 创建POI查询实例
    private static final float MAP_MAX_LEVEL = 20f; //地图缩放最大级别
    private static final float MAP_DEFAULT_LEVEL = 13.5f; //地图默认缩放级别
    private static final float MAP_MIN_LEVEL = 5f; //地图缩放最小级别
    /**
     * True while the search panel is showing; onBackPressed uses it to close search instead of the
     * page.
     */
    private boolean isSearchType = false;

    @Override
    protected void initVariable() {
        // Absent extras leave both doubles at 0, so a zero in either means no preset point and the
        // first circle's centre is used later.
        if (mLat != 0 && mLng != 0)
            mCurrentPoint = new LatLng(mLat, mLng);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_door_address;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(mType == TYPE_TAKE ? R.string.travel_delivery_address : R.string.travel_pick_up_address));
        titleBar.setOnClickLeftListener(this);
        titleBar.setTitleLineVisible(false);
    }

    @Override
    protected void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setHint(getString(mType == TYPE_TAKE ? R.string.travel_hint_take_address : R.string.travel_hint_give_address));
        mTvCancel = findViewById(R.id.tv_cancel);
        mChooseMapAddress = findViewById(R.id.choose_map_address);
        mvAddress = findViewById(R.id.mv_address);
        ivType = findViewById(R.id.iv_type);
        rvAddress = findViewById(R.id.rv_address);
        llLoad = findViewById(R.id.ll_load);
        tvNoAddress = findViewById(R.id.tv_no_address);
        llNoAddress = findViewById(R.id.ll_no_address);
        tvPlaceCost = findViewById(R.id.tv_place_cost_hint);
        mLlSearchLoad = findViewById(R.id.ll_search_load);
        findViewById(R.id.iv_location).setOnClickListener(this);

        // The adapter wraps mPOIDatas itself, so responses must mutate that list in place (clear
        // and addAll) rather than reassign it.
        mAdapter = new TravelSelectDoorAddressAdapter(mPOIDatas);
        mAdapter.setSelectAddressUid(mSelectUid);
        // The id passed here is the one onItemClick receives, which is how the two lists are told
        // apart.
        mAdapter.setRecyclerView(R.id.rv_address);
        rvAddress.setAdapter(mAdapter);
        rvAddress.setOnRefreshListener(null);
        rvAddress.setOnLoadListener(null);
        rvAddress.setOnItemClickListener(this);
        ivType.setImageResource(mType == TYPE_TAKE ? R.drawable.travel_icon_door_give : R.drawable.travel_icon_door_pick);

        mChooseSearchAddress = findViewById(R.id.choose_search_address);
        mRlNoResult = findViewById(R.id.rl_no_result);
        mLlNoNetwork = findViewById(R.id.ll_no_network);
        mLlNoNetwork.setOnClickListener(this);
        mRvSearch = findViewById(R.id.rv_search);
        // Same in-place rule as the map list: mSearchDatas is cleared and refilled, never
        // replaced.
        mSearchAdapter = new TravelSearchAdapter(mSearchDatas);
        mSearchAdapter.setRecyclerView(R.id.rv_search);
        mRvSearch.setAdapter(mSearchAdapter);

        mRvSearch.setOnRefreshListener(null);
        mRvSearch.setOnItemClickListener(this);
        // Touching the search list calls Touch, which hides the keyboard.
        mRvSearch.setmOnTouchListener(this);

        mTvCancel.setOnClickListener(this);
        mEtSearch.setOnXTextChangeListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key even for blank input, so the keyboard
                // action does nothing further after the toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(getSearchContent())) {
                        ToastUtil.showToast(getString(R.string.evcos_input_destination));
                        return true;
                    }
                    KeyBoardUtils.hideKeyBoard(TravelSelectDoorAddress.this);
                    httpSearchData();
                    return true;
                }
                return false;
            }

        });
        // Focusing the field enters search mode; losing focus alone leaves it, since
        // selectType(false) is only reached by cancel or back.
        mEtSearch.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                selectType(hasFocus);
            }
        });
        // Search objects and map settings are set up here, before any data request can deliver
        // callbacks to them.
        initSearch();
        initMapData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-in and page-out events are paired and only sent for TYPE_TAKE.
        if (mType == TYPE_TAKE) {
            WMAnalyticsUtils.onPageInEvent("4003");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mType == TYPE_TAKE) {
            WMAnalyticsUtils.onPageOutEvent("4003");
        }
    }

    /**
     * Entry point for the initial load; everything map-related flows from httpGetAddress.
     */
    @Override
    protected void httpGetData() {
        httpGetAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ll_no_network:
                // The retry on the no-network view needs non-blank input, matching the keyboard
                // search rule.
                if (TextUtils.isEmpty(getSearchContent())) {
                    ToastUtil.showToast(getString(R.string.evcos_input_destination));
                    return;
                }
                httpSearchData();
                break;
            case R.id.iv_location:
                // Moves the camera to the stored device location; when the animation settles,
                // onMapStatusChangeFinish re-runs the circle check and POI load for that point.
                mvAddress.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng)));
                break;
            case R.id.tv_cancel:
                selectType(false);
                break;
        }
    }

    /**
     * Switches between map mode (false) and search mode (true); the panel swap waits for the fade
     * to end so the map panel is not hidden mid-animation.
     */
    private void selectType(boolean b) {
        isSearchType = b;
        if (b) {
            WMAnalyticsUtils.onEvent(TravelSelectDoorAddress.this, "300035");
            mTvCancel.setVisibility(View.VISIBLE);
            Animation alphaOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
            alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mChooseSearchAddress.setVisibility(View.VISIBLE);
                    mChooseMapAddress.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mChooseMapAddress.startAnimation(alphaOutAnimation);
        } else {
            // Leaving search clears the hits at once, but the text is cleared only at the
            // animation's end.
            mTvCancel.setVisibility(View.GONE);
            mEtSearch.clearFocus();
            KeyBoardUtils.hideKeyBoard(this);
            mSearchDatas.clear();
            mSearchAdapter.notifyDataSetChanged();
            Animation alphaOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
            alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With the text now empty, afterTextChanged takes its clear branch and sends
                    // no new search.
                    mEtSearch.setText("");
                    mChooseSearchAddress.setVisibility(View.GONE);
                    mChooseMapAddress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mChooseMapAddress.startAnimation(alphaOutAnimation);
        }

    }

    /**
     * Zoom is bounded to levels 5 to 20, and rotation and tilt are turned off, so the map centre
     * stays a plain point for the circle checks.
     */
    private void initMapData() {
        mvAddress.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mvAddress.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        mvAddress.getMap().setBuildingsEnabled(false);
        mvAddress.showScaleControl(false);
        mvAddress.showZoomControls(false);
        UiSettings mUiSettings = mvAddress.getMap().getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        mvAddress.getMap().setOnMapStatusChangeListener(this);
        Utils.setMapCustomFile(getApplicationContext(), mvAddress);
    }

    /**
     * Keeps only buffer points; if none exist it shows the empty state and returns without
     * touching mDatas, so mDatas can still hold non-buffer points afterwards.
     */
    private void drawAddressCircle() {
        List<AuthVehiclePointInfo> datas = new ArrayList<>();
        for (AuthVehiclePointInfo item : mDatas) {
            if (item.isBuffer()) {
                datas.add(item);
            }
        }
        if (AppUtils.listIsEmpty(datas)) {
            llLoad.setVisibility(View.GONE);
            tvNoAddress.setText(R.string.travel_no_available_data_tips);
            llNoAddress.setVisibility(View.VISIBLE);
            return;
        }
        // From here mDatas holds only buffer points, in server order, which checkPointInCircle
        // relies on.
        mDatas.clear();
        mDatas.addAll(datas);
        for (int i = 0; i < mDatas.size(); i++) {
            AuthVehiclePointInfo item = mDatas.get(i);
            LatLng centerPoint = new LatLng(item.getCenterLat(), item.getCenterLng());
            // Only the first circle sets the start view: a preset mCurrentPoint wins, otherwise
            // the first centre becomes mCurrentPoint, then POIs are loaded, the cost hint is set
            // and the camera zooms to 13.5.
            if (i == 0) {
                if (mCurrentPoint != null) {
                    centerPoint = mCurrentPoint;
                } else {
                    mCurrentPoint = centerPoint;
                }
                httpGetPOIAddress(centerPoint.latitude, centerPoint.longitude);
                checkPointInCircle(mCurrentPoint);
                mvAddress.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerPoint, MAP_DEFAULT_LEVEL));
            }
            mLatLngCenterDatas.add(centerPoint);
            drawCircle(item);
        }
    }

    private void drawCircle(AuthVehiclePointInfo entity) {
        LatLng mPoint = new LatLng(entity.getCenterLat(), entity.getCenterLng());
        // getBufferRadius must be a whole-number string, since Integer.valueOf throws otherwise;
        // it is scaled by 1000 to the metre radius the overlay takes, so "3" becomes 3000. Zero
        // cost selects the green colours.
        OverlayOptions ooCircle = new CircleOptions()
                .fillColor(entity.getCost() == 0f ? mGiveColor : mTakeColor)
                .center(mPoint).stroke(new Stroke(1, (entity.getCost() == 0f ? mGiveStrokeColor : mTakeStrokeColor)))
                .radius(Integer.valueOf(entity.getBufferRadius()) * 1000);
        mvAddress.getMap().addOverlay(ooCircle);
    }

    /**
     * Returns true at the first circle in mDatas that contains the point and shows that circle's
     * cost, hiding the hint when the cost is 0; when no circle matches, the hint is left as it
     * was, so callers must hide it.
     */
    private boolean checkPointInCircle(LatLng mCurrentPoint) {
        boolean isInSide = false;
        for (AuthVehiclePointInfo point : mDatas) {
            LatLng centerPoint = new LatLng(point.getCenterLat(), point.getCenterLng());
            if (SpatialRelationUtil.isCircleContainsPoint(centerPoint, Integer.valueOf(point.getBufferRadius()) * 1000, mCurrentPoint)) {
                tvPlaceCost.setText(String.format(getString(R.string.travel_place_cose_hint), point.getCost()));
                tvPlaceCost.setVisibility(point.getCost() == 0f ? View.GONE : View.VISIBLE);
                isInSide = true;
                break;
            }
        }
        return isInSide;
    }

    /**
     * Uses the passed city code or the default constant, plus the located city's code; the booking
     * number is sent only in return mode.
     */
    private void httpGetAddress() {
        addSubscribe(Api.getInstance2().queryByCity(TextUtils.isEmpty(mCityCode) ? Constants.TRAVEL_CITY_CODE : mCityCode, DataUtil.getLocInfo().getOriginalCityCode(), "3", null, mType == TYPE_RETURN ? mTakeBno : null).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<List<AuthVehiclePointInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only an ApiException with error code "404" gets the network toast; every
                        // failure falls through to the empty-state view.
                        if (e instanceof ApiException) {
                            if ("404".equals(((ApiException) e).getErrCode())) {
                                showToast(R.string.http_no_net_tip);
                            }
                        }
                        llLoad.setVisibility(View.GONE);
                        tvNoAddress.setText("未发现可用数据，请尝试重新拖动地图");
                        llNoAddress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> datas) {
                        // Replaces the points in place, then drawAddressCircle filters them and
                        // draws.
                        mDatas.clear();
                        mDatas.addAll(datas);
                        drawAddressCircle();
                    }
                }));
    }

    /**
     * Loads addresses near a coordinate into the map list.
     */
    private void httpGetPOIAddress(double lat, double lng) {
        // Disposing the previous request means only the newest map position can update the list,
        // so a slow reply to an earlier drag cannot overwrite a newer one.
        if (mPOIDisposable != null) {
            mPOIDisposable.dispose();
        }
        mPOIDisposable = TravelApi.getInstance().queryPOI(TextUtils.isEmpty(mCityCode) ? Constants.TRAVEL_CITY_CODE : mCityCode, lat, lng, "3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<TravelPOIListModel>handleResult())
                .subscribeWith(new CommonSubscriber<TravelPOIListModel>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        llLoad.setVisibility(View.GONE);
                        tvNoAddress.setText(R.string.travel_no_available_data_tips);
                        llNoAddress.setVisibility(View.VISIBLE);
                        if (e instanceof ApiException && "404".equals(((ApiException) e).getErrCode())) {
                            showToast(R.string.http_no_net_tip);
                        } else {
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(TravelPOIListModel data) {
                        llLoad.setVisibility(View.GONE);
                        // An empty reply keeps the previous rows in mPOIDatas but covers them with
                        // the no-data view.
                        if (!AppUtils.listIsEmpty(data.getPois())) {
                            mPOIDatas.clear();
                            mPOIDatas.addAll(data.getPois());
                            mAdapter.notifyDataSetChanged();
                            llNoAddress.setVisibility(View.GONE);
                        } else {
                            tvNoAddress.setText(R.string.travel_no_available_data_tips);
                            llNoAddress.setVisibility(View.VISIBLE);
                        }
                    }
                });
        addSubscribe(mPOIDisposable);
    }

    /**
     * A tap on the search list goes to SearchItemClick; any other id is the map list, whose row is
     * copied with the map centre and returned at once.
     */
    @Override
    public void onItemClick(int id, View view, int pos) {
        if (id == R.id.rv_search) {
            SearchItemClick(mSearchDatas.get(pos));
        } else {
            AuthVehiclePointInfo model = new AuthVehiclePointInfo();
            model.setCityCode(mPOIDatas.get(pos).getCityCode());
            model.setCityName(mPOIDatas.get(pos).getCityName());
            model.setBno(mPOIDatas.get(pos).getBno());
            model.setUid(mPOIDatas.get(pos).getUid());
            model.setName(mPOIDatas.get(pos).getName());
            model.setOpenTimeStart(mPOIDatas.get(pos).getOpenTimeStart());
            model.setOpenTimeEnd(mPOIDatas.get(pos).getOpenTimeEnd());
            model.setAddress(mPOIDatas.get(pos).getAddress());
            model.setIsInside(mPOIDatas.get(pos).getIsInside());
            // Coordinates come from the map centre, not the row; parkingLngLat is longitude first,
            // e.g. 116.4,39.9. With no centre yet they are left unset.
            if (mCurrentPoint != null) {
                model.setSelectLat(mCurrentPoint.latitude);
                model.setSelectLng(mCurrentPoint.longitude);
                model.setParkingLngLat(mCurrentPoint.longitude + "," + mCurrentPoint.latitude);
            }
            // Opening times are cut to the hour part, e.g. "09:30" becomes "09". The length check
            // matters because split drops trailing empty parts, so ":" yields an empty array.
            if (!TextUtils.isEmpty(mPOIDatas.get(pos).getOpenTimeStart()) && !TextUtils.isEmpty(mPOIDatas.get(pos).getOpenTimeEnd())) {
                String[] startTimes = mPOIDatas.get(pos).getOpenTimeStart().split(":");
                String[] endTimes = mPOIDatas.get(pos).getOpenTimeEnd().split(":");
                if (startTimes.length > 0 && endTimes.length > 0) {
                    model.setOpenTimeStart(startTimes[0]);
                    model.setOpenTimeEnd(endTimes[0]);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("selectBranch", model);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Accepts a search hit only if it lies in some buffer circle, then copies that circle's city,
     * hours, bno, uid and inside flag onto the hit before returning it.
     */
    private void SearchItemClick(AuthVehiclePointInfo mSearchInfo) {
        boolean isInSide = false;
        LatLng mCurrentPoint = new LatLng(mSearchInfo.getSelectLat(), mSearchInfo.getSelectLng());
        // isBuffer is checked here because mDatas may still hold non-buffer points when
        // drawAddressCircle found none; the first matching circle wins.
        for (AuthVehiclePointInfo point : mDatas) {
            LatLng centerPoint = new LatLng(point.getCenterLat(), point.getCenterLng());
            if (point.isBuffer() && SpatialRelationUtil.isCircleContainsPoint(centerPoint, Integer.valueOf(point.getBufferRadius()) * 1000, mCurrentPoint)) {
                mSearchInfo.setCityCode(point.getCityCode());
                mSearchInfo.setOpenTimeStart(point.getOpenTimeStart());
                mSearchInfo.setOpenTimeEnd(point.getOpenTimeEnd());
                if (!TextUtils.isEmpty(point.getOpenTimeStart()) && !TextUtils.isEmpty(point.getOpenTimeEnd())) {
                    String[] startTimes = point.getOpenTimeStart().split(":");
                    String[] endTimes = point.getOpenTimeEnd().split(":");
                    if (startTimes.length > 0 && endTimes.length > 0) {
                        mSearchInfo.setOpenTimeStart(startTimes[0]);
                        mSearchInfo.setOpenTimeEnd(endTimes[0]);
                    }
                }
                mSearchInfo.setBno(point.getBno());
                mSearchInfo.setUid(point.getUid());
                mSearchInfo.setIsInside(point.getIsInside());
                isInSide = true;
                break;
            }
        }
        if (isInSide) {
            Intent intent = new Intent();
            intent.putExtra("selectBranch", mSearchInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Out-of-range hits keep the page open and only show a dialog.
            CommonDialogUtil.showCustomNoCancelDialog(this, getString(R.string.travel_dialog_tips), getString(R.string.travel_over_range_tips), getString(R.string.travel_dialog_know));
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Runs after every drag or camera animation and drives the list reload.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // A settled status whose screen target is (-1, -1) is skipped, leaving mCurrentPoint and
        // the list unchanged.
        if (mapStatus.targetScreen.x == -1 && mapStatus.targetScreen.y == -1) {
            return;
        }
        // mCurrentPoint is updated even when the point proves to be outside every circle, so a
        // later list tap uses it.
        mCurrentPoint = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
        // Inside a circle: show loading and fetch POIs for the centre. Outside: show the outside
        // notice and hide the cost hint, keeping the old rows under the empty view.
        if (checkPointInCircle(mCurrentPoint)) {
            llLoad.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_outside).setVisibility(View.GONE);
            httpGetPOIAddress(mCurrentPoint.latitude, mCurrentPoint.longitude);
        } else {
            findViewById(R.id.tv_outside).setVisibility(View.VISIBLE);
            tvNoAddress.setText("圆形区域内，支持上门送取车服务");
            llNoAddress.setVisibility(View.VISIBLE);
            tvPlaceCost.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the two-step search, and without a network only shows the retry view. The query is
     * limited to mSearchCityName when one is given; otherwise it is unrestricted and uses the
     * located city, or the fixed fallback string when that is empty.
     */
    private void httpSearchData() {
        if (!AppUtils.isNetworkConnected(this)) {
            mLlNoNetwork.setVisibility(View.VISIBLE);
            mRlNoResult.setVisibility(View.GONE);
            return;
        }
        mLlSearchLoad.setVisibility(View.VISIBLE);
        mLlNoNetwork.setVisibility(View.GONE);
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(getSearchContent()).citylimit(!TextUtils.isEmpty(mSearchCityName))
                .city(TextUtils.isEmpty(mSearchCityName) ? !TextUtils.isEmpty(DataUtil.getLocInfo().city) ? DataUtil.getLocInfo().city : "全国" : mSearchCityName));
    }

    /**
     * Trimmed input, so whitespace alone counts as empty everywhere it is checked.
     */
    private String getSearchContent() {
        return mEtSearch.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every non-blank edit sends a fresh suggestion request; blank input just clears the hits.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            mSearchDatas.clear();
            mSearchAdapter.notifyDataSetChanged();
        } else httpSearchData();
    }

    /**
     * First step of search: a null or empty result shows no-result; otherwise every suggestion's
     * uid goes to one detail lookup, answered in onGetPoiDetailResult(PoiDetailSearchResult).
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        mLlSearchLoad.setVisibility(View.GONE);
        if (suggestionResult == null || AppUtils.listIsEmpty(suggestionResult.getAllSuggestions())) {
            mRlNoResult.setVisibility(View.VISIBLE);
            return;
        }
        mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUids(getUids(suggestionResult.getAllSuggestions())));
    }

    /**
     * Joins uids with commas and drops the trailing one, e.g. a and b give "a,b," then "a,b".
     */
    private String getUids(List<SuggestionResult.SuggestionInfo> datas) {
        String uids = "";
        for (SuggestionResult.SuggestionInfo item : datas) {
            uids += item.getUid() + ",";
        }
        if (uids.endsWith(",")) {
            uids = uids.substring(0, uids.length() - 1);
        }
        return uids;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Second step of search: the hits are rebuilt from scratch on each reply, and the no-result
     * view shows when the list is empty.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        mSearchDatas.clear();
        if (poiDetailSearchResult.getPoiDetailInfoList().size() > 0) {
            addSearchDatas(poiDetailSearchResult.getPoiDetailInfoList());
            mRlNoResult.setVisibility(View.GONE);
            mLlNoNetwork.setVisibility(View.GONE);
        } else {
            mRlNoResult.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Each detail becomes a point with name, address, city and location only; bno, uid and hours
     * are filled later from the matching circle in SearchItemClick.
     */
    private void addSearchDatas(List<PoiDetailInfo> datas) {
        for (PoiDetailInfo item : datas) {
            AuthVehiclePointInfo mAuthVehiclePointInfo = new AuthVehiclePointInfo();
            mAuthVehiclePointInfo.setAddress(item.getAddress());
            mAuthVehiclePointInfo.setName(item.getName());
            mAuthVehiclePointInfo.setCityName(item.getCity());
            mAuthVehiclePointInfo.setSelectLat(item.getLocation().latitude);
            mAuthVehiclePointInfo.setSelectLng(item.getLocation().longitude);
            // Same longitude-first order as map selections.
            mAuthVehiclePointInfo.setParkingLngLat(item.getLocation().longitude + "," + item.getLocation().latitude);
            mSearchDatas.add(mAuthVehiclePointInfo);
        }
    }

    /**
     * Releases both search objects and the map view after the base teardown; mvAddress is nulled
     * so it is not destroyed twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mvAddress != null) {
            mvAddress.onDestroy();
            mvAddress=null;
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    /**
     * Called by the search list's touch listener, set in initView.
     */
    @Override
    public void Touch() {
        KeyBoardUtils.hideKeyBoard(this);
    }

    @Override
    public void onBackPressed() {
        // In search mode, back returns to the map instead of closing the page.
        if (isSearchType){
            selectType(false);
            return;
        }
        super.onBackPressed();
    }
}
