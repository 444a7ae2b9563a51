/*
 * Shows a home tab whose content area holds one of three inflated layouts, chosen by the current
 * user's third-party status. A verified user gets take and return point fields, date-time pickers
 * and a car-selection button. A logged-out, unverified or failed user gets an organization list,
 * and a user under review gets the details they submitted. EventBus events for login, user-info
 * updates, point selection, tab changes and order tips re-run the layout choice or the network
 * requests, and every request is registered with the host MainActivity. mSelectedTakeTime and
 * mSelectedReturnTime stay linked: initDataTimePicker sets both and builds pvTake before it can be
 * shown, and pvReturn is rebuilt from the take time each time it opens.
 */
package com.selrelor.dayango.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.component.base.util.LogUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.BannerImageLoader;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.pojo.ThreeParterListInfo;
import com.selrelor.dayango.pojo.event.AuthSelectPointEvent;
import com.selrelor.dayango.pojo.event.HomeTabChageEvent;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.adapter.OrganizationListAdapter;
import com.selrelor.dayango.ui.base.BaseFragment;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.HomeTopOrderView;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.CommonDialogUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//已废弃
@Deprecated
public class HomeAuthFragment extends BaseFragment implements ISkinChange, OnTimeSelectListener {

    /**
     * Host activity, cast in onAttach, so attaching to any other activity throws
     * ClassCastException. The fragment uses it for the current user, toasts, dialogs, network
     * checks and registering Rx subscriptions.
     */
    private MainActivity mContext;

    /**
     * authBanner is assigned only by initAuthView and noAuthBanner only by initNoAuthView. After a
     * layout swap the other one still points at a view that has been removed.
     */
    private Banner authBanner, noAuthBanner;
    /**
     * These views exist only after initAuthView has run and stay null while the other layouts are
     * shown, which is why homeTabChageEvent checks tvTakeDate for null.
     */
    private TextView tvTakeDate, tvReturnDate;
    private TextView tvTakeTime, tvReturnTime;                      //取、还车时分
    private TextView tvTake, tvReturn;                              //取、还车点名称
    private TextView tvTimeDistance;                                //总用车时长
    private TextView tvThirdParter;                                 //个人信息
    /**
     * Every layout builder empties this container and then adds its own root, so it holds exactly
     * one layout at a time.
     */
    private FrameLayout flContent;                                  //内容
    /**
     * Holds at most one order prompt from httpGetAuthOrderInfo, because each response and each
     * error clears it first.
     */
    private LinearLayout mTopOrderView;
    private LoadingLayout loadingLayout;                            //加载框
    //未认证ui
    private OrganizationListAdapter mAdapter;
    /**
     * Car-selection button of the verified layout and the only view that changeSkin restyles.
     */
    private TextView tvSelectCar;
    /**
     * pvTake is rebuilt each time initDataTimePicker runs. pvReturn is built fresh on every tap of
     * the return row, so its range follows the latest take time.
     */
    private TimePickerView pvTake, pvReturn;                                //时间选择器
    /**
     * Epoch milliseconds. Setting or picking a take time always resets the return time to the take
     * time plus four hours.
     */
    private long mSelectedTakeTime, mSelectedReturnTime;            //选中的取还车时间
    /**
     * Snapshot taken by initViewByUserAuth. httpGetAdInfoByAuth reads it to decide whether a type
     * "4" ad response may fill noAuthBanner.
     */
    private NewUserInfo mUserInfo;

    //广告轮播数据
    private List<AdInfo> noAuthAdDatas = new ArrayList<>();
    /**
     * Lists handed to the banners, cleared and refilled in place by each ad response.
     */
    private List<AdInfo> authAdDatas = new ArrayList<>();

    //机构团体列表信息集合，主要用于我要用车使用
    private List<ThreeParterListInfo> mOrganizationList = new ArrayList<>();
    //注册审核中
    private ImageView imgOrganization;
    /**
     * Views of the under-review layout, assigned in inAuditView.
     */
    private TextView mTvServiceTv, mTvInviteCode;
    private LinearLayout mLlAuthAddress;
    private TextView mTvAddress, mTvRoomNu, mTvLoftNu, mTvName, mTvTel;
    // 选中取还车的车点的bno 唯一标记
    private String mTakeNo, mReturnNo;
    /**
     * Display names of the chosen points, kept so initAuthView can restore them after
     * re-inflating. The matching codes in mTakeNo and mReturnNo are what gets sent to the
     * car-selection screen.
     */
    private String mTakeBno, mReturnBno; // 车点名称

    /**
     * Only reloads data; the layout is rebuilt through updateUserInfoEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        httpGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        // On logout the order prompt is cleared here, because httpGetData skips the order request
        // when there is no user and nothing else would remove it.
        if (null == getCurrentUser()) {
            mTopOrderView.removeAllViews();
        }
        initViewByUserAuth();
        httpGetData();
    }

    /**
     * Type 0 is the take point and type 1 the return point, matching the orderStatus extra sent by
     * the two point click listeners. A choice also fills the other side when that side is blank or
     * still shows its prompt text, or always when the user's code is "2", which keeps both points
     * equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviceEvent(AuthSelectPointEvent event) {
        if (event.type == 0) {
            mTakeBno = event.name;
            tvTake.setText(mTakeBno);
            mTakeNo = event.bno;
            // getReturnCarDot returns "" for blank text or the prompt string, so this condition
            // means no return point has been chosen yet.
            if (TextUtils.isEmpty(getReturnCarDot()) || "2".equals(getCurrentUser().getCode())) {
                tvReturn.setText(event.name);
                mReturnNo = event.bno;
            }

        } else if (1 == event.type) {
            mReturnBno = event.name;
            tvReturn.setText(mReturnBno);
            mReturnNo = event.bno;
            if (TextUtils.isEmpty(getTakeCarDot()) || "2".equals(getCurrentUser().getCode())) {
                tvTake.setText(event.name);
                mTakeNo = event.bno;
            }
        }
    }

    /**
     * The event is sticky, so the last tab change is delivered as soon as this fragment registers
     * in onAttach, before initAuthView has made the views; it is then skipped, and initAuthView
     * sets the time itself.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeTabChageEvent(HomeTabChageEvent event) {
        //底部Tab发生变化
        if (event.tabChange == MainActivity.HomeTab.TAB_AUTH.getPosition()) {
            //已认证用户且取车时间已过期时才重置时间
            if (null != mContext.getCurrentUser() && null != tvTakeDate
                    && "1".equals(mContext.getCurrentUser().getThirdStatus()) && mSelectedTakeTime < System.currentTimeMillis()) {
                initDataTimePicker();
            }
        }
    }

    /**
     * Only order type "01" refreshes the order prompt; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        if ("01".equals(event.getOrderType())) {
            httpGetAuthOrderInfo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
        // Registration happens before any view exists, so sticky events delivered now must
        // tolerate null views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from skin changes unconditionally, although registration happens only when
        // the verified layout is built.
        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first, because initViewByUserAuth adds into flContent and httpGetData
        // drives loadingLayout.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth, null);
        initView(view);
        initViewByUserAuth();
        httpGetData();
        return view;
    }

    private void initView(View view) {
        flContent = view.findViewById(R.id.fl_content);
        mTopOrderView = view.findViewById(R.id.home_auth_top_order_view);
        loadingLayout = view.findViewById(R.id.loading);
        // Retry repeats the whole creation sequence: layout choice, then data loading.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                initViewByUserAuth();
                httpGetData();
            }
        });
    }


    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreshMarker) {
        // Loads the themed image from the URL for the select-car button, falling back to the given
        // drawables. tvSelectCar exists only in the verified layout, which is also the only place
        // this fragment registers for skin changes.
        SkinImageLoader.loadSkinUrl(activity,
                tvSelectCar,
                themeInfo.getHome_travel_useCar_normal(),
                R.drawable.common_bg_bottom_9e9e9e_r15,
                R.drawable.common_selector_bg_162a5a_9e9e9e_r15_enabled);
        LogUtils.i("SKIN_CHANGE", "changeSkin: HomeAuthFragment");
    }


    //加载页面数据
    private void httpGetData() {
        // With no connection only the error state is shown and no request is sent. The order and
        // default-point requests both read the current user, so they run only when one exists. The
        // organization list is fetched in every case, although only the no-auth layout's adapter
        // displays it.
        if (AppUtils.isNetworkConnected(mContext)) {
            loadingLayout.showContent();
            if (getCurrentUser() != null) {
                httpGetAuthOrderInfo();
                httpGetAuthVehiclePoint();
            }
            httpGetOrganizationList();
        } else {
            loadingLayout.setErrorText(getString(R.string.http_no_net));
            loadingLayout.showError();
        }
    }


    //根据用户认证状态加载页面
    private void initViewByUserAuth() {
        // Each call re-inflates the chosen layout, so view fields are rebound to the new views. A
        // status outside "0" to "3" leaves flContent showing whatever it held before.
        mUserInfo = mContext.getCurrentUser();
        if (null == mUserInfo) {//未登录
            initNoAuthView();
        } else {
            if ("1".equals(mUserInfo.getThirdStatus())) { //已认证
                initAuthView();
                // Registration happens on every build of the verified layout.
                SkinManager.getInstance().register(this);
            } else if ("2".equals(mUserInfo.getThirdStatus())) { //未认证
                initNoAuthView();
            } else if ("0".equals(mUserInfo.getThirdStatus())) {//失败
                initNoAuthView();
            } else if ("3".equals(mUserInfo.getThirdStatus())) {//审核中
                inAuditView();
            }
        }
    }

    /**
     * 初始化已认证用户布局
     */
    private void initAuthView() {
        // Inflated without a parent and then added to flContent below.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth_complete, null);
        authBanner = view.findViewById(R.id.banner_ad);
        authBanner.setIndicatorGravity(BannerConfig.RIGHT);
        tvTake = view.findViewById(R.id.tv_take_point);
        tvReturn = view.findViewById(R.id.tv_return_point);

        tvTakeDate = view.findViewById(R.id.tv_take_date);
        tvTakeTime = view.findViewById(R.id.tv_take_time);
        tvReturnDate = view.findViewById(R.id.tv_return_date);
        tvReturnTime = view.findViewById(R.id.tv_return_time);
        tvTimeDistance = view.findViewById(R.id.tv_time_interval);
        tvThirdParter = view.findViewById(R.id.tv_exit);
        tvSelectCar = view.findViewById(R.id.tv_select_car);
        //控制第三方标签位置
        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) view.findViewById(R.id.ll_exit).getLayoutParams();
        // Places the exit row 10% of the screen height down; for example, a 1920 px tall screen
        // gives a top margin of 192 px.
        thirdParams.topMargin = (int) (ScreenUtils.getScreenHeight(mContext) * 0.1f);
        view.findViewById(R.id.ll_exit).setLayoutParams(thirdParams);

        tvThirdParter.setText(mContext.getCurrentUser().getName() + "，");
        //点击取车点
        view.findViewById(R.id.tv_take_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection screen answers through AuthSelectPointEvent, whose type mirrors
                // this orderStatus extra.
                ARouter.getInstance().build("/auth/AuthSelectPointActivity")
                        .withInt("orderStatus", 0)
                        .navigation();
            }
        });
        //点击还车点
        view.findViewById(R.id.tv_return_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/auth/AuthSelectPointActivity")
                        .withInt("orderStatus", 1)
                        .navigation();
            }
        });

        //取车时间
        view.findViewById(R.id.ll_take_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pvTake exists because initDataTimePicker runs further down in this method before
                // the view can be clicked.
                pvTake.show(v);
            }
        });
        //还车时间
        view.findViewById(R.id.ll_return_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every tap so the start, end and initial date follow the current take
                // and return times.
                initReturnTimePicker();
                pvReturn.show(v);
            }
        });

        //选车
        tvSelectCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelectCar();
            }
        });
        //认证信息
        view.findViewById(R.id.ll_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is the string resource filled with the user's name, unless config
                // supplies UnBindBp text, in which every "##" is replaced by the name. Confirming
                // starts httpRemoveBunding, and the cancel listener is null.
                String content = String.format(getString(R.string.wm_unbind_tip),
                        mContext.getCurrentUser().getName());
                if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getUnBindBp())) {
                    content = DataUtil.getConfigInfo().getUnBindBp().replaceAll("##", mContext.getCurrentUser().getName());
                }
                CommonDialogUtil.showDialog(mContext, getString(R.string.wm_unbind), content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpRemoveBunding();
                    }
                }, null);

            }
        });
        //取车点位信息
        tvTake.setText(mTakeBno);
        tvReturn.setText(mReturnBno);

        // Resets both times to the defaults and rebuilds pvTake on every build of this layout,
        // discarding earlier picks.
        initDataTimePicker();

        flContent.removeAllViews();
        flContent.addView(view);

        //广告
        httpGetAdInfoByAuth("2");
    }

    /**
     * 初始化未认证用户布局
     */
    private void initNoAuthView() {
        // Built for logged-out, unverified and failed users; the list is bound to
        // mOrganizationList.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth_uncomplete, null);
        noAuthBanner = view.findViewById(R.id.banner_ad);
        noAuthBanner.setIndicatorGravity(BannerConfig.RIGHT);

        TextView tvOrganization = view.findViewById(R.id.tv_organization_hint);
        tvOrganization.setText(DataUtil.getConfigInfo().getOrganization());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Item height is (screen width - wm_x80) × 0.328; for example, a 1080 px wide screen with
        // wm_x80 at 80 px gives 1000 × 0.328 = 328 px.
        int height = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x80)) * 0.328f);
        // The adapter shares mOrganizationList, so httpGetOrganizationList only has to call
        // notifyDataSetChanged after refilling it.
        mAdapter = new OrganizationListAdapter(height, mOrganizationList);
        recyclerView.setAdapter(mAdapter);
        // Turning off nested scrolling lets the list scroll together with its scrolling parent
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // A click does nothing unless isUserLogin returns true. Otherwise it logs an
                // analytics event with the organization code, then opens the organization page
                // with that code and image URL.
                if (mContext.isUserLogin()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("code", mOrganizationList.get(position).getCode());
                    WMAnalyticsUtils.onEvent(activity, "100028", map);
                    ARouter.getInstance().build("/auth/OrganizationInfoActivity")
                            .withString("code", mOrganizationList.get(position).getCode())
                            .withString("url", mOrganizationList.get(position).getImgUrl())
                            .navigation();
                }
            }
        });
        flContent.removeAllViews();
        flContent.addView(view);
        // Ad type "4" fills noAuthBanner only while mUserInfo shows a no-auth state.
        httpGetAdInfoByAuth("4");
    }

    /**
     * 审核中布局
     */
    private void inAuditView() {
        // Built only for status "3"; this layout shows no banner and no pickers.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth_inaudit, null);
        imgOrganization = view.findViewById(R.id.img_organization);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgOrganization.getLayoutParams();
        // Same width-based height as the organization list items, using ratio 0.3283582 (about
        // 0.328).
        params.height = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x80)) * 0.3283582f);
        imgOrganization.setLayoutParams(params);

        mTvServiceTv = view.findViewById(R.id.tv_service_tel);
        mTvInviteCode = view.findViewById(R.id.tv_invite_code);
        mLlAuthAddress = view.findViewById(R.id.ll_auth_address);
        mTvAddress = view.findViewById(R.id.tv_auth_address);
        mTvRoomNu = view.findViewById(R.id.tv_auth_room_num);
        mTvLoftNu = view.findViewById(R.id.tv_auth_loft_num);
        mTvName = view.findViewById(R.id.tv_auth_name);
        mTvTel = view.findViewById(R.id.tv_auth_tel);

        flContent.removeAllViews();
        flContent.addView(view);
        //联系客服
        mTvServiceTv.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        mTvServiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.showContactPhoneDialog("");
            }
        });

        // initViewByUserAuth only reaches this method with a user present, so this guard mainly
        // protects direct calls.
        NewUserInfo userInfo = mContext.getCurrentUser();
        if (null == userInfo) {
            return;
        }
        // Code "3" shows the invite code line, which displays getbNo, and hides the address block;
        // every other code does the opposite.
        if (userInfo.getCode().equals("3")) {
            //个人
            mLlAuthAddress.setVisibility(View.GONE);
            mTvInviteCode.setVisibility(View.VISIBLE);
        } else {
            mLlAuthAddress.setVisibility(View.VISIBLE);
            mTvInviteCode.setVisibility(View.GONE);
        }
        mTvAddress.setText(userInfo.getpName());
        mTvLoftNu.setText(userInfo.getbNo());
        mTvRoomNu.setText(userInfo.getrNo());
        mTvName.setText(userInfo.getRealName());
        mTvTel.setText(userInfo.getPhone());
        mTvInviteCode.setText(userInfo.getbNo());
        // The organization image is loaded only when a URL is present; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(userInfo.getImgUrl())) {
            GlideImageLoader.loadBigImage(mContext, imgOrganization, userInfo.getImgUrl());
        }
    }

    /**
     * 初始化广告
     */
    private void initAdData(Banner banner, final List<AdInfo> datas) {
        // When listIsEmpty reports no data, the banner is hidden and never started.
        if (AppUtils.listIsEmpty(datas)) {
            banner.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height is (screen width - wm_x20) × 0.4; for example, a 1080 px screen with wm_x20 at 20
        // px gives 424 px.
        params.height = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x20)) * 0.4);
        banner.setLayoutParams(params);
        banner.setImageLoader(new BannerImageLoader()).setImages(datas).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The datas list passed in is captured, so a click opens the ad at that position
                // in the list given when the banner was started.
                PageJumpUtil.goWebUrlWithShare(getActivity(), datas.get(position), "authAd");
            }
        }).start();
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * 选车
     */
    private void checkSelectCar() {
        // Checks run in order: login, network (with a toast), then the server user check with "1".
        // The point and time checks run only inside its success callback.
        if (!mContext.isUserLogin()) {
            return;
        }
        if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
            return;
        }
        mContext.httpCheckUser("1", new BaseNewActivity.CheckUserCallBack() {
            @Override
            public void success() {
                // Point checks use the text shown on screen, so a field still showing its prompt
                // counts as unset.
                if (TextUtils.isEmpty(getTakeCarDot())) {
                    mContext.showToast(R.string.wm_select_take_car_dot);
                    return;
                }
                if (TextUtils.isEmpty(getReturnCarDot())) {
                    mContext.showToast(R.string.wm_select_return_car_dot);
                    return;
                }
                // Catches times that have passed since they were picked, for example when the
                // screen was left open.
                if (mSelectedTakeTime < System.currentTimeMillis()) {
                    mContext.showToast("请选择正确取车时间");
                    return;
                }
                if (mSelectedReturnTime < System.currentTimeMillis()) {
                    mContext.showToast("请选择正确还车时间");
                    return;
                }
                WMAnalyticsUtils.onEvent(mContext, "100011");

                // Both times are sent as decimal strings of epoch milliseconds, together with the
                // point codes and the names read from the text views.
                ARouter.getInstance().build("/auth/AuthSelectCarActivity")
                        .withString("fromBno", mTakeNo)
                        .withString("toBno", mReturnNo)
                        .withString("fromName", String.valueOf(tvTake.getText()))
                        .withString("toName", String.valueOf(tvReturn.getText()))
                        .withString("pickTime", String.valueOf(mSelectedTakeTime))
                        .withString("returnTime", String.valueOf(mSelectedReturnTime))
                        .navigation();
            }
        });
    }

    //获取取车点
    private String getTakeCarDot() {
        // Returns "" when the trimmed text is empty or equals the prompt string, otherwise the
        // trimmed text. Callers use emptiness to mean no point chosen.
        if (TextUtils.isEmpty(tvTake.getText().toString().trim())) {
            return "";
        }
        if (mContext.getString(R.string.wm_select_take_car_dot).equals(tvTake.getText().toString().trim())) {
            return "";
        }
        return tvTake.getText().toString().trim();
    }

    //获取还车点
    private String getReturnCarDot() {
        if (TextUtils.isEmpty(tvReturn.getText().toString().trim())) {
            return "";
        }
        if (mContext.getString(R.string.wm_select_return_car_dot).equals(tvReturn.getText().toString().trim())) {
            return "";
        }
        return tvReturn.getText().toString().trim();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //空值判断
        if (v == null) return;
        //时间范围判断
        if (!checkTime(v, date)) return;

        switch (v.getId()) {
            case R.id.ll_take_time:
                // The time is rebuilt from year, month (+1 because Calendar months start at 0),
                // day, hour and minute, so the string carries no seconds. %s leaves numbers
                // unpadded, so month index 2 becomes "3" and minute 5 becomes "5".
                mSelectedTakeTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)
                ));
                // The date label uses the raw picked calendar, while the time label uses the
                // rebuilt mSelectedTakeTime.
                tvTakeDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

                //初始化 选择取车时间后 还车时间默认+4小时
                Calendar calReturn = Calendar.getInstance();
                // 14400000 ms = 4 × 3600000, so picking 10:15 sets the return time to 14:15,
                // replacing any return time picked earlier.
                calReturn.setTimeInMillis(mSelectedTakeTime + 14400000L);
                mSelectedReturnTime = calReturn.getTimeInMillis();
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(calReturn.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
                tvTimeDistance.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
                break;
            case R.id.ll_return_time:
                // Rebuilt the same way as the take time; only the return values and the duration
                // label change.
                mSelectedReturnTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)
                ));
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
                tvTimeDistance.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
                break;
        }
    }

    /**
     * 初始化取车时间选择器
     */
    private void initDataTimePicker() {
        //默认时间为 当前时间 按15分钟取整
        mSelectedTakeTime = DateUtils.getNearest15MinutesDateByCurrentDate();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mSelectedTakeTime);
        tvTakeDate.setText(DateUtils.formatAuthSelectDate(cal.getTimeInMillis()));
        tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

        //初始化 选择取车时间后 还车时间默认+4小时
        mSelectedReturnTime = mSelectedTakeTime + 14400000L;
        cal.setTimeInMillis(mSelectedReturnTime);
        tvReturnDate.setText(DateUtils.formatAuthSelectDate(cal.getTimeInMillis()));
        tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
        tvTimeDistance.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));

        //可选范围为取车时间起3天内
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mSelectedTakeTime);
        Calendar calEnd = Calendar.getInstance();
        // 259200000 ms = 3 × 24 × 3600000, so the end is 72 hours after the take time.
        calEnd.setTimeInMillis(mSelectedTakeTime + 259200000L);
        //时间选择器 ，自定义布局
        pvTake = new TimePickerBuilder(getActivity(), this)
                .setDate(calStart)
                .setRangDate(calStart, calEnd)
                .setTake(true)
                .isDialog(true)
                .setFilterHour(true)
                .setType(new boolean[]{false, true, true, true, true, false})
                .build();
    }

    /**
     * 还车时间选择器
     */
    private void initReturnTimePicker() {
        //可选范围为取车时间后1小时至2天
        Calendar calStart = Calendar.getInstance();
        // 3600000 ms = 1 hour and 172800000 ms = 48 hours. With a take time of 10:00 the range
        // runs from 11:00 the same day to 10:00 two days later, starting at the current return
        // time.
        calStart.setTimeInMillis(mSelectedTakeTime + 3600000L);
        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTimeInMillis(mSelectedReturnTime);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(mSelectedTakeTime + 172800000L);
        //时间选择器 ，自定义布局
        pvReturn = new TimePickerBuilder(getActivity(), this)
                .setDate(calCurrent)
                .setRangDate(calStart, calEnd)
                .setFilterHour(true)
                .setReturn(true)
                .isDialog(true)
                .setFilterMinute(true)
                .setType(new boolean[]{false, true, true, true, true, false})
                .build();
    }

    /**
     * 判断时间合法性
     */
    private boolean checkTime(View v, Date date) {
        // The two return checks are independent, so one selection can show both toasts.
        boolean isRight = true;
        switch (v.getId()) {
            case R.id.ll_take_time:
                // Compared at full millisecond precision against the current time.
                if (date.getTime() < new Date().getTime()) {
                    isRight = false;
                    mContext.showToast("抱歉，取车时间不能小于当前时间！");
                }
                break;
            case R.id.ll_return_time:

                // Both times are cut to whole minutes before subtracting. With take 10:15, return
                // 12:15 gives 7200000 ms and passes, while return 10:45 gives 1800000 ms, which
                // fails both checks.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(date.getTime());
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(mSelectedTakeTime);
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);
                if (calendar1.getTimeInMillis() - calendar2.getTimeInMillis() < 3600000L) {
                    isRight = false;
                    mContext.showToast("最短租期为1小时");
                }
                if ((calendar1.getTimeInMillis() - calendar2.getTimeInMillis()) % 3600000L != 0L) {
                    isRight = false;
                    mContext.showToast("用车时间段为1小时的整数倍");
                }
                break;
        }
        return isRight;
    }

    /**
     * 获取机构团体列表信息，用于我要用车
     */
    private void httpGetOrganizationList() {
        // Each response replaces the list contents in place. mAdapter is assigned only by
        // initNoAuthView, so it is null only if that layout has never been built.
        mContext.addSubscribe(Api.getInstance2()
                .getBusinessParters()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ThreeParterListInfo>>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to CommonSubscriber.
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<ThreeParterListInfo> datas) {
                        mOrganizationList.clear();
                        mOrganizationList.addAll(datas);
                        //已认证布局下没有列表适配器
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * 获取默认车点位
     */
    private void httpGetAuthVehiclePoint() {
        // Requests points with the configured city constant, the located city code, "2" and the
        // user's code. The first result becomes both the take and return point, overwriting any
        // earlier selection on every reload; an empty result leaves the points unchanged.
        mContext.addSubscribe(Api.getInstance2()
                .queryByCity(Constants.AUTH_CITY_CODE, DataUtil.getLocInfo().getOriginalCityCode(),
                        "2", getCurrentUser().getCode(), null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure shows a network toast and keeps whatever points were set
                        // before.
                        showToast(R.string.http_no_net_tip);
                        LogUtil.e("获取默认网点信息失败 -->");
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> datas) {
                        if (!AppUtils.listIsEmpty(datas)) {
                            mTakeBno = datas.get(0).getName();
                            mReturnBno = datas.get(0).getName();
                            tvTake.setText(mTakeBno);
                            tvReturn.setText(mReturnBno);
                            mTakeNo = datas.get(0).getBno();
                            mReturnNo = datas.get(0).getBno();
                        }
                    }
                }));
    }


    /**
     * 获取订单提示信息
     */
    private void httpGetAuthOrderInfo() {
        // The prompt is cleared at the start of every response and on error, so stale prompts
        // never remain.
        mContext.addSubscribe(Api.getInstance2()
                .initializeV2("2", "1")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //获取状态异常隐藏顶部订单栏
                        mTopOrderView.removeAllViews();
                        LogUtil.e("获取专享订单信息失败 onError --> " + e.getMessage());
                    }

                    @Override
                    public void onNext(final ApplicationInitInfo data) {
                        mTopOrderView.removeAllViews();
                        // 1 -> 显示订单提示信息
                        if (!"1".equals(data.isOrder)) { // 为1 才有订单
                            LogUtil.e("没有需要处理的专享订单-->");
                            return;
                        }
                        if (TextUtils.isEmpty(data.orderId) || TextUtils.isEmpty(data.orderStatus)) {
                            LogUtil.e("获取专享订单信息失败 信息异常-->");
                            return;
                        }
                        // 2 用车中 订单状态 1 预约/占用中
                        if ("1".equals(data.orderStatus)) {
                            mTopOrderView.addView(HomeTopOrderView.getView(getContext(),
                                    "您当前有待取\u2ecb的专享订单",
                                    "点击查看",
                                    R.drawable.evcos_top_promption_btn_green_bg,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ARouter.getInstance().build("/auth/OrderAuthInfoActivity")
                                                    .withString("orderId", data.orderId)
                                                    .navigation();
                                        }
                                    }));
                        } else if ("2".equals(data.orderStatus)) {
                            mTopOrderView.addView(HomeTopOrderView.getView(getContext(),
                                    "您当前有进行中的专享订单",
                                    "点击查看",
                                    R.drawable.evcos_top_promption_btn_green_bg,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ARouter.getInstance().build("/auth/OrderAuthInfoActivity")
                                                    .withString("orderId", data.orderId)
                                                    .navigation();
                                        }
                                    }));
                        } else if ("0".equals(data.orderStatus) || "3".equals(data.orderStatus)) {
                            mTopOrderView.addView(HomeTopOrderView.getView(getContext(),
                                    "您当前有未支付的专享订单",
                                    "去支付",
                                    R.drawable.evcos_top_promption_btn_red_bg,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ARouter.getInstance().build("/auth/OrderAuthInfoActivity")
                                                    .withString("orderId", data.orderId)
                                                    .navigation();
                                        }
                                    }));
                        } else {
                            //其他状态不处理
                            LogUtil.e("专享订单当前状态顶部栏 无需处理-->");
                        }
                    }
                }));
    }

    /**
     * 获取广告轮播数据
     */
    private void httpGetAdInfoByAuth(final String type) {
        // Type "2" always fills authBanner. Type "4" fills noAuthBanner only for a missing user or
        // status "2" or "0", the states that build the no-auth layout, so under-review users get
        // no banner.
        mContext.addSubscribe(Api.getInstance2()
                .getAdInfoByType(type)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(mContext) {
                    @Override
                    public void onNext(List<AdInfo> datas) {
                        if ("2".equals(type)) {
                            authAdDatas.clear();
                            authAdDatas.addAll(datas);
                            initAdData(authBanner, authAdDatas);
                        } else if ("4".equals(type)) {
                            //未登录、未认证或认证失败时加载未认证广告
                            if (mUserInfo == null || "2".equals(mUserInfo.getThirdStatus()) || "0".equals(mUserInfo.getThirdStatus())) {
                                noAuthAdDatas.clear();
                                noAuthAdDatas.addAll(datas);
                                initAdData(noAuthBanner, noAuthAdDatas);
                            }
                        }
                    }
                }));
    }

    /**
     * 解绑用户
     */
    private void httpRemoveBunding() {
        // The progress dialog stays open on success until httpGetUserInfo finishes, and is closed
        // here only when the status is not "10000".
        mContext.showDialog();
        mContext.addSubscribe(Api.getInstance2()
                .removeBunding(mContext.getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mContext.showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result data) {
                        // "10000" is the success status; the server message is shown either way.
                        if ("10000".equals(data.status)) {
                            mContext.showToast(data.msg);
                            httpGetUserInfo();
                        } else {
                            mContext.closeDialog();
                            mContext.showToast(data.msg);
                        }
                    }
                }));
    }

    /**
     * 获取用户信息
     */
    private void httpGetUserInfo() {
        // Uses Api.getInstance with a plain Subscriber and explicit schedulers: the request runs
        // on io and the result arrives on the main thread. The subscription is handed to the
        // activity.
        Subscription subscription = Api.getInstance()
                .getUserAccount(mContext.getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        mContext.showToast(R.string.http_no_net_tip);
                        mContext.closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        // Closes the dialog on every response. On success with data it stores the
                        // user and posts UpdateUserInfoUIEvent, which this fragment receives to
                        // rebuild its layout.
                        mContext.closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                //更新用户信息到内存
                                DataUtil.updateCurrentUser(result.data);
                                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                            } else {
                                mContext.showToast(result.msg);
                            }
                        } else {
                            mContext.showToast(result.msg);
                        }
                    }
                });
        mContext.addSubscription(subscription);
    }

    private final String defaultTabName = "专享租车";

    @Override
    public String getFragmentTabName() {
        // Uses the configured TrsTab name only when the tab config exists and the name is
        // non-empty; otherwise it returns defaultTabName.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getTrsTab())) {
            return DataUtil.getConfigInfo().getTab().getTrsTab();
        }
        return defaultTabName;
    }
}
