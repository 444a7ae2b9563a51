/*
 * Drives the vehicle return flow as two steps. In the first step the button opens
 * CarOverallActivity. A VerifyCarFinishEvent or OverImmediateOrder event then switches the page to
 * the check step. There the button calls checkReturn and marks four rows as passed or failed. If
 * the server allows the return and Bluetooth is on, it makes sure BLE credentials are usable,
 * refreshing them from the server when needed. It then gets permissions and sends the lock
 * command. On lock success it ends the order through one of two endpoints, chosen by mOrderType,
 * posts an event and closes. mType decides what the button does, and mAuthCode, mAopId, mVin and
 * mDeviceId are the shared values the lock command reads.
 */
package com.selrelor.travel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.ImmediateOrderFinishEvent;
import com.selrelor.dayango.pojo.event.OverImmediateOrder;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.TravelBleUtils;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.CheckReturnBean;
import com.selrelor.travel.model.ImmediateOrderEndBean;
import com.selrelor.travel.model.RefreshAuthModel;
import com.selrelor.travel.ui.event.VerifyCarFinishEvent;
import com.view.dialog.CommonDialogUtil;
import com.weldaren.security.WMCarControlManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:车辆还车流程页面
 */

@Route(path = "/travel/ReturnCarHandlerActivity")
public class ReturnCarHandlerActivity extends BaseNewActivity implements View.OnClickListener {

    private CheckBox mCbIndicatorOne;
    private ImageView mImgLineFirst;
    private CheckBox mCbIndicatorTwo;
    private ImageView mImgLineNext;
    private CheckBox mCbIndicatorThree;
    private LinearLayout mLlTakePictureContent;
    private LinearLayout mLlCheckCarContent;
    private TextView mBtnNext;
    /**
     * Button mode: 0 sends the user to CarOverallActivity, and 1 runs the return check; both event
     * handlers set it to 1.
     */
    private int mType=0;
    private LinearLayout mLlCheckLocation;
    private ImageView mImgCheckLocation;
    private LinearLayout mLlCheckDoor;
    private ImageView mImgCheckDoor;
    private LinearLayout mLlCheckEngine;
    private ImageView mImgCheckEngine;
    private LinearLayout mLlCheckBluetooth;
    private ImageView mImgCheckBluetooth;
    /**
     * Receives lock results through bleCallback and is set to null in onDestroy.
     */
    private TravelBleUtils mTraveBleUtils;
    /**
     * These route extras are package-private so the generated injector class in the same package
     * can assign them directly.
     */
    @Autowired(name = "orderCode")
    String mOrderCode;
    @Autowired(name = "orderId")
    String mOrderId;
    @Autowired(name = "vin")
    String mVin;
    @Autowired(name = "aopid")
    String mAopId;
    @Autowired(name = "authcode")
    String mAuthCode;
    @Autowired(name = "deviceId")
    String mDeviceId;
    @Autowired(name = "vno")
    String mVno;
    /**
     * Value 1 selects the validate-car tips, an empty second argument to checkReturn and
     * httpFinishOrder after locking. Any other value selects the custom rent tips, "7000" and
     * finishTravelOrderImmediately.
     */
    @Autowired(name = "orderType")
    int mOrderType;
    private TextView tvRule;
    private PermissionRequestUtils permissionRequestUtils;
    //锁车
    private int mControlCarType = 2;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_return_car;
    }

    @Override
    protected void initVariable() {
        // Reads the string extras again straight from the bundle; getExtras() must not be null
        // here. orderType is not read, so mOrderType keeps whatever the injector set.
        mOrderCode = getIntent().getExtras().getString("orderCode");
        mOrderId = getIntent().getExtras().getString("orderId");
        mVin = getIntent().getExtras().getString("vin");
        mAopId = getIntent().getExtras().getString("aopid");
        mAuthCode = getIntent().getExtras().getString("authcode");
        mDeviceId = getIntent().getExtras().getString("deviceId");
        mVno = getIntent().getExtras().getString("vno");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.travel_returncar_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mTraveBleUtils = new TravelBleUtils(this);
        mTraveBleUtils.setBleType(1);//指定类型为APP启动还是车机启动
        // The callback must be registered before any command is sent so that lock results reach
        // bleCallback.
        mTraveBleUtils.initBleCallback(bleCallback);
        // onSuccessful sends the lock command with the current credential fields once permission
        // is granted. onFailure closes the dialog that checkAuth opened and offers to open the
        // settings page.
        permissionRequestUtils=new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                // The device id comes live from WMCarControlManager, not from mDeviceId.
                mTraveBleUtils.controllCar(mControlCarType, mVin, mAopId, WMCarControlManager.getInstance().getDeviceId(), mAuthCode);
            }

            @Override
            public void onFailure(int requestCode, boolean never) {
                closeDialog();
                noPermissionTips();
            }
        });

        mCbIndicatorOne = (CheckBox) findViewById(R.id.cb_indicator_one);
        mImgLineFirst = (ImageView) findViewById(R.id.img_line_first);
        mCbIndicatorTwo = (CheckBox) findViewById(R.id.cb_indicator_two);
        mImgLineNext = (ImageView) findViewById(R.id.img_line_next);
        mCbIndicatorThree = (CheckBox) findViewById(R.id.cb_indicator_three);
        mLlTakePictureContent = (LinearLayout) findViewById(R.id.ll_take_picture_content);
        mLlCheckCarContent = (LinearLayout) findViewById(R.id.ll_check_car_content);
        mLlCheckLocation = (LinearLayout) findViewById(R.id.ll_check_location);
        mImgCheckLocation = (ImageView) findViewById(R.id.img_check_location);
        mLlCheckDoor = (LinearLayout) findViewById(R.id.ll_check_door);
        mImgCheckDoor = (ImageView) findViewById(R.id.img_check_door);
        mLlCheckEngine = (LinearLayout) findViewById(R.id.ll_check_engine);
        mImgCheckEngine = (ImageView) findViewById(R.id.img_check_engine);
        mLlCheckBluetooth = (LinearLayout) findViewById(R.id.ll_check_bluetooth);
        mImgCheckBluetooth = (ImageView) findViewById(R.id.img_check_bluetooth);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        // The rule text below the steps depends on the order type; see mOrderType.
        tvRule.setText(mOrderType==1 ? DataUtil.getConfigInfo().getValidateCarTips() :DataUtil.getConfigInfo().getJs().getCustomRentTips());
    }

    /**
     * Nothing is loaded on open; the server is contacted only when the check step runs.
     */
    @Override
    protected void httpGetData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkCarComplete(VerifyCarFinishEvent event) {
        // Either event moves the page to the check step: mType becomes 1, so refreshUI draws step
        // two and the button now runs checkCar.
        mType=1;
        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkCarComplete(OverImmediateOrder event) {
        // OverImmediateOrder has exactly the same effect as VerifyCarFinishEvent.
        mType=1;
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            if (mType==0){
                // This page stays in step one until one of the events above arrives after that
                // screen.
                CarOverallActivity.startCarOverallActivity(ReturnCarHandlerActivity.this,mOrderId,2,mVno,mOrderType);
            }else{
                checkCar();
            }
        }
    }

    /**
     * The events above always set mType to 1 first, so they get the check layout. That branch
     * checks indicator two and swaps the content panels. It also resets all four rows to the
     * neutral background and hides their result icons, so no earlier result stays visible before a
     * new check.
     */
    private void refreshUI() {
        if (mType == 0) {
            mCbIndicatorTwo.setChecked(false);
            mImgLineFirst.setImageResource(R.drawable.line_black_gray);
            mImgLineNext.setImageResource(R.drawable.line_gray);
            mLlTakePictureContent.setVisibility(View.VISIBLE);
            mLlCheckCarContent.setVisibility(View.GONE);
            mBtnNext.setText(R.string.text_check_take_picture);
            mType=1;
        } else if (mType == 1) {
            mCbIndicatorTwo.setChecked(true);
            mImgLineFirst.setImageResource(R.drawable.line_black);
            mImgLineNext.setImageResource(R.drawable.line_black_gray);
            mLlTakePictureContent.setVisibility(View.GONE);
            mLlCheckCarContent.setVisibility(View.VISIBLE);
            mLlCheckLocation.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mLlCheckDoor.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mLlCheckEngine.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mLlCheckBluetooth.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mImgCheckDoor.setVisibility(View.GONE);
            mImgCheckLocation.setVisibility(View.GONE);
            mImgCheckEngine.setVisibility(View.GONE);
            mImgCheckBluetooth.setVisibility(View.GONE);
            mBtnNext.setText(R.string.text_close_and_ent);
        }
    }

    /**
     * The button shows the checking text while the request runs. On both success and error the
     * dialog closes and the button text goes back to close-and-end, so the user can press it
     * again.
     */
    private void checkCar(){
        showDialog();
        mBtnNext.setText(R.string.text_check);
        // handleResult sits in the chain, so onNext receives the unwrapped CheckReturnBean and
        // failed results arrive through onError.
        addSubscribe(TravelApi.getInstance().checkReturn(mOrderCode, mOrderType==1 ? "" :"7000")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CheckReturnBean>(this) {
                    @Override
                    public void onNext(CheckReturnBean checkReturnBean) {
                        closeDialog();
                        mBtnNext.setText(R.string.text_close_and_ent);
                        updateCheckCarUI(checkReturnBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        mBtnNext.setText(R.string.text_close_and_ent);
                        showToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * Each row gets the pass colour and right icon when its flag is true, and the fail colour and
     * wrong icon otherwise. Location, door and engine come from the server, but the Bluetooth row
     * reads the local adapter state through isBleEnabled.
     */
    private void updateCheckCarUI(CheckReturnBean checkReturnBean){
        mLlCheckLocation.setBackgroundColor(checkReturnBean.isVehIsEntry() ? getResources().getColor(R.color.getngo_1a32d671)
                : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckLocation.setVisibility(View.VISIBLE);
        mImgCheckLocation.setImageResource(checkReturnBean.isVehIsEntry() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);

        mLlCheckDoor.setBackgroundColor(checkReturnBean.isDoorIsClose() ? getResources().getColor(R.color.getngo_1a32d671)
                : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckDoor.setVisibility(View.VISIBLE);
        mImgCheckDoor.setImageResource(checkReturnBean.isDoorIsClose() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);


        mLlCheckEngine.setBackgroundColor(checkReturnBean.isEngineIsClose() ? getResources().getColor(R.color.getngo_1a32d671)
                : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckEngine.setVisibility(View.VISIBLE);
        mImgCheckEngine.setImageResource(checkReturnBean.isEngineIsClose() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);

        mLlCheckBluetooth.setBackgroundColor(mTraveBleUtils.isBleEnabled() ? getResources().getColor(R.color.getngo_1a32d671)
                : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckBluetooth.setVisibility(View.VISIBLE);
        mImgCheckBluetooth.setImageResource(mTraveBleUtils.isBleEnabled() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);

        // Only isIsReturn and local Bluetooth gate locking here. For example, isIsReturn true with
        // Bluetooth off draws the rows but sends nothing, and the user must turn Bluetooth on and
        // press again.
        if (checkReturnBean.isIsReturn() && mTraveBleUtils.isBleEnabled()){
              checkAuth();
        }
    }


    public void checkAuth() {
        // Re-registers bleCallback in case it was cleared; both finish paths set it to null.
        if (mTraveBleUtils.getBleCallBack() == null) {
            mTraveBleUtils.initBleCallback(bleCallback);
        }
        // mControlCarType is 2, so the locking text is shown.
        showDialog(mControlCarType==1?"开锁中...":"关锁中...");
        // Cached credentials are reused only if the security environment is ready for the current
        // aop id and the stored device id matches this device. Otherwise refreshAuth fetches fresh
        // ones first. mDeviceId must not be null when this line runs.
        if(mTraveBleUtils.isSecurityEnvInitialized(mAopId)&&mDeviceId.equals(WMCarControlManager.getInstance().getDeviceId())){
            bleControllCar();
        } else {
            addSubscribe(TravelApi.getInstance().refreshAuth(mOrderId, WMCarControlManager.getInstance().getDeviceId())
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<RefreshAuthModel>(this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            closeDialog();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onNext(RefreshAuthModel data) {
                            // All four fields are overwritten before bleControllCar, because the
                            // lock command reads mVin, mAopId and mAuthCode from them.
                            mAuthCode = data.getAuthCode();
                            mAopId = data.getAopId();
                            mDeviceId = data.getDeviceId();
                            mVin = data.getVin();
                            bleControllCar();
                        }
                    }));
        }
    }


    public void bleControllCar(){
        // When this returns true the command is sent at once. When it returns false, the command
        // goes out only from the permission callback's onSuccessful.
        if (permissionRequestUtils.requestBleSdkPermission()) {
            mTraveBleUtils.controllCar(mControlCarType, mVin, mAopId, WMCarControlManager.getInstance().getDeviceId(),
                    mAuthCode);
        }
    }

    /**
     * 没有位置信息权限时弹窗提示
     */
    private void noPermissionTips() {
        // The confirm button opens the app's permission settings; the cancel action has no
        // listener.
        CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_tip), getString(R.string.travel_permission_location_fail_hint), getString(R.string.wm_go_setting), getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequestUtils.gotoPermissionSetting(ReturnCarHandlerActivity.this);
            }
        }, null);
    }


    /**
     * This field is set at construction, so it already exists when initView registers it.
     */
    TravelBleUtils.BleCallback bleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onBleSwitch(boolean isConnected) {
        }

        @Override
        public void onBleSuccess(int cmd) {
            LogUtil.m("回调成功：" + cmd);
            // The result is handed to the UI thread because toasts, dialogs and the follow-up
            // requests touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   // Shows a "lock succeeded" toast.
                   ToastUtil.showToast("关锁成功");
                   closeDialog();
                    // Order type 1 ends the order through finishTravelOrder, and every other type
                    // through finishTravelOrderImmediately.
                    if (mOrderType == 1) {
                        httpFinishOrder();
                    } else {
                        finishTravelOrderImmediately(mOrderId);
                    }
                }
            });
        }

        @Override
        public void onBleFail(String wmlStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    // mTraveBleUtils is null after onDestroy, and no toast is shown while the
                    // activity is finishing.
                    if (mTraveBleUtils != null && !isFinishing()){
                        mTraveBleUtils.errorShowToast(wmlStatus);
                    }
                }
            });
        }
        @Override
        public void onInitSuccess() {

        }
    };


    /**
     * There is no handleResult in this chain, so the status is checked by hand. Only "10000"
     * clears the callback, posts UpdateOrderTipEvent and closes the page; any other status shows
     * data.msg and keeps the page open.
     */
    private void httpFinishOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance().finishTravelOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if (data.status.equals("10000")) {
                            // Clears the BLE callback before closing so further BLE results no
                            // longer reach this page.
                            mTraveBleUtils.initBleCallback(null);
                            EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
                            finish();
                        } else {
                            ToastUtil.showToast(data.msg);
                        }
                    }
                })
        );
    }


    /**
     * The parameter has the same name as the field and receives the same value.
     */
    private void finishTravelOrderImmediately(String mOrderId) {
        showDialog();
        addSubscribe(TravelApi.getInstance().finishTravelOrderImmediately(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if (data.status.equals("10000")) {
                            // For a paid order, or a null endBean, the page just closes. For an
                            // unpaid order it opens ImmediateTravelEndActivity with the order id
                            // before closing. Either way, the callback is cleared and
                            // ImmediateOrderFinishEvent is posted.
                            ImmediateOrderEndBean endBean = (ImmediateOrderEndBean) data.getData();
                            if (endBean != null) {
                                if (!endBean.isHasPay()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", mOrderId);
                                    PageJumpUtil.goActivity("/travel/ImmediateTravelEndActivity", bundle);
                                }
                            }
                            mTraveBleUtils.initBleCallback(null);
                            EventBus.getDefault().post(new ImmediateOrderFinishEvent());
                            finish();
                        } else {
                            ToastUtil.showToast(data.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }
                })
        );
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes the null check in onBleFail skip any late failure toast.
        if (mTraveBleUtils != null) {
            mTraveBleUtils = null;
        }
    }
}
