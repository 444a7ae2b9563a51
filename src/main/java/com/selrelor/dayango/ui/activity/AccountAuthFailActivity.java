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
 * 审核页面
 */
@Route(path = "/getngo/AccountAuthFailActivity")
public class AccountAuthFailActivity extends BaseNewActivity implements View.OnClickListener,
        PermissionRequestUtils.PermissionCallback, OnTimeSelectListener, TextWatcher, AccountAuthContract.View {

    private TextView tvStepOne;
    private TextView tvStepTwo;
    private TextView tvStepThree;
    private TextView tvHint;
    private TextView tvUploadHint;
    private CardView cvInfo;
    private ImageView ivExample;
    private ImageView ivImg;
    private TextView tvNext;
    private TextView tvUp;
    private LinearLayout llStep;
    private ImageView ivLineStepOne;
    private ImageView ivLineStepTwo;

    /**
     * Holds the licence number and first-issue date for step 1. mLlIdcardInfo holds the name and
     * ID number for step 2.
     */
    private LinearLayout mLlCertificatesInfo;
    private TextView mTvDriveNum;
    private TextView mTvDriveCardDate;
    private LinearLayout mLlIdcardInfo;
    private XEditText mEtUserName;
    private XEditText mEtIdCard;

    /**
     * Ad id passed to CommonAdView.checkNotificationAd when the view is built.
     */
    private String mNotificationAdId = "1";//广告id
    /**
     * Maps step number 1, 2 or 3 to the local path of that step's main photo. The licence
     * secondary page is kept apart in mDrivingLicenceDeputyPageImage. onBackPressed uses the size
     * of this map alone to decide whether to ask before leaving.
     */
    private Map<Integer, String> mPathMap = new HashMap<>();

    /**
     * Must stay within 1 to 3, because setCardText indexes arrays with mCurrentAuthStep - 1.
     */
    private int mCurrentAuthStep = 1;//1，2，3 步
    /**
     * In the partial flow, the last step the user must redo; Next on that step submits instead of
     * moving on. It stays 0 when no rejection code matches.
     */
    private int mNextStep;//下一步
    /**
     * Previous rejected step for the back button. It stays 0 when only one step was rejected, and
     * that hides the button.
     */
    private int mUpStep;//上一步

    /**
     * Rebuilt after every date change so it reopens at the current licence date.
     */
    private TimePickerView pvTake;//初次申领日期选择

    /**
     * Both models start empty in initView and are replaced by recognition results. isBindICorDC
     * writes the edited text back into them.
     */
    private OcrDriveCardInfo mDriveCardInfo;//证件信息
    private IDCardResult mIdCardInfo;//身份证信息

    private AccountAuthPresenter mPresenter;

    private CardView mCvInfoBack;
    private ImageView mIvInfoBackImg;
    private TextView mTvUploadInfoBackHint;
    private ImageView mIvInfoBackExample;
    private String mDrivingLicenceDeputyPageImage;
    /**
     * Chooses between the sequential rsView flow and the rsNotPassView flow, both in the click
     * handlers and in isBindICorDC.
     */
    private boolean isAuthAllFail = false;

    /**
     * Placeholder images for steps 1 to 3, indexed by step minus one.
     */
    private int[] mDefualtImgRes = {
            R.drawable.wm_bg_auth_driving,
            R.drawable.wm_bg_auth_id,
            R.drawable.wm_bg_auth_hold_id
    };
    /**
     * Built-in hints, used when the configured driving licence hint is empty.
     */
    private String[] mHintStr = {
            "请根据示例图拍摄驾驶证照片",
            "请根据示例图拍摄身份证主\u2eda照片",
            "请根据示例图拍摄手持身份证主\u2eda照片",
    };
    /**
     * Read from DataUtil's config when the activity object is constructed, so later config changes
     * are not seen by this instance.
     */
    private String[] mHintConfigStr = {
            DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense(),
            DataUtil.getConfigInfo().getAuth().getUploadIdCard(),
            DataUtil.getConfigInfo().getAuth().getUploadHandIdCard()
    };
    /**
     * Indexes 0 to 2 are upload prompts for steps 1 to 3. Index 3 is for the secondary page card
     * and is set once in initView.
     */
    private String[] mHintUploadStr = {
            "拍摄驾驶证主\u2eda",
            "拍摄身份证主\u2eda",
            "拍摄手持身份证主\u2eda",
            "拍摄驾驶证副\u2eda"
    };
    /**
     * Same layout as mHintUploadStr: getFile shows index step minus one after a main photo and
     * index 3 after a secondary page photo.
     */
    private String[] mHintAgainUploadStr = {
            "重新拍摄主页",
            "重新拍摄",
            "重新拍摄",
            "重新拍摄副页"
    };
    /**
     * Set by the card the user tapped. It tells onSuccessful and getFile whether the next photo is
     * the licence secondary page or the current step's main photo.
     */
    private boolean isShootingDrivingLicenceDeputyPage = false;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initStatusBar() {
        // White status bar with dark icons handled automatically. keyboardEnable lets the bar
        // library adjust the layout when the soft keyboard opens over the input fields.
        ImmersionBar.with(this).barColor(R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_auth_info));
        // The left button calls finish() directly, so it skips the confirmation dialog that
        // onBackPressed shows once photos are taken.
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog("Distinguish"));
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);


        tvStepOne = (TextView) findViewById(R.id.tv_step_one);
        tvStepTwo = (TextView) findViewById(R.id.tv_step_two);
        tvStepThree = (TextView) findViewById(R.id.tv_step_three);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvUploadHint = (TextView) findViewById(R.id.tv_upload_hint);
        cvInfo = (CardView) findViewById(R.id.cv_info);
        ivExample = (ImageView) findViewById(R.id.iv_example);
        ivLineStepOne = (ImageView) findViewById(R.id.iv_line_step_one);
        ivLineStepTwo = (ImageView) findViewById(R.id.iv_line_step_two);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        ivImg.setOnClickListener(this);
        tvNext = (TextView) findViewById(R.id.next_btn);
        tvUp = (TextView) findViewById(R.id.up_btn);
        llStep = (LinearLayout) findViewById(R.id.layout_step);
        mLlIdcardInfo = (LinearLayout) findViewById(R.id.ll_idcard_info);
        mEtUserName = (XEditText) findViewById(R.id.et_user_name);
        // Removing the key listener stops keyboard input, so name and ID number only change
        // through recognition results; the same holds for the ID field below.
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

        // Every text change in the ID number or licence number re-runs setNextBtnStatus through
        // onTextChanged.
        mEtIdCard.addTextChangedListener(this);
        mTvDriveNum.addTextChangedListener(this);
        mEtUserName.setOnClickListener(v -> WMAnalyticsUtils.onEvent("3027005"));

        mDriveCardInfo = new OcrDriveCardInfo();
        mIdCardInfo = new IDCardResult();

        // Built after mDriveCardInfo is assigned, because the picker reads the licence date from
        // it. httpGetData relies on mPresenter created on the next line.
        initStartTimePicker();
        mPresenter = new AccountAuthPresenter(this, this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

    }

    /**
     * Asks for the recognition token with empty arguments, hides the step strip, then draws the
     * first rejected step.
     */
    @Override
    protected void httpGetData() {
        mPresenter.getOCRToken("", "");
        llStep.setVisibility(View.GONE);
        initNotPassView();
    }

    /**
     * Three targets: the date field opens the picker, and the two photo cards go through a camera
     * permission request whose outcome arrives in onSuccessful or onFailure.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_drive_card_date://驾驶证初次申领时间
                if (pvTake != null) {
                    pvTake.show(v);
                }
                break;
            case com.selrelor.dayango.R.id.iv_img://第一步识别驾驶证主页
            {
                // Each tap resets the flag, so a later secondary page tap cannot leave it set for
                // a main photo.
                isShootingDrivingLicenceDeputyPage = false;//当前拍摄的不是驾驶证副页
                // Sends a separate analytics event for each step's photo tap.
                switch (mCurrentAuthStep) {
                    case 1:
                        WMAnalyticsUtils.onEvent("3026001");
                        break;
                    case 2:
                        WMAnalyticsUtils.onEvent("3027001");
                        break;
                    case 3:
                        WMAnalyticsUtils.onEvent("3028001");
                        break;
                }
                PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
                permissionRequest.requestCameraAllPermission();
            }
            break;
            case com.selrelor.dayango.R.id.cv_info_back://第一步识别驾驶证附页
            {
                isShootingDrivingLicenceDeputyPage = true;//当前拍摄驾驶证副页
                PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
                permissionRequest.requestCameraAllPermission();
            }
            break;
        }
    }


    /**
     * 初始化视图，若用户是未通过审核而来
     */
    private void initNotPassView() {
        //驳回，第一步驾驶证、第二步身份证、第三步手持身份证都失败
        if (getCurrentUser().getRejectImg().contains("1")
                && getCurrentUser().getRejectImg().contains("2")
                && getCurrentUser().getRejectImg().contains("3")) {
            mCurrentAuthStep = 1;
            isAuthAllFail = true;//记录：三步全部驳回
            rsView();
            return;
        }

        // Example "1,3": current 1, next 3, up 1. The user redoes the licence, Next jumps straight
        // to step 3, and Back on step 3 returns to step 1.
        if (getCurrentUser().getRejectImg().contains("1")
                && getCurrentUser().getRejectImg().contains("2")) {//驳回，第一步驾驶证、第二步身份证都失败
            mCurrentAuthStep = 1;
            mNextStep = 2;
            mUpStep = 1;
        } else if (getCurrentUser().getRejectImg().contains("1")
                && getCurrentUser().getRejectImg().contains("3")) {//驳回，第一步驾驶证、第三步手持身份证失败
            mCurrentAuthStep = 1;
            mNextStep = 3;
            mUpStep = 1;
        } else if (getCurrentUser().getRejectImg().contains("2")
                && getCurrentUser().getRejectImg().contains("3")) {//驳回，第二步身份证、第三步手持身份证失败
            mCurrentAuthStep = 2;
            mNextStep = 3;
            mUpStep = 2;
        } else if (getCurrentUser().getRejectImg().contains("1")) {//驳回，第一步驾驶证失败
            mCurrentAuthStep = 1;
            mNextStep = 1;
        } else if (getCurrentUser().getRejectImg().contains("2")) {//驳回，第二步身份证失败
            mCurrentAuthStep = 2;
            mNextStep = 2;
        } else if (getCurrentUser().getRejectImg().contains("3")) {//驳回，第三步手持身份证失败
            mCurrentAuthStep = 3;
            mNextStep = 3;
        }
        rsNotPassView();
    }


    /**
     * 部分驳回时的视图
     */
    private void rsNotPassView() {
        setNextBtnStatus();
        setCardText();
        switch (mCurrentAuthStep) {
            case 1:
                WMAnalyticsUtils.onPageInEvent("3026");
                tvUp.setVisibility(View.INVISIBLE);
                // Next reads "submit" when this step is the last rejected one, otherwise "next
                // step".
                tvNext.setText(mNextStep == 1 ? "提交" : "下一步");
                tvNext.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3026006");
                    if (checkImgEmpty()) return;
                    // Type "2" with the licence number. The presenter's answer arrives in
                    // isBindICorDC, which decides whether to advance or upload.
                    mPresenter.isBindICorDC(mCurrentAuthStep, "2", mTvDriveNum.getText().toString());
                });
                break;
            case 2:
                // Back shows on step 2 only when step 2 is the last step and an earlier step was
                // also rejected, as with "1,2".
                tvUp.setVisibility(mNextStep == 2 && mUpStep != 0 ? View.VISIBLE : View.INVISIBLE);
                tvNext.setText(mNextStep == 2 ? "提交" : "下一步");
                tvNext.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3027006");
                    if (checkImgEmpty()) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "1", mEtIdCard.getText().toString());
                });
                tvUp.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3027007");
                    mCurrentAuthStep = 1;
                    rsNotPassView();
                });
                break;
            case 3:
                tvUp.setVisibility(mNextStep == 3 && mUpStep != 0 ? View.VISIBLE : View.INVISIBLE);
                tvNext.setText("提交");
                tvNext.setOnClickListener(v -> {
                    if (checkImgEmpty()) return;
                    // Step 3 is always the last step, so it uploads the main photos and the
                    // secondary page with no number check.
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                });
                tvUp.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3028005");
                    // With "1,3" Back skips the unrejected step 2 and returns to step 1. Any other
                    // case returns to step 2.
                    if (mUpStep == 1 && mNextStep == 3) {
                        mCurrentAuthStep = 1;
                    } else {
                        mCurrentAuthStep = 2;
                    }
                    rsNotPassView();
                });
                break;
        }
        // The licence fields show on step 1 and keep their space, hidden, on step 3. They are
        // removed on step 2, where the ID fields take their place.
        mLlCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : mCurrentAuthStep == 3 ? View.INVISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);
        // Step labels are enabled up to and including the current step.
        tvStepTwo.setEnabled(mCurrentAuthStep > 1);
        tvStepThree.setEnabled(mCurrentAuthStep > 2);
    }


    /**
     * 全部驳回时的视图
     */
    private void rsView() {
        setCardText();
        setNextBtnStatus();
        switch (mCurrentAuthStep) {
            case 1:
                WMAnalyticsUtils.onPageInEvent("3026");
                tvNext.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3026006");
                    if (checkImgEmpty() && mDriveCardInfo != null) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "2", mTvDriveNum.getText().toString());
                });
                break;
            case 2:
                tvNext.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3027006");
                    // Type "1" with the ID number. The result comes back through isBindICorDC,
                    // which moves to step 3 when isAuthAllFail is set.
                    if (checkImgEmpty() && mIdCardInfo != null) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "1", mEtIdCard.getText().toString());
                });
                tvUp.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3027007");
                    mCurrentAuthStep = 1;
                    rsView();
                });
                break;
            case 3:
                tvNext.setOnClickListener(v -> {
                    if (checkImgEmpty()) return;
                    // The final step sends every stored main photo plus the secondary page path in
                    // one upload.
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                });
                tvUp.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3028005");
                    mCurrentAuthStep = 2;
                    rsView();
                });
                break;
        }
        mLlCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : mCurrentAuthStep == 3 ? View.INVISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);
        tvStepTwo.setEnabled(mCurrentAuthStep > 1);
        tvStepThree.setEnabled(mCurrentAuthStep > 2);
        tvUp.setVisibility(mCurrentAuthStep == 1 ? View.INVISIBLE : View.VISIBLE);
        tvNext.setText(mCurrentAuthStep == 3 ? "提交" : "下一步");
    }

    /**
     * The secondary page card appears only on step 1. The two line images draw progress: step 1
     * half fills the first line, step 2 fills it and half fills the second, and step 3 fills both.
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
        // With no stored photo for the step, it shows the placeholder and the shoot prompt.
        // Otherwise it loads the stored photo and shows the re-shoot text.
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            ivExample.setVisibility(View.VISIBLE);
            tvUploadHint.setText(mHintUploadStr[mCurrentAuthStep - 1]);
            ivImg.setImageResource(mDefualtImgRes[mCurrentAuthStep - 1]);
        } else {
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(R.string.wm_again_shot);
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, mPathMap.get(mCurrentAuthStep));
        }

        // Whether configured hints are used depends only on the driving licence entry being
        // non-empty, and that choice then applies to all three steps.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense())) {
            tvHint.setText(mHintConfigStr[mCurrentAuthStep - 1]);
        } else {
            tvHint.setText(mHintStr[mCurrentAuthStep - 1]);
        }
    }

    /**
     * Sets both enabled and selected, so the button style follows whether it can be pressed.
     */
    private void setNextBtnStatus() {
        boolean mEnabled = false;
        switch (mCurrentAuthStep) {
            case 1:
                if (!TextUtils.isEmpty(mDrivingLicenceDeputyPageImage)
                        && !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                        && mTvDriveNum.getText().length() == 18
                        && !TextUtils.isEmpty(mTvDriveCardDate.getText())) {
                }
                //第一步按钮始终可点击
                mEnabled = true;
                break;
            // Step 2 needs a photo, a non-empty name and an 18-character ID number. For example, a
            // 17-character number keeps the button disabled.
            case 2:
                mEnabled = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                        && !TextUtils.isEmpty(mEtUserName.getText())
                        && mEtIdCard.getText().length() == 18;
                break;
            // Step 3 needs only its photo.
            case 3:
                mEnabled = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep));
                break;
        }
        tvNext.setEnabled(mEnabled);
        tvNext.setSelected(mEnabled);
    }

    /**
     * Returns true and shows a toast when the current step has no main photo. The Next handlers
     * return early on true.
     */
    private boolean checkImgEmpty() {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            isEmpty = true;
            showToast(getString(R.string.wm_please_upload_img));
        }
        return isEmpty;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data and request code 188 is passed to the presenter, which turns
        // the intent into a photo file.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 188
                    || requestCode == 188) {
                mPresenter.getPhotoFile(data);
            }
        }
    }

    /**
     * 初次申领日期选择器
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
        // Earliest selectable date. The latest is the current date from the next line.
        calStart.setTimeInMillis(Long.valueOf(DateUtils.strToDate2("19491001")));
        Calendar calEnd = Calendar.getInstance();//当前日期

        //时间选择器
        pvTake = new TimePickerBuilder(this, this)
                .setDate(calDrivrt)
                .setRangDate(calStart, calEnd)
                .setTake(true)
                .isDialog(true)//是否显示为对话框样式
                .setTravel(true)
                .setFilterHour(false)
                .setStartEndHour(0, 0)
                .setTitleText("初次申领日期")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The field shows yyyy-MM-dd, but the model stores yyyyMMdd, the form initStartTimePicker
        // parses. Picking 7 March 2015 shows "2015-03-07" and stores "20150307".
        mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
        mDriveCardInfo.getWords_result().getDateOfReceive().setWords(DateUtils.formatDate("yyyyMMdd", date));
        setNextBtnStatus();
        // The rebuilt picker reopens at the date just chosen.
        initStartTimePicker();
    }

    @Override
    public void onSuccessful() {
        // Secondary page shots go through httpGetMegliveToken. Main photos go through gotoCamera.
        if (isShootingDrivingLicenceDeputyPage) {
            mPresenter.httpGetMegliveToken();
        } else {
            mPresenter.gotoCamera();
        }
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        // The dialog's confirm action opens the app's permission settings so the user can grant
        // the camera.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_tip),
                getString(R.string.wm_permission_camera_fail_hint),
                v -> PermissionRequestUtils.gotoPermissionSetting(this));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-checks the Next button after each edit in the watched number fields.
        setNextBtnStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // With no main photo taken, it clears the picture cache, records a page-out event for the
        // current step, and leaves. A secondary page photo alone does not trigger the dialog.
        if (mPathMap.size() == 0) {
            PictureFileUtils.deleteCacheDirFile(this);
            switch (mCurrentAuthStep) {
                case 1:
                    WMAnalyticsUtils.onPageOutEvent("3026");
                    break;
                case 2:
                    WMAnalyticsUtils.onPageOutEvent("3027");
                    break;
                case 3:
                    WMAnalyticsUtils.onPageOutEvent("3028");
                    break;
            }
            finish();
        } else {
            // Once any main photo exists, leaving needs confirmation. The cache is cleared only on
            // confirm.
            CommonDialogUtil.showDialog(this,
                    "退出审核",
                    "确定要退出审核页面吗？", v -> {
                        PictureFileUtils.deleteCacheDirFile(this);
                        finish();
                    }, null);
        }
    }

    @Override
    public void setCertificatesInfo(OcrDriveCardInfo result) {
        mDriveCardInfo = result;
        // The inner length check runs only when the number is present. A number that is not 18
        // characters long is cleared.
        if (!TextUtils.isEmpty(mDriveCardInfo.getWords_result().getId().getWords())) {
            if (mDriveCardInfo.getWords_result().getId().getWords().length() != 18) {
                mDriveCardInfo.getWords_result().getId().setWords("");
            }
        }
        // Fills the number field first. The date is then shown raw and replaced by its reformatted
        // form once parsing works.
        mTvDriveNum.setText(mDriveCardInfo.getWords_result().getId().getWords());
        mTvDriveCardDate.setText(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
        // Recognition gives the date as yyyyMMdd, for example "20150307", which is shown as
        // "2015-03-07". If parsing fails, as with an empty date, the raw text stays, and the
        // button state and picker are not refreshed.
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

    @Override
    public void setCardMsg(IDCardResult result) {
        mIdCardInfo = result;
        // Missing name or ID fields are replaced with empty Word objects, so getWords here and
        // setWords in isBindICorDC have a value to work on.
        if (mIdCardInfo.getName() == null) {
            mIdCardInfo.setName(new Word());
        }
        if (mIdCardInfo.getIdNumber() == null) {
            mIdCardInfo.setIdNumber(new Word());
        }
        mEtUserName.setText(mIdCardInfo.getName().getWords());
        mEtIdCard.setText(mIdCardInfo.getIdNumber().getWords());
        StringUtils.setEditSelection(mEtUserName);
        setNextBtnStatus();
    }


    /**
     * Branches on mCurrentAuthStep. It first copies the edited text into the model, then moves
     * forward or uploads depending on isAuthAllFail and mNextStep.
     */
    @Override
    public void isBindICorDC(boolean isBind, int stepType) {
        switch (mCurrentAuthStep) {
            case 1:
                // Stores the licence number as now shown, which may have been cleared by the
                // 18-character check in setCertificatesInfo.
                mDriveCardInfo.getWords_result().getId().setWords(mTvDriveNum.getText().toString());
                if (isAuthAllFail) {//全部驳回，按顺序进入下一步
                    mCurrentAuthStep = 2;
                    rsView();
                    WMAnalyticsUtils.onPageInEvent("3027");
                    WMAnalyticsUtils.onPageOutEvent("3026");
                } else if (mNextStep == 1) {
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                } else if (mNextStep == 2) {
                    mCurrentAuthStep = 2;
                    rsNotPassView();
                    WMAnalyticsUtils.onPageInEvent("3027");
                    WMAnalyticsUtils.onPageOutEvent("3026");
                } else if (mNextStep == 3) {
                    mCurrentAuthStep = 3;
                    rsNotPassView();
                    WMAnalyticsUtils.onPageInEvent("3028");
                    WMAnalyticsUtils.onPageOutEvent("3026");

                }
                break;
            case 2:
                // Same null guards as setCardMsg, needed when Next is pressed before any ID
                // recognition result replaced the empty model.
                if (mIdCardInfo.getName() == null) {
                    mIdCardInfo.setName(new Word());
                }
                if (mIdCardInfo.getIdNumber() == null) {
                    mIdCardInfo.setIdNumber(new Word());
                }
                mIdCardInfo.getIdNumber().setWords(mEtIdCard.getText().toString());
                mIdCardInfo.getName().setWords(mEtUserName.getText().toString());
                if (isAuthAllFail) {//全部驳回，按顺序进入下一步
                    mCurrentAuthStep = 3;
                    rsView();
                    WMAnalyticsUtils.onPageInEvent("3028");
                    WMAnalyticsUtils.onPageOutEvent("3027");
                } else if (mNextStep == 2) {
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                } else if (mNextStep == 3) {
                    mCurrentAuthStep = 3;
                    rsNotPassView();
                    WMAnalyticsUtils.onPageInEvent("3028");
                    WMAnalyticsUtils.onPageOutEvent("3027");
                }
                break;
        }
    }

    @Override
    public void userOCRAuthentication() {
        // Opens the status screen with page set to "success", sets the cached user status to "0"
        // and posts UpdateUserInfoUIEvent so other subscribers can refresh, then clears the
        // picture cache and closes.
        ARouter.getInstance().build("/getngo/AccountAuthStatusActivity")
                .withString("page", "success")
                .navigation();
        getCurrentUser().setStatus("0");
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
        PictureFileUtils.deleteCacheDirFile(this);
        finish();
    }

    @Override
    public void getFile(File file) {
        // A secondary page photo updates only its own card and path and leaves mPathMap unchanged.
        if (isShootingDrivingLicenceDeputyPage) {//更换的是驾驶证副页图片
            GlideImageLoader.loadDrivingLicenseImage(this, mIvInfoBackImg, file.getPath());
            mDrivingLicenceDeputyPageImage = file.getPath();
            mTvUploadInfoBackHint.setText(mHintAgainUploadStr[3]);
            mIvInfoBackExample.setVisibility(View.INVISIBLE);
            setNextBtnStatus();

        } else {//更换的是主页图片
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, file.getPath());

            // Stores the path under the current step and replaces any earlier photo for that step.
            mPathMap.put(mCurrentAuthStep, file.getPath());
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep - 1]);
            // Steps 1 and 2 start text recognition on the new photo, and their button refresh
            // comes from setCertificatesInfo and setCardMsg. Step 3 has no text to read, so the
            // button is refreshed here.
            switch (mCurrentAuthStep) {
                case 1:
                    mPresenter.getCertificatesInfo(file.getPath());
                    // The date field is made visible once a licence photo has been taken.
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
