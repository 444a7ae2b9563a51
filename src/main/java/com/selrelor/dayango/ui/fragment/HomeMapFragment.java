/*
 * Hosts one shared Baidu MapView and stacks up to three child map fragments over it, chosen from
 * MainActivity.HomeTab at construction, with one shown at a time. Tab switches arrive as sticky
 * EventBus events or as direct calls to showFragmentByTabPos. That method maps a HomeTab position
 * to a list index through MapTab, and retries every 500 ms through MyHandler until that child has
 * built its view. The compass listener and UpdateLocationEvent both call updateLocation, which
 * builds location data from DataUtil and forwards it only to the visible child. MapView lifecycle
 * calls are forwarded from onResume, onPause, onSaveInstanceState and onDestroy.
 */
package com.selrelor.dayango.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.event.HomeTabChageEvent;
import com.selrelor.dayango.pojo.event.UpdateLocationEvent;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseFragment;
import com.selrelor.dayango.ui.base.BaseMapFragment;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.evcos.ui.fragment.HomeEvcosFragment;
import com.selrelor.netcar.ui.fragment.HomeNetCarFragment;
import com.selrelor.travel.ui.fragment.TravelFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMapFragment extends Fragment {
    // 界面相关变量
    private BaiduMap mBaiduMap;
    /**
     * Set in initMapData and passed to whichever child fragment is being shown, so all children
     * draw on this one map.
     */
    private MapView mMapView;

    /**
     * 是否移动定位到定位点
     */
    private boolean mIsMoveToMapLocation = false;

    /**
     * 定位精度外圆
     */
    private int mAccuracyCircleFillColor = 0x1F40A9FF;
    /**
     * Stroke colour, paired with the fill colour above; both are used only while the net-car tab
     * is selected, and every other tab draws the circle transparent.
     */
    private int mAccuracyCircleStrokeColor = 0x4D40A9FF;

    /**
     * 定位精度外圆的透明色
     */
    private int mAccuracyCircleTransparentColor = Color.TRANSPARENT;
    /**
     * 地图的缩放级别
     */
    private static final float MAP_MAX_LEVEL = 20;// 最大级别
    /**
     * Applied in initMapData, so zoom stays between level 5 and level 20.
     */
    private static final float MAP_MIN_LEVEL = 5f;// 最小级别

    /**
     * 地图碎片变量
     */
    private HomeEvcosFragment mHomeEvcosFragment;
    /**
     * Each child is created only when its HomeTab position is not -1, so any of these fields can
     * stay null.
     */
    private HomeNetCarFragment mHomeNetcarFragment;

    private TravelFragment mHomeTravelFragment;
    //记录当前碎片页面
    private int lastTabIndex = MainActivity.HomeTab.TAB_EVCOS.getPosition();

    /**
     * 指南针相关变量
     */
    private SensorManager mSensorManager;


    /**
     * The last azimuth read; it is updated on every event, including those below the threshold.
     */
    private float lastX = 0;

    /**
     * Heading sent as the direction in each MyLocationData.
     */
    private float mCurrentDirection = 0;

    /**
     * 指南针监听类
     */
    SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Skips the work while this fragment is hidden or not attached.
            if (!isVisible())
                return;
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                //x:沿着屏幕水平方向，向右为正；y：沿着屏幕竖直方向，向上为正；z：沿着屏幕表面，指向屏幕外为正
                float x = sensorEvent.values[0];
                // Only a change of more than 1 degree from the previous reading triggers an
                // update. Because lastX follows every reading, a slow drift such as 10.0, 10.8,
                // 11.6 never triggers one.
                if (Math.abs(x - lastX) > 1.0) {
                    mCurrentDirection = x;
                    updateLocation();
                }

                lastX = x;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * 标识UI更新的Handler
     */
    private static final int TIME_UPDATE_FRAGMENT = 0;

    /**
     * Static and holding only a weak reference, so delayed retry messages do not keep the fragment
     * reachable; if the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HomeMapFragment> mActivity;

        public MyHandler(HomeMapFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeMapFragment activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case TIME_UPDATE_FRAGMENT:
                    // Retry of a tab switch whose child view was not ready yet.
                    activity.showFragmentByTabPos(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    private final MyHandler mHandler = new MyHandler(HomeMapFragment.this);


    /**
     * Maps each child map fragment to its index in fragments. Positions start at -1 and are filled
     * in by initTabPosition. Enum constants are static, so these positions are shared by every
     * HomeMapFragment instance and are overwritten whenever another instance is constructed.
     */
    public enum MapTab {
        TAB_EVCOS(-1),
        TAB_TRAVEL(-1),
        TAB_NETCAR(-1);

        private int position;


        MapTab(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * 地图界面的碎片列表，包含了各个子标签的碎片
     */
    private List<BaseMapFragment> fragments = new ArrayList<>();
    private List<String> tabNameList;

    /**
     * Children are added in the fixed order evcos, net-car, travel, skipping tabs whose HomeTab
     * position is -1. initTabPosition must run after the list is complete because it records these
     * indices.
     */
    public HomeMapFragment() {
        //构建标签页面
        if (MainActivity.HomeTab.TAB_EVCOS.getPosition() != -1) {
            mHomeEvcosFragment = new HomeEvcosFragment();
            fragments.add(mHomeEvcosFragment);
        }

        if (MainActivity.HomeTab.TAB_NETCAR.getPosition() != -1) {
            mHomeNetcarFragment = new HomeNetCarFragment();
            fragments.add(mHomeNetcarFragment);
        }

        if (MainActivity.HomeTab.TAB_TRAVEL.getPosition() != -1) {
            mHomeTravelFragment = new TravelFragment();
            fragments.add(mHomeTravelFragment);
        }
        tabNameList = new ArrayList<>();
        for (BaseFragment fragment : fragments) {
            tabNameList.add(fragment.getFragmentTabName());
        }
        initTabPosition();
    }

    /**
     * 改变标签页面的响应方法
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeTabChageEvent(HomeTabChageEvent event) {
        //改变标签页面
        showFragmentByTabPos(event.tabChange);
    }

    /**
     * Takes an index into fragments (a MapTab position), not a HomeTab position.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.e("HomeMapFragment onCreate-->");
        // Registering here means a pending sticky HomeTabChageEvent is delivered at once, before
        // onCreateView. At that point mMapView is still null and no child view exists yet, so the
        // switch takes the 500 ms retry path.
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);

        //获取传感器管理器
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("HomeMapFragment onCreateView-->");
        // initMapData runs before the children are added, so mMapView exists before any child can
        // be shown.
        View view = View.inflate(getContext(), R.layout.evcos_map_fragment, null);
        initMapData(view);
        //初始化各个标签的碎片
        initFragmentData();
        return view;
    }

    @Override
    public void onDestroyView() {
        LogUtil.e("HomeMapFragment onDestroyView-->");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        LogUtil.e("HomeMapFragment onResume-->");
        // The compass listener is registered only while resumed and is removed in onPause, so the
        // heading stops updating in the background.
        mMapView.onResume();
        //注册指南针监听
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    /**
     * The HomeTab test comes first in each condition, so fragments.get is reached only for a
     * matching tab. Example: if tabPos equals HomeTab.TAB_NETCAR's position and that child's view
     * exists, the child at MapTab.TAB_NETCAR's index is shown. Otherwise a retry is posted. A
     * tabPos that matches no tab only restyles the accuracy circle.
     */
    public void showFragmentByTabPos(final int tabPos) {

        // A newer switch replaces a retry still waiting for an earlier tab.
        mHandler.removeMessages(TIME_UPDATE_FRAGMENT);
        //判断改变展示的碎片
        if (tabPos == MainActivity.HomeTab.TAB_EVCOS.getPosition() &&
                fragments.get(MapTab.TAB_EVCOS.getPosition()).isOnCreateView) {
            //显示电动车地图界面
            showFragment(MapTab.TAB_EVCOS.getPosition());
        } else if (tabPos == MainActivity.HomeTab.TAB_NETCAR.getPosition() &&
                fragments.get(MapTab.TAB_NETCAR.getPosition()).isOnCreateView) {
            //显示网约车地图界面
            showFragment(MapTab.TAB_NETCAR.getPosition());
        }else if (tabPos == MainActivity.HomeTab.TAB_TRAVEL.getPosition() &&
                fragments.get(MapTab.TAB_TRAVEL.getPosition()).isOnCreateView) {
            //发现出行
            showFragment(MapTab.TAB_TRAVEL.getPosition());
        }else if (tabPos == MainActivity.HomeTab.TAB_EVCOS.getPosition() ||
                tabPos == MainActivity.HomeTab.TAB_NETCAR.getPosition() ||
                tabPos == MainActivity.HomeTab.TAB_TRAVEL.getPosition()) {
            // 碎片尚未创建完成，延时重试
            Message msg = mHandler.obtainMessage();
            msg.arg1 = tabPos;
            // obtainMessage leaves what at 0, which equals TIME_UPDATE_FRAGMENT, so MyHandler
            // sends this back into showFragmentByTabPos after 500 ms.
            mHandler.sendMessageDelayed(msg, 500);
        }
        //更新定位精度外圈样式
        updateLocationConfig(tabPos);
    }

    /**
     * 根据不同的页面，更新精度外圈样式
     *
     * @param position
     */
    private void updateLocationConfig(int position) {
        // Returns early when called before onCreateView, for example from the sticky event
        // delivered in onCreate.
        if (mMapView == null)
            return;
        if (mMapView.getMap() == null)
            return;

        // Only the net-car tab draws a visible accuracy circle; every other position, including an
        // unknown one, gets a transparent fill and stroke.
        if (position == MainActivity.HomeTab.TAB_NETCAR.getPosition()) {
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null,
                    mAccuracyCircleFillColor, mAccuracyCircleStrokeColor);
            mMapView.getMap().setMyLocationConfiguration(config);
        } else {
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null,
                    mAccuracyCircleTransparentColor, mAccuracyCircleTransparentColor);
            mMapView.getMap().setMyLocationConfiguration(config);
        }
    }

    @Override
    public void onPause() {
        LogUtil.e("HomeMapFragment onPause-->");
        mMapView.onPause();

        //反注册指南针
        mSensorManager.unregisterListener(mSensorEventListener);

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e("HomeMapFragment onSaveInstanceState-->");
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        LogUtil.e("HomeMapFragment onDestroy-->");
        //反注册eventbus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //关闭个性化地图并释放地图资源
        MapView.setMapCustomEnable(false);
        // MapView.setMapCustomEnable is static, so the line above turns custom styling off for map
        // views in general, not just this one. The null guard covers destruction before the view
        // was created.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    private void initMapData(View view) {
        //初始化百度地图
        mMapView = (MapView) view.findViewById(R.id.bmap_view);
        // Kept so that moveToLocationWhenFirstTime can centre the map whenever the first fix
        // becomes available.
        mBaiduMap = mMapView.getMap();

        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Bounds are passed as maximum first, then minimum.
        mMapView.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);


        // 开启定位图层
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null,
                mAccuracyCircleTransparentColor, mAccuracyCircleTransparentColor);
        // Starts with a transparent accuracy circle; updateLocationConfig changes it for each tab.
        mMapView.getMap().setMyLocationConfiguration(config);
        mMapView.getMap().setMyLocationEnabled(true);

        // 不显示建筑物
        mMapView.getMap().setBuildingsEnabled(false);
        // 不显示比例尺
        mMapView.showScaleControl(false);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 获取地图控制器
        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        uiSettings.setCompassEnabled(false);// 不显示指南针
        uiSettings.setRotateGesturesEnabled(false);// 不允许地图旋转
        uiSettings.setOverlookingGesturesEnabled(false);// 不允许图层俯视
        Utils.setMapCustomFile(this.getContext(), mMapView);

        // Centres the map now if a fix already exists; otherwise each later updateLocation call
        // tries again.
        moveToLocationWhenFirstTime();
    }

    private void moveToLocationWhenFirstTime() {
        // 第一次定位。将地图移动到定位点
        if (!mIsMoveToMapLocation && DataUtil.mLocationSuccess && mBaiduMap != null) {
            // The flag is set before the move so the map is centred only once per fragment; later
            // location updates never pan the map.
            mIsMoveToMapLocation = true;

            LatLng latLng = new LatLng(DataUtil.getLocInfo().lat,
                    DataUtil.getLocInfo().lng);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.setMapStatus(update);
        }
    }

    /**
     * 初始化碎片的数据
     */
    private void initFragmentData() {
        //初始值各个碎片界面
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // All children are added into the same container, and showFragment later hides all but
        // one.
        for (Fragment fragment : fragments) {
            ft.add(R.id.fl_content, fragment);
        }
        // commitAllowingStateLoss lets the add go ahead even after state has been saved, but the
        // add is then not part of any restored state.
        ft.commitAllowingStateLoss();
    }

    /**
     * 展示指定的碎片页面
     *
     * @param position
     */
    private void showFragment(int position) {
        // The child that was visible clears what it drew on the shared map before the new child
        // takes the map over through initFragmentView.
        BaseMapFragment lastFragment = getVisibleFragment();
        if (lastFragment != null) {
            lastFragment.clearMapView();
        }

        fragments.get(position).initFragmentView(mMapView);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            //只显示指定位置的碎片
            if (i == position) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
        // Then pushes the current location and heading through updateLocation.
        updateLocation();
    }

    /**
     * 获取当前展示的碎片
     */
    public BaseMapFragment getVisibleFragment() {
        // Returns the first child in list order for which isVisible is true, or null when none is.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /**
     * 获取位置对应的碎片名称
     *
     * @param position
     */
    public String getFragmentTabName(int position) {
        // Converts a HomeTab position to a MapTab index and reads the name collected in the
        // constructor; a position that matches no tab returns the initial value.
        String tabName = "";
        //判断各个位置
        if (position == MainActivity.HomeTab.TAB_EVCOS.getPosition()) {
            tabName = tabNameList.get(MapTab.TAB_EVCOS.getPosition());
        } else if (position == MainActivity.HomeTab.TAB_TRAVEL.getPosition()) {
            tabName = tabNameList.get(MapTab.TAB_TRAVEL.getPosition());
        } else if (position == MainActivity.HomeTab.TAB_NETCAR.getPosition()) {
            tabName = tabNameList.get(MapTab.TAB_NETCAR.getPosition());
        }
        return tabName;
    }

    /**
     * Example: if HomeTab.TAB_NETCAR is -1, fragments holds evcos then travel, so TAB_EVCOS gets 0
     * and TAB_TRAVEL gets 1, while TAB_NETCAR keeps whatever value it held before. Children are
     * matched by identity against the three child fields.
     */
    private void initTabPosition() {
        List<MapTab> tabList = new ArrayList<>();
        MapTab model = MapTab.TAB_EVCOS;
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) == mHomeEvcosFragment) {
                model = MapTab.TAB_EVCOS;
            } else if (fragments.get(i) == mHomeNetcarFragment) {
                model = MapTab.TAB_NETCAR;
            } else if (fragments.get(i) == mHomeTravelFragment) {
                model = MapTab.TAB_TRAVEL;
            }
            model.setPosition(i);
            //添加到列表中
            tabList.add(model);
        }
    }


    /**
     * 更新地图位置事件的响应方法
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        updateLocation();
    }

    /**
     * 更新地图定位的位置
     */
    private void updateLocation() {
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().getRadius())
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng).build();
        // Each update gives the one-time centring another chance once DataUtil reports a
        // successful fix.
        moveToLocationWhenFirstTime();

        // 将数据通知给当前显示的地图Fragment
        BaseMapFragment fragment = getVisibleFragment();
        // Only the shown child receives the data; hidden children are not updated.
        if (fragment != null) {
            fragment.updateMapLocation(locData);
        }
    }

    /**
     * 是否完成的碎片的初始化
     *
     * @return
     */
    public boolean isFinishCreateView() {
        // True only when every child has built its view; with no children it returns true.
        for (BaseMapFragment fragment : fragments) {
            if (!fragment.isOnCreateView) {
                return false;
            }
        }
        return true;
    }
}
