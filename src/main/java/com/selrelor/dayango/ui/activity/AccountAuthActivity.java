/*
 * Runs a three-step identity check: a driving-licence photo (with a second deputy-page photo), an
 * ID-card photo, then a photo of the user holding the ID card. mCurrentAuthStep (1 to 3) drives
 * everything: rsView rebuilds the step bar, hints, visible info panels and the next/back handlers
 * for the current step, and setNextBtnStatus enables "next" only when that step's photos and
 * fields are complete. Taking a photo first asks for camera permission; the chosen file comes back
 * through getFile, which stores it per step and, for steps 1 and 2, asks the presenter for OCR
 * results. Those results return through setCertificatesInfo and setCardMsg. Moving forward waits
 * for the presenter's isBindICorDC callback, and the final submit hands all stored paths to
 * uploadImg, whose success arrives in userOCRAuthentication.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.R;
import com.selrelor.dayango.contract.AccountAuthContract;
import com.selrelor.dayango.pojo.OcrDriveCardInfo;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.presenter.AccountAuthPresenter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.view.dialog.CommonDialogUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：账户认证：驾驶证、身份证、手持身份证
 */
@Route(path = "/getngo/AccountAuthActivity")
public class AccountAuthActivity extends BaseNewActivity implements AccountAuthContract.View, View.OnClickListener,
        PermissionRequestUtils.PermissionCallback, OnTimeSelectListener, TextWatcher {

    private String mNotificationAdId = "1";
    private TextView tvStepOne;
    private TextView tvStepTwo;
    private TextView tvStepThree;
    private LinearLayout mLlCertificatesInfo;
    private AccountAuthPresenter mPresenter;
    private ImageView ivImg;
    private TextView tvHint;
    private TextView tvUploadHint;
    private ImageView ivExample;
    private TextView tvNext;
    private TextView tvUp;
    private ImageView ivLineStepOne;
    private ImageView ivLineStepTwo;
    private TextView mTvDriveCardDate;
    private TextView mTvDriveNum;
    /**
     * Main photo path per step, keyed 1 to 3; the deputy-page photo is kept apart in
     * mDrivingLicenceDeputyPageImage, so it never counts in this map's size.
     */
    private Map<Integer, String> mPathMap = new HashMap<>();
    /**
     * Current step, 1 to 3; the hint and image arrays below are read at index mCurrentAuthStep -
     * 1.
     */
    private int mCurrentAuthStep = 1;
    private LinearLayout mLlIdcardInfo;
    private XEditText mEtUserName;
    private XEditText mEtIdCard;
    private CardView mCvInfoBack;
    private ImageView mIvInfoBackImg;
    private ImageView mIvInfoBackExample;
    private TextView mTvUploadInfoBackHint;
    private OcrDriveCardInfo mDriveCardInfo;
    private IDCardResult mIdCardInfo;
    private String mDrivingLicenceDeputyPageImage;
    /**
     * Set in onClick before the permission request so that getFile knows whether the returned
     * photo is the deputy page or the current step's main photo.
     */
    private boolean isShootingDrivingLicenceDeputyPage = false;
    /**
     * Placeholder image per step, shown while no photo is stored for that step.
     */
    private int[] mDefualtImgRes = new int[]{R.drawable.wm_bg_auth_driving, R.drawable.wm_bg_auth_id, R.drawable.wm_bg_auth_hold_id};
    private String[] mHintStr = new String[]{"请根据示例图拍摄驾驶证照片", "请根据示例图拍摄身份证主\u2eda照片", "请根据示例图拍摄手持身份证主\u2eda照片"};
    /**
     * Read from DataUtil's config when the activity object is built, so the config must already be
     * loaded by then.
     */
    private String[] mHintConfigStr = new String[]{DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense(), DataUtil.getConfigInfo().getAuth().getUploadIdCard(), DataUtil.getConfigInfo().getAuth().getUploadHandIdCard()};
    private TimePickerView pvTake;
    /**
     * Index 3 holds the deputy-page text; indexes 0 to 2 match steps 1 to 3.
     */
    private String[] mHintUploadStr = new String[]{"拍摄驾驶证主\u2eda", "拍摄身份证主\u2eda", "拍摄手持身份证主\u2eda", "拍摄驾驶证副\u2eda"};
    private String[] mHintAgainUploadStr = new String[]{"重新拍摄主页", "重新拍摄", "重新拍摄", "重新拍摄副页"};

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .barColor(R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true).init();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_auth_info));
        titleBar.setOnClickLeftListener(view -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog("Distinguish"));
    }

    @Override
    protected void initView() {
        //检查通知广告
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        tvStepOne = (TextView) findViewById(R.id.tv_step_one);
        tvStepTwo = (TextView) findViewById(R.id.tv_step_two);
        tvStepThree = (TextView) findViewById(R.id.tv_step_three);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvUploadHint = (TextView) findViewById(R.id.tv_upload_hint);
        ivExample = (ImageView) findViewById(R.id.iv_example);
        ivLineStepOne = (ImageView) findViewById(R.id.iv_line_step_one);
        ivLineStepTwo = (ImageView) findViewById(R.id.iv_line_step_two);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        ivImg.setOnClickListener(this);
        tvNext = (TextView) findViewById(R.id.next_btn);
        tvUp = (TextView) findViewById(R.id.up_btn);
        mLlIdcardInfo = (LinearLayout) findViewById(R.id.ll_idcard_info);
        mEtUserName = (XEditText) findViewById(R.id.et_user_name);
        // Keyboard input is switched off for both fields, so their text comes from the OCR result
        // in setCardMsg.
        mEtUserName.setKeyListener(null);
        mEtIdCard = (XEditText) findViewById(R.id.et_id_card);
        mEtIdCard.setKeyListener(null);
        mLlCertificatesInfo = (LinearLayout) findViewById(R.id.ll_certificates_info);
        mTvDriveNum = (TextView) findViewById(R.id.tv_drive_num);
        mTvDriveCardDate = (TextView) findViewById(R.id.tv_drive_card_date);
        mTvDriveCardDate.setOnClickListener(this);
        mCvInfoBack = (CardView) findViewById(R.id.cv_info_back);
        mIvInfoBackImg = (ImageView) findViewById(R.id.iv_info_back_img);
        mTvUploadInfoBackHint = (TextView) findViewById(R.id.tv_upload_info_back_hint);
        mTvUploadInfoBackHint.setText(mHintUploadStr[3]);
        mIvInfoBackExample = (ImageView) findViewById(R.id.iv_info_back_example);
        mCvInfoBack.setOnClickListener(this);
        // All three watchers call onTextChanged, so any change to the ID number, licence number or
        // name re-evaluates the next button.
        mEtIdCard.addTextChangedListener(this);
        mTvDriveNum.addTextChangedListener(this);
        mEtUserName.addTextChangedListener(this);
        mEtUserName.setOnClickListener(v -> {
            // 实名二次认证埋点（拍照识别页-手动修改姓名）
            WMAnalyticsUtils.onEvent("3027005");
        });
        // Must run before initStartTimePicker, which reads mDriveCardInfo to choose the picker's
        // starting date.
        mDriveCardInfo = new OcrDriveCardInfo();
        mIdCardInfo = new IDCardResult();

        initStartTimePicker();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        // The presenter is created last; httpGetData uses it right after initView.
        mPresenter = new AccountAuthPresenter(this, this);
    }

    @Override
    protected void httpGetData() {
        //获取OCR识别的token
        mPresenter.getOCRToken("", "");
        // Always starts at step 1 and draws it with rsView, which also attaches the first
        // next-button handler.
        mCurrentAuthStep = 1;
        tvStepOne.setEnabled(true);
        rsView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img: {
                isShootingDrivingLicenceDeputyPage = false;
                switch (mCurrentAuthStep) {
                    case 1:
                        // 实名二次认证埋点（拍照识别页-拍摄相片）
                        WMAnalyticsUtils.onEvent("3026001");
                        break;
                    case 2:
                        // 实名二次认证埋点（拍照识别页-拍摄相片）
                        WMAnalyticsUtils.onEvent("3027001");
                        break;
                    case 3:
                        // 实名二次认证埋点（拍照识别页-拍摄相片）
                        WMAnalyticsUtils.onEvent("3028001");
                        break;
                }
                // A granted permission lands in onSuccessful, which opens the camera through the
                // presenter; a refusal lands in onFailure.
                PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
                permissionRequest.requestCameraAllPermission();
                break;
            }
            case R.id.cv_info_back: {
                isShootingDrivingLicenceDeputyPage = true;
                PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
                permissionRequest.requestCameraAllPermission();
                break;
            }
            case R.id.tv_drive_card_date:
                // pvTake is rebuilt after each date choice and after OCR, so show() opens
                // whichever picker was built last.
                if (pvTake != null) {
                    pvTake.show(v);
                }
                break;
        }
    }

    /**
     * Redraws the page for mCurrentAuthStep and swaps in new listeners on tvNext and tvUp,
     * replacing those of the previous step; the back buttons step down and call this again.
     */
    private void rsView() {
        setCardText();
        setNextBtnStatus();
        switch (mCurrentAuthStep) {
            case 1:
                //实名认证埋点：第一步：绑定驾驶证
                WMAnalyticsUtils.onPageInEvent("3026");

                tvNext.setOnClickListener(v -> {
                    // 实名二次认证埋点（拍照识别页-立即识别）
                    WMAnalyticsUtils.onEvent("3026006");
                    if (checkImgEmpty() && mDriveCardInfo != null) return;
                    // Forward movement waits for the presenter, which answers through isBindICorDC
                    // with the step number passed here.
                    mPresenter.isBindICorDC(mCurrentAuthStep, "2", mTvDriveNum.getText().toString());
                });
                break;
            case 2:
                tvNext.setOnClickListener(v -> {
                    // 实名二次认证埋点（拍照识别页-立即识别）
                    WMAnalyticsUtils.onEvent("3027006");
                    if (checkImgEmpty() && mIdCardInfo != null) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "1", mEtIdCard.getText().toString());
                });
                tvUp.setOnClickListener(v -> {
                    // 实名二次认证埋点（拍照识别页-上一步）
                    WMAnalyticsUtils.onEvent("3027007");
                    mCurrentAuthStep = 1;
                    rsView();
                });
                break;
            case 3:
                tvNext.setOnClickListener(v -> {
                    // Step 3 submits directly: all step photos and the deputy page go to
                    // uploadImg, and success returns through userOCRAuthentication.
                    if (checkImgEmpty()) return;
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                });
                tvUp.setOnClickListener(v -> {
                    // 实名二次认证埋点（拍照识别页-上一步）
                    WMAnalyticsUtils.onEvent("3028005");
                    mCurrentAuthStep = 2;
                    rsView();
                });
                break;
        }
        // Step 3 uses INVISIBLE rather than GONE, so the licence panel still takes up its layout
        // space while hidden.
        mLlCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : mCurrentAuthStep == 3 ? View.INVISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);
        tvStepTwo.setEnabled(mCurrentAuthStep > 1);
        tvStepThree.setEnabled(mCurrentAuthStep > 2);
        tvUp.setVisibility(mCurrentAuthStep != 1 ? View.VISIBLE : View.INVISIBLE);
        tvNext.setText(mCurrentAuthStep != 3 ? "下一步" : "提交");
    }

    /**
     * Puts the photo area in the right state for the current step: the stored photo with a
     * "retake" label if one exists, else the placeholder, example image and "take photo" label.
     */
    private void setCardText() {
        mCvInfoBack.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : View.GONE);
        if (mCurrentAuthStep == 1) {
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_half_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_gray);
        } else if (mCurrentAuthStep == 2) {
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_half_black);
        } else if (mCurrentAuthStep == 3) {
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_black);
        }
        // Example: coming back to step 1 after a licence photo was taken finds its path in
        // mPathMap, so the photo and mHintAgainUploadStr[0] are shown again.
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            ivExample.setVisibility(View.VISIBLE);
            tvUploadHint.setText(mHintUploadStr[mCurrentAuthStep - 1]);
            ivImg.setImageResource(mDefualtImgRes[mCurrentAuthStep - 1]);
        } else {
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep - 1]);
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, mPathMap.get(mCurrentAuthStep));
        }
        //优先根据后台配置显示提示语
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense())) {

            tvHint.setText(mHintConfigStr[mCurrentAuthStep - 1]);
        } else {
            tvHint.setText(mHintStr[mCurrentAuthStep - 1]);
        }
    }

    private void setNextBtnStatus() {
        boolean enabled = false;
        switch (mCurrentAuthStep) {
            case 1:
                //第一步：绑定驾驶证
                //* 1.判断正面照和反面照是否都已经上传
                //* 2.判断驾驶证号是否为18位
                //* 3.初次领证日期是否已选择
                enabled = !TextUtils.isEmpty(mDrivingLicenceDeputyPageImage)
                        && !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                        && mTvDriveNum.getText().length() == 18
                        && !TextUtils.isEmpty(mTvDriveCardDate.getText());
                break;
            case 2:
                //绑定身份证
                // *1.身份证照是否已经上传
                // *2.姓名不为空
                // *3.身份证号是否为18位
                enabled = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                        && !TextUtils.isEmpty(mEtUserName.getText())
                        && mEtIdCard.getText().length() == 18;
                break;
            case 3:
                //手持身份证照
                enabled = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep));
                break;
        }
        // Enabled and selected are set together so the button's look follows its state.
        tvNext.setEnabled(enabled);
        tvNext.setSelected(enabled);
    }

    /**
     * 判断图片是否为空
     */
    private boolean checkImgEmpty() {
        // Shows a toast as well as reporting the missing photo, so callers only need to return.
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            showToast(getString(R.string.wm_please_upload_img));
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data is dropped without touching the current step.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            // 选择图片
            case 188:
                mPresenter.getPhotoFile(data);
                break;
        }
    }

    /**
     * Builds the date picker for the licence's first-issue date, starting at the date held in
     * mDriveCardInfo when it has one, otherwise today.
     */
    private void initStartTimePicker() {
        Calendar calDrivrt = Calendar.getInstance();
        if (mDriveCardInfo != null) {
            String driveCardTime = mDriveCardInfo.getWords_result().getDateOfReceive().getWords();
            if (!TextUtils.isEmpty(driveCardTime)) {
                calDrivrt.setTimeInMillis(Long.valueOf(DateUtils.strToDate2(driveCardTime)));
            }
        }
        Calendar calStart = Calendar.getInstance();
        // The selectable range runs from 19491001, read through DateUtils.strToDate2, up to the
        // current time.
        calStart.setTimeInMillis(Long.valueOf(DateUtils.strToDate2("19491001")));
        Calendar calEnd = Calendar.getInstance();
        //时间选择器 各自对应itemView 内容，依据设置的type中各个字段对应的item
        pvTake = new TimePickerBuilder(this, this)
                .setDate(calDrivrt)
                .setRangDate(calStart, calEnd)
                .setTake(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(false)//设置小时过滤器
                .setStartEndHour(0, 0)
                .setTitleText("初次申领日期")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The label shows yyyy-MM-dd while the OCR object keeps yyyyMMdd, the same form
        // setCertificatesInfo parses.
        mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
        mDriveCardInfo.getWords_result().getDateOfReceive().setWords(DateUtils.formatDate("yyyyMMdd", date));
        setNextBtnStatus();
        // Rebuilding the picker makes its next opening start on the date just chosen.
        initStartTimePicker();
    }

    @Override
    public void onSuccessful() {
        // Camera permission granted; the chosen photo later arrives in getFile.
        mPresenter.gotoCamera();
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        // The dialog's confirm action opens the system permission settings.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_tip), getString(R.string.wm_permission_camera_fail_hint), view ->
                PermissionRequestUtils.gotoPermissionSetting(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke or setText in the three watched fields.
        setNextBtnStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // With any step photo stored, leaving needs confirmation; only a confirmed exit deletes
        // the picture cache, and no page-out analytics event is sent on that path.
        if (mPathMap.size() != 0) {
            CommonDialogUtil.showDialog(this, "退出审核", "确定要退出审核页面吗？", v -> {
                PictureFileUtils.deleteCacheDirFile(this);
                finish();
            }, null);
        } else {
            PictureFileUtils.deleteCacheDirFile(this);
            switch (mCurrentAuthStep) {
                case 1:
                    //实名认证埋点：第一步：绑定驾驶证
                    WMAnalyticsUtils.onPageOutEvent("3026");
                    break;
                case 2:
                    //实名认证埋点：第二步：个人信息认证
                    WMAnalyticsUtils.onPageOutEvent("3027");
                    break;
                case 3:
                    //实名认证埋点：第三步：手持身份证
                    WMAnalyticsUtils.onPageOutEvent("3028");
                    break;
            }
            finish();
        }
    }

    /**
     * 设置驾驶证信息
     */
    @Override
    public void setCertificatesInfo(OcrDriveCardInfo result) {
        // Called with the OCR result for the step-1 licence photo.
        mDriveCardInfo = result;
        // An ID that is missing or not 18 characters long is cleared; a missing ID is caught by
        // the first test, so length() is never called on null.
        if (TextUtils.isEmpty(mDriveCardInfo.getWords_result().getId().getWords()) || mDriveCardInfo.getWords_result().getId().getWords().length() != 18)
            mDriveCardInfo.getWords_result().getId().setWords("");
        // The licence number field is filled even when the ID was cleared above, so an unreadable
        // ID shows as empty.
        mTvDriveNum.setText(mDriveCardInfo.getWords_result().getId().getWords());
        mTvDriveCardDate.setText(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
        // Example: an OCR date of 20150312 parses here and is shown as 2015-03-12.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = sdf.parse(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
            mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
            setNextBtnStatus();
            initStartTimePicker();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置身份证信息
     */
    @Override
    public void setCardMsg(IDCardResult result) {
        mIdCardInfo = result;
        // Empty Word objects stand in for missing fields so that the getWords calls below and the
        // later setWords calls in isBindICorDC have a target.
        if (mIdCardInfo.getName() == null) {
            mIdCardInfo.setName(new Word());
        }
        mEtUserName.setText(mIdCardInfo.getName().getWords());
        if (mIdCardInfo.getIdNumber() == null) {
            mIdCardInfo.setIdNumber(new Word());
        }
        mEtIdCard.setText(mIdCardInfo.getIdNumber().getWords());
        //设置editText光标在最后
        StringUtils.setEditSelection(mEtUserName);
        setNextBtnStatus();
    }

    @Override
    public void isBindICorDC(boolean isBind, int stepType) {
        switch (stepType) {
            case 1:
                // The licence number on screen is written back into the OCR object before leaving
                // step 1.
                mDriveCardInfo.getWords_result().getId().setWords(mTvDriveNum.getText().toString());
                mCurrentAuthStep = 2;
                rsView();

                //实名认证埋点：第二步：个人信息认证
                WMAnalyticsUtils.onPageInEvent("3027");
                //实名认证埋点：第一步：绑定驾驶证
                WMAnalyticsUtils.onPageOutEvent("3026");
                break;
            case 2:
                // Same placeholders as in setCardMsg, in case no OCR result has filled them yet.
                if (mIdCardInfo.getName() == null) {
                    mIdCardInfo.setName(new Word());
                }
                if (mIdCardInfo.getIdNumber() == null) {
                    mIdCardInfo.setIdNumber(new Word());
                }
                mIdCardInfo.getIdNumber().setWords(mEtIdCard.getText().toString());
                mIdCardInfo.getName().setWords(mEtUserName.getText().toString());
                mCurrentAuthStep = 3;
                rsView();
                //实名认证埋点：第三步：手持身份证
                WMAnalyticsUtils.onPageInEvent("3028");
                //实名认证埋点：第二步：个人信息认证
                WMAnalyticsUtils.onPageOutEvent("3027");
                break;
        }
    }

    @Override
    public void userOCRAuthentication() {
        // Final success: opens the status page with "success", marks the current user's status
        // "0", tells other screens through EventBus to refresh user info, then clears the picture
        // cache and closes.
        ARouter.getInstance().build("/getngo/AccountAuthStatusActivity")
                .withString("page", "success")
                .navigation();
        //实名认证成功后更新用户认证状态
        getCurrentUser().setStatus("0");
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
        PictureFileUtils.deleteCacheDirFile(this);
        finish();
    }

    @Override
    public void getFile(File file) {
        // The deputy page only updates its own card and the button state; it never goes into
        // mPathMap and no OCR is asked for it.
        if (isShootingDrivingLicenceDeputyPage) {
            GlideImageLoader.loadDrivingLicenseImage(this, mIvInfoBackImg, file.getPath());
            mDrivingLicenceDeputyPageImage = file.getPath();
            mTvUploadInfoBackHint.setText(mHintAgainUploadStr[3]);
            mIvInfoBackExample.setVisibility(View.INVISIBLE);
            setNextBtnStatus();
        } else {
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, file.getPath());
            // Stores or replaces this step's path; a retake overwrites the earlier one.
            mPathMap.put(mCurrentAuthStep, file.getPath());
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep - 1]);
            // Steps 1 and 2 start OCR, whose results come back in setCertificatesInfo and
            // setCardMsg; step 3 only needs the photo, so just the button is rechecked.
            switch (mCurrentAuthStep) {
                case 1:
                    mPresenter.getCertificatesInfo(file.getPath());
                    mTvDriveCardDate.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mPresenter.getCardMsg(file.getPath());
                    break;
                case 3:
                    setNextBtnStatus();
                    break;
            }
        }
    }
}
