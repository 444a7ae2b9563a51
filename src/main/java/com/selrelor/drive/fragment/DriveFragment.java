/*
 * Runs the home tab for booking a test drive. On creation it loads the user's status strip, a
 * banner of ads and the city list. The user then picks a city, a branch from a separate activity
 * that returns a result, and a pickup time from a picker limited to the branch's hours. Three
 * fields hold the booking state between these steps: mSelectTakeCity, mTakeBranch and
 * mSelectedTakeTime. checkSelectCar validates that state and hands one parameter bean to the car
 * selection page, with the same branch for pickup and return. The host must be MainActivity.
 * EventBus registration starts in onAttach and ends in onDestroy.
 */
package com.selrelor.drive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.component.base.util.LogUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.component.BannerImageLoader;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.CheckUserInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseFragment;
import com.selrelor.dayango.ui.view.GetDirveCouponDialog;
import com.selrelor.dayango.ui.view.HomeTopOrderView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.drive.api.DriveApi;
import com.selrelor.drive.entity.DriveCouponEntity;
import com.selrelor.drive.entity.DriveOrderParameterBean;
import com.selrelor.travel.model.TravelCityBean;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click handler for the city, branch, time and car views, and as the time picker's
 * callback.
 */
public class DriveFragment extends BaseFragment implements ISkinChange, View.OnClickListener, OnTimeSelectListener {

    /**
     * Request code that onActivityResult matches to recognise the result of the branch selection
     * activity.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS_TAKE = 1;
    //选择车辆
    private TextView tvSelectCar;

    private TextView tvTakeCity, tvTakeAddress, tvTakeTime;
    private LinearLayout llOrder;
    /**
     * Host activity cast in onAttach; every network call is added to its subscriptions, and its
     * toasts are used.
     */
    private MainActivity mContext;
    private Banner banner;
    /**
     * Ad list shared by the banner images and the banner click handler, so a click position
     * indexes the same list that was shown.
     */
    private List<AdInfo> mDatas = new ArrayList<>();

    /**
     * Filled by getDriveCitys; the picker's name list is built in the same order, so a picked
     * index maps straight back into this list.
     */
    private List<TravelCityBean> mCitiesList = new ArrayList<>();
    private TravelCityBean mSelectTakeCity;//选择的取车城市
    /**
     * Pickup time in epoch milliseconds, reset to a default each time the picker is rebuilt and
     * overwritten by a valid picker choice.
     */
    private long mSelectedTakeTime;

    /**
     * Rebuilt by every initStartTimePicker call, so a new branch's opening hours replace the old
     * picker.
     */
    private TimePickerView pvTake;//选择时间

    private LoadingLayout loadingLayout;

    // 默认的Tab显示名称
    private final String defaultTabName = "深度试驾";
    /**
     * Branch returned by the selection activity; cleared when another city is picked so a branch
     * from the old city cannot be booked.
     */
    private AuthVehiclePointInfo mTakeBranch;

    /**
     * Any user info update refreshes the status strip at the top of the tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        httpCheckUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        // Only events whose order type equals "12" refresh the status strip; other order types are
        // ignored here.
        if ("12".equals(event.getOrderType())) {
            httpCheckUser();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mContext = (MainActivity) context;
        // Registered here and unregistered in onDestroy, so events can arrive before the view
        // exists and after it is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * Makes the first-show work in onHiddenChanged run once per fragment instance.
     */
    boolean isFirstVisible = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("试驾租车模块 是否是第一次显示" + (isFirstVisible && !hidden));
        // onHiddenChanged fires only on show and hide changes, so the coupon check and popup ad
        // run on the first show after being hidden, not on creation.
        if (isFirstVisible && !hidden) {
            getDepthDriveCouponInfo();
            mContext.httpGetPopAd("5");
            isFirstVisible = false;
        }
    }

    /**
     * Kept as a field so the anonymous button listener in getDirvePop can dismiss the dialog it
     * belongs to.
     */
    WMCommonDialog noCouponDialog;

    @Override
    public String getFragmentTabName() {
        // Uses the configured tab title when the config has a tab section with a non-empty value;
        // otherwise falls back to defaultTabName.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getTgTab())) {
            return DataUtil.getConfigInfo().getTab().getTgTab();
        }
        return defaultTabName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent and builds the view immediately; initView also starts the
        // first data load.
        View view = View.inflate(getContext(), R.layout.drive_fragment_home, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        loadingLayout = view.findViewById(R.id.loading);
        // Retry from the error state shows the loading view and repeats the whole load, including
        // the network check.
        loadingLayout.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        banner = (Banner) view.findViewById(R.id.banner_ad);
        banner.setIndicatorGravity(7);

        // The whole pickup address row, not only its text view, opens branch selection.
        view.findViewById(R.id.rl_take_address).setOnClickListener(this);

        tvTakeCity = (TextView) view.findViewById(R.id.tv_take_city);
        tvTakeAddress = (TextView) view.findViewById(R.id.tv_take_address);

        llOrder = (LinearLayout) view.findViewById(R.id.ll_drive_tip);

        tvTakeTime = (TextView) view.findViewById(R.id.tv_take_time);
        tvSelectCar = (TextView) view.findViewById(R.id.tv_select_car);
        tvSelectCar.setOnClickListener(this);
        tvTakeCity.setOnClickListener(this);
        tvTakeTime.setOnClickListener(this);
        // Registers for skin changes; paired with unRegister in onDestroy.
        SkinManager.getInstance().register(this);

        // Builds a first picker with no branch hours (0 to 0, no hour filtering) so the time field
        // has a default before a branch is chosen.
        initStartTimePicker(false, false, false, 0, 0);
        httpGetData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_take_city) {
            clickSelectCity(view);
        } else if (id == R.id.rl_take_address) {
            goToTakeCheckPoint();
        } else if (id == R.id.tv_take_time) {
            // pvTake is normally built in initView; passing the clicked view lets the library hand
            // it back to onTimeSelect, which matches its id.
            if (pvTake != null) {
                pvTake.show(view);
            }
        } else if (id == R.id.tv_select_car) {
            checkSelectCar();
        }
    }

    /**
     * Checks the network once up front; with no connection nothing is requested and the error view
     * offers retry.
     */
    private void httpGetData() {
        // The three requests run independently, and each updates its own part of the screen when
        // it returns.
        if (AppUtils.isNetworkConnected(mContext)) {
            loadingLayout.showContent();
            // 检查用户状态
            if (getCurrentUser() != null) {
                // The status strip is loaded only for a logged-in user; when logged out it is
                // never cleared here.
                httpCheckUser();
            }
            // 加载广告
            httpGetAdInfoByTravel();
            // 加载城市列表
            getDriveCitys();
        } else {
            loadingLayout.setErrorText(getString(R.string.http_no_net));
            loadingLayout.showError();
        }
    }

    /**
     * Only openTimeStart is used to compute the default time; openTimeEnd is passed only to the
     * picker's hour limits.
     */
    private void initStartTimePicker(boolean isViolation, boolean isAutoMatch, boolean isFiltetTime, int openTimeStart, int openTimeEnd) {
        // Recomputed on every call, so picking a branch also resets the selected pickup time to
        // the default for that branch.
        mSelectedTakeTime = DateUtils.getTravelTimeDate(openTimeStart, isAutoMatch, isViolation);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mSelectedTakeTime);
        tvTakeTime.setText(DateUtils.formatDirveSelectTime(mSelectedTakeTime));
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mSelectedTakeTime);
        Calendar calEnd = Calendar.getInstance();
        // 可选范围为3天
        calEnd.setTimeInMillis(mSelectedTakeTime + 3 * 24 * 3600 * 1000L);
        // Column flags for year, month, day, hour, minute and second. The year column shows only
        // when the three-day range crosses a new year, for example Dec 30 to Jan 2; seconds are
        // never shown.
        boolean[] typeStart = {
                calStart.get(Calendar.YEAR) != calEnd.get(Calendar.YEAR), true, true, true, true, false
        };
        // The picker's range runs from the default time to 72 hours later (259,200,000 ms), and
        // its hours are limited to the branch's opening window when filtering is on.
        pvTake = new TimePickerBuilder(getActivity(), this)
                .setDate(calStart)
                .setRangDate(calStart, calEnd)
                .setTitleText("取车时间")
                .setTake(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(isFiltetTime)
                .setStartEndHour(openTimeStart, openTimeEnd).setType(typeStart)
                .build();

    }

    /**
     * Runs the checks in order and stops at the first failure, so only one toast is shown.
     */
    private void checkSelectCar() {
        // An empty address means no branch has been applied, which also keeps the mTakeBranch
        // reads below from running without a branch.
        if (TextUtils.isEmpty(getTakeCarAddress())) {
            mContext.showToast(R.string.wm_select_take_car_dot);
            return;
        }
        // Catches a default or picked time that has gone by while the page stayed open.
        if (mSelectedTakeTime < System.currentTimeMillis()) {
            mContext.showToast("请选择正确取车时间");
            return;
        }
        boolean isTakeRight = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mSelectedTakeTime);
        // Both bounds are inclusive and compare hours only. With hours 8 to 20, a time of 20:45
        // passes because its hour is 20, and 7:59 fails.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mTakeBranch.getOpenTimeStart()) && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mTakeBranch.getOpenTimeEnd())) {
            isTakeRight = true;
        }
        if (!isTakeRight) {
            showToast("取车时间不在该网点的运营范围，请重新选择");
            return;
        }
        // Reached only when an address is set, the time is in the future and the time falls within
        // the branch's hours.
        gotoSelectCarPage();

    }

    /**
     * 选择取车网点
     */
    public void goToTakeCheckPoint() {
        // Passes the current city and branch so the selection page can filter by city and mark the
        // current branch; either key is left out when unset.
        Bundle bundle = new Bundle();
        if (mSelectTakeCity != null) {
            bundle.putString("cityCode", mSelectTakeCity.getCityCode());

        }
        if (mTakeBranch != null) {
            bundle.putString("selectBno", mTakeBranch.getBno());
        }
        // The chosen branch comes back through onActivityResult with
        // REQUEST_CODE_SELECT_ADDRESS_TAKE.
        PageJumpUtil.goActivityForResult(getActivity(), "/drive/DriveSelectPointActivity", bundle, REQUEST_CODE_SELECT_ADDRESS_TAKE);
    }


    @Override
    public void onTimeSelect(Date date, View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The view is the one given to pvTake.show; without it the selection cannot be tied to a
        // field and is dropped.
        if (v == null) {
            return;
        }

        //时间校验
        if (date.getTime() < new Date().getTime()) {
            // A past time is rejected, and the previous selection and text stay unchanged.
            mContext.showToast("抱歉，取车时间不能小于当前时间！");
            return;

        }
        // Only year, month (Calendar months count from zero, hence +1), day, hour and minute go
        // into the parsed string, so seconds and milliseconds of the picked Date are dropped.
        if (v.getId() == R.id.tv_take_time) {
            //选中启用时间
            mSelectedTakeTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            tvTakeTime.setText(DateUtils.formatDirveSelectTime(mSelectedTakeTime));
            Calendar calReturn = Calendar.getInstance();
            calReturn.setTimeInMillis(mSelectedTakeTime + 24 * 3600 * 1000);
            // Refreshes the car button, then shows the return-deadline dialog based on the new
            // time.
            checkSelectCarEnabled();
            //选择取车时间后，提示还车截止时间及超时费用
            showNoReceiveCoupon();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes no state, but the button state is still re-evaluated
        // below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                //选择承运点之后
                case REQUEST_CODE_SELECT_ADDRESS_TAKE:
                    // The selection activity returns the branch as a Serializable extra under
                    // "selectBranch".
                    mTakeBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    // Rebuilds the time picker around the branch's opening hours and shows its
                    // name as the pickup address.
                    initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd(), mTakeBranch.getCityName(),
                            mTakeBranch.getName());

                    break;

                default:
                    break;
            }
        }
        checkSelectCarEnabled();
    }

    //选择城市对话框
    public void clickSelectCity(View view) {
        // Hides the keyboard before showing the wheel so the dialog is not covered.
        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Nothing opens until getDriveCitys has filled the list; the tap is silently ignored
        // before that.
        if (AppUtils.listIsEmpty(mCitiesList)) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (TravelCityBean city : mCitiesList) {
            list.add(city.getName());
        }
        // The index passed to onOptionsSelect matches mCitiesList because list was built from it
        // in order.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mSelectTakeCity = mCitiesList.get(options1);
                // The old branch belongs to the previous city, so it is cleared before the UI
                // update; initSelectTakeCityUI then empties the address.
                mTakeBranch = null;
                initSelectTakeCityUI(mSelectTakeCity);
                // Opens branch selection at once, because a city alone is not enough to book.
                goToTakeCheckPoint();
                checkSelectCarEnabled();
            }
        }).setTitleText("选择城市")
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.getngo_e9e9e9))
                .setSelectOptions(0, 1).setBgColor(ContextCompat.getColor(getActivity(), R.color.getngo_ffffff))
                .setLineSpacingMultiplier(2.0f)
                .setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.getngo_212121))
                .setTextColorOut(ContextCompat.getColor(getActivity(), R.color.getngo_616161))
                .isRestoreItem(true).isCenterLabel(false)
                .setBackgroundId(ContextCompat.getColor(getActivity(), R.color.getngo_000000_50))
                .build();

        // setSelectOptions(0, 1) above is overridden by the loop below, which preselects the entry
        // whose code matches the current city.
        pvOptions.setPicker(list);
        for (int i = 0; i < mCitiesList.size(); i++) {
            TravelCityBean city = mCitiesList.get(i);
            if (city.getCityCode().equals(mSelectTakeCity.getCityCode())) {
                pvOptions.setSelectOptions(i);
            }
        }
        pvOptions.show();
    }


    public void httpCheckUser() {
        // A logged-out user gets an empty strip and no request is sent.
        if (getCurrentUser() == null) {
            initTipView(null, null, 0, null);
            return;
        }
        // Passes "4" to the check request; the reply type chosen by checkUser decides which tip,
        // if any, is shown.
        mContext.addSubscribe(Api.getInstance2().checkUser("4")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CheckUserInfo>(mContext) {

                    // On error a toast shows the throwable's message, and the strip keeps its
                    // previous content.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CheckUserInfo data) {
                        checkUser(data);
                    }
                }));
    }

    /**
     * Maps the status codes in result.type to one tip and action. Codes listed as no-tip, and
     * unknown codes, clear the strip; unknown codes also show a data error toast.
     */
    private void checkUser(CheckUserInfo result) {
        String contentStr = null;
        String buttonStr = null;
        // A null result.type would throw a NullPointerException in this string switch.
        switch (result.type) {
            case "-1"://未审核且未缴押金
                initTipView("试驾前请先完成证件审核并缴纳押金", "去审核",
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthMegliveActivity").navigation();
                            }
                        });
                break;
            case "2"://未通过审核
                initTipView("您的证件信息未通过审核", "重新提交",
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "fail").navigation();
                            }
                        });
                break;
            // Under review: the empty button text is still passed with a listener that opens the
            // status page in the "underway" mode.
            case "0":
                initTipView("您的证件信息尚在审核中，请耐心等待", "",
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "underway").navigation();
                            }
                        });
                break;

            case "4"://未处理违章
                int peccancyStatus = result.peccancyStatus;
                // A peccancyStatus other than 1, 2 or 4 leaves contentStr null, so initTipView
                // clears the strip and shows no tip.
                switch (peccancyStatus) {
                    case 1://未处理
                        contentStr = "您当前有待处理的违章";
                        buttonStr = "去处理";
                        break;
                    case 2://待审核
                        contentStr = "您的违章处理凭证尚在审核中，请耐心等待";
                        buttonStr = "";
                        break;
                    case 4://审核未通过
                        contentStr = "您的违章处理凭证未通过审核";
                        buttonStr = "重新提交";
                        break;
                }
                // The listener is the same in all three violation cases and opens the violation
                // list.
                initTipView(contentStr, buttonStr, R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountPeccancyListActivity").navigation();
                            }
                        });
                break;
            case "5"://试驾订单未完成
                String tgOrderStatus = result.tgOrderStatus;
                // Status "0" falls through to "8" and shows the unpaid tip; any value not listed
                // leaves contentStr null and no tip is shown.
                switch (tgOrderStatus) {
                    case "0":

                    case "8":
                        contentStr = "您当前有未支付的试驾订单";
                        buttonStr = "去支付";
                        break;
                    case "1":
                        contentStr = "您当前有待取车的试驾订单";
                        buttonStr = "点击查看";
                        break;
                    case "2":
                    case "7":
                        contentStr = "您当前有进行中的试驾订单";
                        buttonStr = "点击查看";
                        break;
                }
                // Every listed order status opens the same order detail page for result.tgOrderId.
                initTipView(contentStr, buttonStr, R.drawable.evcos_top_promption_btn_green_bg,
                        v -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", result.tgOrderId);
                            PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                        });
                break;
            // Codes "6", "10" and "11" share the deposit tip.
            case "6"://未交押金
            case "10":
            case "11":
                initTipView("试驾前请先缴纳押金", "去缴纳"
                        , R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                            }
                        });
                break;
            // These eight codes mean no tip is needed, so the strip is cleared silently.
            case "1":
            case "3":
            case "7":
            case "8":
            case "9":
            case "12":
            case "13":
            case "22":
                initTipView(null, null, 0, null);
                break;
            default:
                initTipView(null, null, 0, null);
                ToastUtil.showToast(R.string.server_date_error);
                break;
        }

    }


    /**
     * 提示还车截止时间及超时费用
     */
    private void showNoReceiveCoupon() {
        // The deadline is the pickup time moved on by DateUtils.formatTomorrowDateTime with 3, the
        // same call gotoSelectCarPage uses for returnTime, so the dialog and the order agree.
        String date = DateUtils.formatTimes8(DateUtils.formatTomorrowDateTime(String.valueOf(mSelectedTakeTime), 3));
        CommonDialogUtil.showCustomExplainDialog(mContext, getString(R.string.wm_tip),
                "试驾时间为72小时，请于" + date + "之前将车归还至指定网点",
                "注：超时需要支付额外费用", getString(R.string.wm_know), null);
    }

    /**
     * 选择城市画面
     */
    private void initSelectTakeCityUI(TravelCityBean travelCity) {
        // Called with null only if no city could be set; the UI is left unchanged.
        if (travelCity == null) {
            return;
        }
        // Removes every "市" in the name, so "上海市" is shown as "上海".
        tvTakeCity.setText(travelCity.getName().replace("市", ""));
        // The branch's address and hours are kept only while the branch's city code matches the
        // city shown; otherwise the address is emptied, which disables the car button.
        if (mTakeBranch != null && mTakeBranch.getCityCode().equals(travelCity.getCityCode())) {
            initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd(), mTakeBranch.getCityName(),
                    mTakeBranch.getName());
        } else {
            tvTakeAddress.setText("");
        }
    }

    private void initTakeTimeAddressUI(String openTimeStart, String openTimeEnd, String cityName, String name) {
        // Hour filtering is on only when the start is not 0 and the end is not 24. Hours 9 to 21
        // turn it on; 0 to 24 leaves it off.
        boolean isFilterHour = false;
        // 营业时间不是0点到24点时，按营业时段过滤可选小时
        if ((Integer.valueOf(openTimeStart) != 0 && Integer.valueOf(openTimeEnd) != 24)) {
            isFilterHour = true;
        }
        // Integer.valueOf throws NumberFormatException if the branch sends non-numeric hours.
        initStartTimePicker(false, true, isFilterHour, Integer.valueOf(openTimeStart),
                Integer.valueOf(openTimeEnd));
        tvTakeAddress.setText(name);
    }

    // 设置顶部状态条
    private void initTipView(String tipStr, String buttonStr, int bgColor,
                             View.OnClickListener onClickListener) {
        // Clears the strip first, so an earlier tip never stays next to a new one and an empty tip
        // leaves the strip blank.
        llOrder.removeAllViews();
        if (TextUtils.isEmpty(tipStr)) {
            return;
        }
        // The same listener is set on the row and on the inner view, so a tap anywhere on the tip
        // runs the action.
        llOrder.setOnClickListener(onClickListener);
        llOrder.addView(HomeTopOrderView.getView(getContext(), tipStr, buttonStr, bgColor, onClickListener));
    }

    private void getDriveCitys() {
        // Requests cities with type "5". The result sets mCitiesList and chooses the initial city.
        mContext.addSubscribe(DriveApi.getInstance()
                .queryCityByType("5")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<TravelCityBean>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtil.showToast(throwable.getMessage());
                        // On failure, a city already chosen is kept; otherwise the fixed fallback
                        // city is used so the screen still shows a city.
                        if (mSelectTakeCity == null) {
                            mSelectTakeCity = new TravelCityBean("310100", "上海市");
                        }
                        initSelectTakeCityUI(mSelectTakeCity);

                    }

                    @Override
                    public void onNext(List<TravelCityBean> data) {
                        // A null list leaves the current list and city unchanged and skips the UI
                        // update.
                        if (data == null) {
                            return;
                        }
                        mCitiesList = data;
                        //设置选中城市
                        for (TravelCityBean travelCity : mCitiesList) {
                            // Selects the city that matches the stored location code. There is no
                            // break, so with duplicate codes the last match wins, and with no
                            // match any earlier selection stays.
                            if (DataUtil.getLocInfo().cityCode.equals(travelCity.getCityCode())) {
                                mSelectTakeCity = travelCity;
                            }
                        }
                        // Used only when no earlier selection exists and no city matched the
                        // location.
                        if (mSelectTakeCity == null) {
                            mSelectTakeCity = new TravelCityBean("310100", "上海市");
                        }

                        initSelectTakeCityUI(mSelectTakeCity);
                    }
                }));
    }

    /**
     * Called only after checkSelectCar has passed, so mTakeBranch is set here.
     */
    private void gotoSelectCarPage() {
        DriveOrderParameterBean parameBean = new DriveOrderParameterBean();
        // The bean carries pickup time as epoch milliseconds in text form, and return time as the
        // three-unit shift also used by showNoReceiveCoupon.
        parameBean.pickTime = String.valueOf(mSelectedTakeTime);
        parameBean.returnTime = DateUtils.formatTomorrowDateTime(String.valueOf(mSelectedTakeTime), 3);
        // Pickup and return use the same branch, city and parking coordinates, because a test
        // drive returns to where it started.
        parameBean.fromBno = mTakeBranch.getBno();
        parameBean.toBno = mTakeBranch.getBno();
        parameBean.cityCode = mTakeBranch.getCityCode();
        parameBean.endCityCode = mTakeBranch.getCityCode();
        parameBean.takeLatLng = mTakeBranch.getParkingLngLat();
        parameBean.returnLatLng = mTakeBranch.getParkingLngLat();
        // Both names come from the address text, which initTakeTimeAddressUI set to the branch
        // name.
        parameBean.fromName = getTakeCarAddress();
        parameBean.toName = getTakeCarAddress();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderParamInfo", parameBean);
        PageJumpUtil.goActivity("/drive/DriveSelectCarActivity", bundle);
    }


    // ***********************广告****************************

    private void httpGetAdInfoByTravel() {
        // Loads ads of type "11". Any error is handled by CommonSubscriber, and the banner stays
        // as it was.
        mContext.addSubscribe(Api.getInstance2().getAdInfoByType("11").compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(mContext) {
                    @Override
                    public void onNext(List<AdInfo> datas) {
                        // Clears before adding so retries do not duplicate banner entries.
                        mDatas.clear();
                        mDatas.addAll(datas);
                        initAdData();
                    }
                }));
    }

    private void initAdData() {
        // An empty list hides the banner entirely.
        if (AppUtils.listIsEmpty(mDatas)) {
            banner.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height is 40% of the screen width minus the wm_x20 dimension. For example, a 1080 px
        // screen with a 40 px dimension gives (1080 − 40) × 0.40 = 416 px.
        params.height = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x20)) * 0.40);
        banner.setLayoutParams(params);
        banner.setImageLoader(new BannerImageLoader())
                .setImages(mDatas)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The position indexes mDatas, the same list given to setImages.
                        PageJumpUtil.goWebUrlWithShare(mContext, mDatas.get(position), "travelAd");
                    }
                }).start();
        // The banner is made visible only after images and height are set, since an earlier empty
        // result hid it.
        banner.setVisibility(View.VISIBLE);
    }

    // ***********换肤************
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean isSwitch) {
        // Applies the themed car button image, and passes two drawables from the resources for
        // tvSelectCar.
        SkinImageLoader.loadSkinUrl(activity, tvSelectCar, themeInfo.getHome_travel_useCar_normal(),
                R.drawable.common_bg_bottom_9e9e9e_r15, R.drawable.common_selector_bg_162a5a_9e9e9e_r15_enabled);
        LogUtils.i("SKIN_CHANGE", "changeSkin: DriveFragment");
    }

    /**
     * The trimmed address text serves as the sign that a branch has been selected.
     */
    private String getTakeCarAddress() {
        return tvTakeAddress.getText().toString().trim();
    }

    // 取车地点和取车时间都已选择时才可选车
    private void checkSelectCarEnabled() {
        // Recomputed after each time, branch and city change so the button matches the latest
        // selection.
        tvSelectCar.setEnabled(!TextUtils.isEmpty(getTakeCarAddress()) && !TextUtils.isEmpty(tvTakeTime.getText()));
    }

    // 查询试驾优惠券
    private void getDepthDriveCouponInfo() {
        // Logged-out users get no coupon check and no coupon dialog.
        if (getCurrentUser() == null) {
            return;
        }
        mContext.addSubscribe(DriveApi.getInstance().getDepthDriveCouponInfo()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<DriveCouponEntity>() {
                    // Errors are only logged, so a failed check shows no dialog.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(DriveCouponEntity data) {
                        getDirvePop(data);
                    }
                }));
    }

    /**
     * 有可用试驾券时显示领券弹框，否则提示先领取优惠券
     */
    public void getDirvePop(DriveCouponEntity driveCouponEntity) {
        // Only the first coupon in the list is checked. If it exists and getIsTryGo is true, the
        // claim dialog path is taken; anything else, including a null entity, shows the no-coupon
        // dialog.
        if (driveCouponEntity != null && driveCouponEntity.getCouponInfo() != null
                && driveCouponEntity.getCouponInfo().getUserCoupons().size() != 0
                && driveCouponEntity.getCouponInfo()
                .getUserCoupons().get(0).getIsTryGo()) {
            // When the first coupon's getIsUsedAndIsActive is false, no dialog is shown.
            if (!driveCouponEntity.getCouponInfo().getUserCoupons()
                    .get(0).getIsUsedAndIsActive()) {
                return;
            }
            GetDirveCouponDialog dialog = new GetDirveCouponDialog(mContext,
                    driveCouponEntity.getCouponInfo()
                            .getUserCoupons().get(0));
            dialog.show();
        } else {
            // The entity may be null here, so driveCouponEntity.getActivityUrl() in the button
            // handler would throw a NullPointerException when tapped.
            noCouponDialog = WMCommonDialogUtil.getDialog(mContext, "未领取试驾优惠券",
                    SpannableString.valueOf("请先领取72小时免费试驾优惠券，否则无法参与试驾活动"),
                    true, "立即领取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the activity page, then dismisses the dialog so it is gone on
                            // return.
                            PageJumpUtil.goWebUrl(mContext, "", driveCouponEntity.getActivityUrl(), "", true);
                            if (noCouponDialog != null) {
                                noCouponDialog.dismiss();
                            }
                        }
                    });
            noCouponDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the skin registration in initView.
        SkinManager.getInstance().unRegister(this);
        // Guarded because unregister on an object that is not registered makes EventBus log a
        // warning.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
