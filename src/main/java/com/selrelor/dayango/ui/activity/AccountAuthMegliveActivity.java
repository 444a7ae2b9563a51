/*
 * Runs a two-step member verification screen. Step 1 takes two photos of a driving document and
 * shows its OCR'd number and date; step 2 takes two ID card photos and shows the OCR'd name and ID
 * number. A tap on a photo card goes through the camera permission check, the presenter's camera,
 * onActivityResult and getFile, which stores the path in mPathMap under a step-scoped key,
 * refreshes that card and asks the presenter for OCR. setCertificatesInfo and setCardMsg then fill
 * the fields and re-evaluate the Next button. Next asks the presenter for a binding check;
 * isBindICorDC then advances to step 2 or uploads every stored photo. The remaining callbacks lead
 * to the face check or to the status page.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.R;
import com.selrelor.dayango.contract.AccountAuthMegliveContract;
import com.selrelor.dayango.pojo.OcrDriveCardInfo;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.presenter.AccountAuthMeglivePresenter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.composeView.AuthStepView;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.MegliveUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.view.dialog.CommonDialogUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 路由 页面:AccountAuthMegliveActivity
 * 会员认证页
 */
@Route(path = "/getngo/AccountAuthMegliveActivity")
public class AccountAuthMegliveActivity extends BaseNewActivity
        implements AccountAuthMegliveContract.View,
        View.OnClickListener,
        PermissionRequestUtils.PermissionCallback {

    /**
     * Passed to CommonAdView.checkNotificationAd in initView; no other code here reads it.
     */
    private String mNotificationAdId = "1";// 广告ID
    // 图片集合 key: 认证阶段 * 10 + 图片序号(1、2)
    private Map<Integer, String> mPathMap = new HashMap<>();
    private TextView tvIdCard;
    private TextView mTvDriveNum, mTvDriveCardDate;
    private AuthStepView vStep;
    private ImageView ivExample, ivImg;
    private ImageView mIvInfoBackExample, mIvInfoBackImg;
    private TextView tvHint, tvUploadHint;
    private TextView tvNext, tvUp;
    private TextView tvUserName;
    private TextView mTvUploadInfoBackHint;

    private LinearLayout mLlIdcardInfo, mLlCarCertificatesInfo;

    /**
     * Drives every index into the text and image arrays: mHintStr uses step - 1, the photo cards
     * use step * 2 - 2 and step * 2 - 1, so step 2 reads entries 2 and 3.
     */
    private int mCurrentAuthStep = 1;// 当前认证阶段 :1 行驶证 2 身份信息

    private AccountAuthMeglivePresenter mPresenter;

    private OcrDriveCardInfo mDriveCardInfo;
    private IDCardResult mIdCardInfo;
    private CardView mCvInfo, mCvInfoBack;
    /**
     * Set by clickPic1 or clickPic2 before the camera opens and read in getFile to choose which
     * slot receives the returned file, so only one capture can be tracked at a time.
     */
    private boolean isSecondPic = false;// 一二图片进入区分

    private boolean mIsShowStep = true;// 是否展示步骤tab

    /**
     * Indexed like mHintUploadStr: step 1 uses entries 0 and 1, step 2 uses entries 2 and 3.
     */
    private int[] mDefualtImgRes = {R.drawable.wm_bg_auth_driving,
            R.drawable.wm_bg_auth_driving,
            R.drawable.wm_bg_auth_id,
            R.drawable.wm_bg_auth_id_back};

    private String[] mHintStr = new String[]{"请根据示例图拍摄驾驶证照片",
            "请根据示例图拍摄身份证照片",
            "请根据示例图拍摄手持身份证主\u2eda照片"};

    /**
     * Read once from DataUtil's config when the activity is constructed; refreshCardViewUI uses it
     * instead of mHintStr only when the driving-license entry is non-empty.
     */
    private String[] mHintConfigStr = new String[]{DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense(),
            DataUtil.getConfigInfo().getAuth().getUploadIdCard(),
            DataUtil.getConfigInfo().getAuth().getUploadHandIdCard()};

    /**
     * Initial prompts for an empty photo card, paired by index with mHintAgainUploadStr, which is
     * shown once a photo is stored.
     */
    private String[] mHintUploadStr = new String[]{"拍摄驾驶证主\u2eda", "拍摄驾驶证副\u2eda", "拍摄身份证人像面", "拍摄身份证国徽面"};

    private String[] mHintAgainUploadStr = new String[]{"重新拍摄主页", "重新拍摄副页", "拍摄身份证人像面", "拍摄身份证国徽面"};

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth_meglive;
    }

    @Override
    protected void initVariable() {
        // A user status of "-1" shows the step banner; any other status value, including null,
        // hides it.
        if ("-1".equals(getCurrentUser().getStatus())) {
            mIsShowStep = true;
        } else {
            mIsShowStep = false;
        }
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).barColor(R.color.getngo_ffffff).autoDarkModeEnable(true)
                .fitsSystemWindows(true).keyboardEnable(true).init();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_auth_info));
        // The back arrow finishes directly, without the confirmation dialog or the picture-cache
        // cleanup that onBackPressed performs.
        titleBar.setOnClickLeftListener((view) -> finish());
        titleBar.setOnClickRightListener((v) -> {
            showContactPhoneDialog("Distinguish");
        });
    }

    @Override
    protected void initView() {

        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        // 步骤 Banner
        vStep = (AuthStepView) findViewById(R.id.layout_step2);
        vStep.setVisibility(mIsShowStep ? View.VISIBLE : View.GONE);

        // 文本提示
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvUploadHint = (TextView) findViewById(R.id.tv_upload_hint);

        // 例图
        ivExample = (ImageView) findViewById(R.id.iv_example);

        // 上传图片
        ivImg = (ImageView) findViewById(R.id.iv_img);


        mCvInfo = findViewById(R.id.cv_info);
        mCvInfo.setOnClickListener(this);

        // 下一步（提交）
        tvNext = (TextView) findViewById(R.id.next_btn);

        // 上一步按钮
        tvUp = (TextView) findViewById(R.id.up_btn);

        // 身份信息面板
        mLlIdcardInfo = (LinearLayout) findViewById(R.id.ll_idcard_info);
        // 姓名
        tvUserName = (TextView) findViewById(R.id.et_user_name);
        // 身份证号码
        tvIdCard = (TextView) findViewById(R.id.et_id_card);

        // 行驶证信息面板
        mLlCarCertificatesInfo = (LinearLayout) findViewById(R.id.ll_certificates_info);
        // 行驶证
        mTvDriveNum = (TextView) findViewById(R.id.tv_drive_num);
        // 车辆登记日期
        mTvDriveCardDate = (TextView) findViewById(R.id.tv_drive_card_date);

        // 第二张图
        mCvInfoBack = findViewById(R.id.cv_info_back);
        // 上传图片
        mIvInfoBackImg = (ImageView) findViewById(R.id.iv_info_back_img);
        // 文本提示
        mTvUploadInfoBackHint = (TextView) findViewById(R.id.tv_upload_info_back_hint);
        // Preset text only; the first refrshUI call from httpGetData overwrites it through
        // refreshSecondPicUI.
        mTvUploadInfoBackHint.setText(mHintUploadStr[3]);

        // 例图
        mIvInfoBackExample = (ImageView) findViewById(R.id.iv_info_back_example);

        mCvInfoBack.setOnClickListener(this);


        // Empty holders until OCR results arrive; setCertificatesInfo and setCardMsg replace them
        // with the objects they are given.
        mDriveCardInfo = new OcrDriveCardInfo();
        mIdCardInfo = new IDCardResult();

        // 页面左右滑动
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

        // Created after the views are bound and before the two calls below, which both use
        // mPresenter.
        mPresenter = new AccountAuthMeglivePresenter(this, this);

        initBtnClickListener();

        setMegliveCallBack();
    }


    @Override
    protected void httpGetData() {

        // Requests the OCR token with empty arguments, then forces step 1 and paints the whole
        // screen for it.
        mPresenter.getOCRToken("", false, "");

        mCurrentAuthStep = 1;
        refrshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_info:
                clickPic1();
                break;

            case R.id.cv_info_back:
                clickPic2();
                break;

            default:
                break;
        }
    }


    /**
     * 点击第一张图片
     */
    private void clickPic1() {
        // Cleared so that getFile stores the next captured photo as the first image of the current
        // step.
        isSecondPic = false;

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
            default:
                break;
        }

        // A new helper per tap, with this activity as callback: onSuccessful opens the camera and
        // onFailure shows the settings dialog.
        PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
        permissionRequest.requestCameraAllPermission();
    }

    /**
     * 点击第二张图片
     */
    private void clickPic2() {
        isSecondPic = true;

        PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
        permissionRequest.requestCameraAllPermission();
    }

    private void refrshUI() {
        // Order matters: the image cards and info panels are updated first, and the button last,
        // because refreshBtnUI reads the stored paths and the field texts.
        refreshStepUI();
        // 展示拍摄图片
        refreshCardViewUI();

        refreshCertificateInfoUI();
        // 刷新按钮状态
        refreshBtnUI();
    }

    private void refreshBtnUI() {
        // INVISIBLE rather than GONE keeps the back button's space in the layout on step 1.
        tvUp.setVisibility(mCurrentAuthStep != 1 ? View.VISIBLE : View.INVISIBLE);

        boolean mEnabled = false;

        // Next is enabled only when both photo keys of the current step hold non-empty paths and
        // that step's OCR fields have text. For example, on step 1 with keys 11 and 12 set but an
        // empty date, it stays disabled. Step 3 and any other value leave it disabled.
        switch (mCurrentAuthStep) {
            case 1:
                mEnabled = (!TextUtils.isEmpty(mPathMap.get(getPicMapKey(1))) &&
                        !TextUtils.isEmpty(mPathMap.get(getPicMapKey(2))) &&
                        mTvDriveNum.getText().length() > 0 &&
                        !TextUtils.isEmpty(mTvDriveCardDate.getText()));

                break;

            case 2:
                mEnabled = (!TextUtils.isEmpty(mPathMap.get(getPicMapKey(1))) &&
                        !TextUtils.isEmpty(mPathMap.get(getPicMapKey(2))) &&
                        !TextUtils.isEmpty(tvUserName.getText()) &&
                        tvIdCard.getText().length() > 0);
                break;
            case 3:
                break;
            default:
                break;
        }

        // Both flags are set so a selector background can follow the enabled state.
        tvNext.setEnabled(mEnabled);
        tvNext.setSelected(mEnabled);
    }

    /**
     * 刷新步骤条
     */
    private void refreshStepUI() {
        if (mIsShowStep) {
            vStep.showStepUI(mCurrentAuthStep);
        }
    }

    private void refreshCardViewUI() {
        // 展示提示文字
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense())) {
            // The configured texts are used for every step whenever the driving-license entry is
            // non-empty; otherwise the built-in hint for step - 1 is shown.
            tvHint.setText(mHintConfigStr[mCurrentAuthStep - 1]);
        } else {
            tvHint.setText(mHintStr[mCurrentAuthStep - 1]);
        }

        // 展示默认图片
        refreshFirstPicUI();

        refreshSecondPicUI();
    }

    private void refreshCertificateInfoUI() {
        // Only one info panel is visible at a time: the vehicle panel on step 1 and the identity
        // panel on step 2.
        mLlCarCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);
    }

    private void refreshFirstPicUI() {
        // With no stored path the card shows the example overlay, the default drawable and the
        // first-time prompt. With a path, the overlay is hidden, the re-shoot prompt is shown and
        // the file is loaded through GlideImageLoader.
        if (TextUtils.isEmpty(mPathMap.get(getPicMapKey(1)))) {
            ivExample.setVisibility(View.VISIBLE);
            tvUploadHint.setText(mHintUploadStr[mCurrentAuthStep * 2 - 2]);
            ivImg.setImageResource(mDefualtImgRes[mCurrentAuthStep * 2 - 2]);
        } else {
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep * 2 - 2]);
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, mPathMap.get(getPicMapKey(1)));
        }
    }

    private void refreshSecondPicUI() {
        if (TextUtils.isEmpty(mPathMap.get(getPicMapKey(2)))) {
            mIvInfoBackExample.setVisibility(View.VISIBLE);
            mTvUploadInfoBackHint.setText(mHintUploadStr[mCurrentAuthStep * 2 - 1]);
            mIvInfoBackImg.setImageResource(mDefualtImgRes[mCurrentAuthStep * 2 - 1]);
        } else {
            mIvInfoBackExample.setVisibility(View.INVISIBLE);
            mTvUploadInfoBackHint.setText(mHintAgainUploadStr[mCurrentAuthStep * 2 - 1]);
            GlideImageLoader.loadDrivingLicenseImage(this, mIvInfoBackImg, mPathMap.get(getPicMapKey(2)));
        }
    }

    /**
     * Returns true after toasting when either photo of the current step is missing, so the Next
     * handler can return early.
     */
    private boolean checkImgEmpty() {
        if (TextUtils.isEmpty(mPathMap.get(getPicMapKey(1)))
                || TextUtils.isEmpty(mPathMap.get(getPicMapKey(2)))) {
            showToast(getString(R.string.wm_please_upload_img));
            return true;
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果回调
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // Only request code 188 is handled; the presenter turns the intent into a file, and
        // getFile is the view callback that takes a captured file.
        switch (requestCode) {
            // 拍照结果
            case 188:
                mPresenter.getPhotoFile(data);
                break;

        }
    }


    @Override
    public void onSuccessful() {
        // Permission granted: the presenter opens the camera for the slot already chosen in
        // isSecondPic.
        mPresenter.gotoCamera();
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        // The dialog's confirm action opens the app's permission settings so the user can grant
        // the camera permission there.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_tip),
                getString(R.string.wm_permission_camera_fail_hint), (view -> PermissionRequestUtils.gotoPermissionSetting(this)));
    }


    @Override
    public void onBackPressed() {
        // Any stored photo, from either step, triggers a confirmation dialog; confirming clears
        // the picture cache and finishes without the page-out analytics event. With no photos, the
        // cache is cleared, a page-out event for the current step is logged and the screen closes.
        if (mPathMap.size() != 0) {
            CommonDialogUtil.showDialog(this, "退出审核", "确定要退出审核页面吗？", (v) -> {
                // 删除图片
                PictureFileUtils.deleteCacheDirFile(this);
                finish();
            }, null);
        } else {
            // 删除图片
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
                default:
                    break;
            }

            finish();
        }
    }


    private void showCarCertificatesInfoUI() {
        // The number is written only when the OCR result has an id entry; otherwise the previous
        // text stays.
        if (null == mDriveCardInfo) return;

        if (null != mDriveCardInfo.getWords_result().getId()) {
            mTvDriveNum.setText(mDriveCardInfo.getWords_result().getId().getWords());
        }

        // The OCR date is parsed as eight digits (year, month, day) and shown as yyyy-MM-dd with
        // hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        try {
            if (null != mDriveCardInfo.getWords_result().getDateOfReceive()) {
                Date date = sdf.parse(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
                mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
            }

            // Inside the try block, so the button is re-evaluated only when the date parsed or was
            // absent.
            refreshBtnUI();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCertificatesInfo(OcrDriveCardInfo result) {
        // Stored before the check so checkCarCertificatesInfo inspects this result; an incomplete
        // result is still shown, with only a toast asking for a retry.
        mDriveCardInfo = result;

        if (!checkCarCertificatesInfo()) {
            ToastUtil.showToast(R.string.wm_retry_recognition);
        }

        showCarCertificatesInfoUI();
    }

    @Override
    public void setCardMsg(IDCardResult result) {
        mIdCardInfo = result;

        // A missing name or ID number is replaced by an empty Word, so the getWords calls below
        // and the later checks work on an object.
        if (mIdCardInfo.getName() == null) {
            mIdCardInfo.setName(new Word());
        }
        tvUserName.setText(mIdCardInfo.getName().getWords());

        if (mIdCardInfo.getIdNumber() == null) {
            mIdCardInfo.setIdNumber(new Word());
        }

        // The side reported by the OCR result picks the check: the front needs number and name,
        // the back needs sign date and expiry date.
        if ("front".equalsIgnoreCase(result.getIdCardSide()) && !checkIdCardFront()) {
            ToastUtil.showToast(R.string.wm_retry_recognition);
        }

        if ("back".equalsIgnoreCase(result.getIdCardSide()) && !checkIdCardBack()) {
            ToastUtil.showToast(R.string.wm_retry_recognition);
        }

        // Set after the side checks, so the number field always mirrors mIdCardInfo, empty when
        // nothing was recognised.
        tvIdCard.setText(mIdCardInfo.getIdNumber().getWords());
        refreshBtnUI();
    }

    @Override
    public void isBindICorDC(boolean isBind, int stepType) {
        // stepType is the step whose binding check just returned; 1 advances to the ID step and 2
        // moves on to upload.
        switch (stepType) {
            case 1:
                // Copies the displayed number back into the OCR result before advancing.
                mDriveCardInfo.getWords_result().getId().setWords(mTvDriveNum.getText().toString());
                // Step 2 uses keys 21 and 22, so the step 1 photos under 11 and 12 stay in
                // mPathMap.
                mCurrentAuthStep = 2;
                refrshUI();

                // 统计页面
                WMAnalyticsUtils.onPageInEvent("3027");
                WMAnalyticsUtils.onPageOutEvent("3026");
                break;
            case 2:
                // 统计页面
                WMAnalyticsUtils.onPageInEvent("3028");
                WMAnalyticsUtils.onPageOutEvent("3027");
                // Passes the whole map, so both steps' photos are uploaded together.
                mPresenter.uploadImg(mPathMap);
                break;

            default:
                break;
        }
    }

    @Override
    public void userOCRAuthenticationInReview() {
        // Sets the local user status to "0", then posts UpdateUserInfoUIEvent through EventBus,
        // clears cached pictures, opens the status page with "success" and closes this screen.
        getCurrentUser().setStatus("0");
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
        // 删除图片
        PictureFileUtils.deleteCacheDirFile(this);
        ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page",
                "success").navigation();
        finish();
    }

    private void setMegliveCallBack() {
        // Registered once from initView. A cancelled face check sets status "2" and opens the
        // "fail" page. A successful one sets status "1" and opens the face-success page. A failed
        // one only toasts the message and keeps the user here.
        mPresenter.setmMegliveCallBack(new MegliveUtil.MegliveCallBack() {
            @Override
            public void userCancelFace() {
                getCurrentUser().setStatus("2");
                getCurrentUser().setRejectImg("5");
                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                // 删除图片
                PictureFileUtils.deleteCacheDirFile(AccountAuthMegliveActivity.this);
                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page",
                        "fail").navigation();

                finish();
            }

            @Override
            public void userFaceRecognitionResult(boolean bSuccess, String message) {

                if (bSuccess) {
                    getCurrentUser().setStatus("1");
                    EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                    // 删除图片
                    PictureFileUtils.deleteCacheDirFile(AccountAuthMegliveActivity.this);
                    ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page",
                            "success_face_recongnition").navigation();
                    finish();
                } else {
                    ToastUtil.showToast(message);

                }
            }
        });
    }


    @Override
    public void userOCRAuthentication() {
        // 获取人脸识别 token 并跳转认证
        mPresenter.httpGetMegliveToken();
    }


    @Override
    public void getFile(File file) {
        // The path is stored under the current step's key before refreshing, so the card redraws
        // with the new photo. On step 1 only the first photo starts OCR (getCertificatesInfo). On
        // step 2 both photos go to getCardMsg, with true for the first and false for the second.
        if (isSecondPic) {
            mPathMap.put(getPicMapKey(2), file.getPath());

            // 更新替换图片
            refreshSecondPicUI();
            refreshBtnUI();
            switch (mCurrentAuthStep) {
                case 2:
                    mPresenter.getCardMsg(file.getPath(), false);
                    break;

                default:
                    break;
            }
        } else {
            mPathMap.put(getPicMapKey(1), file.getPath());

            // 更新替换图片
            refreshFirstPicUI();
            refreshBtnUI();
            switch (mCurrentAuthStep) {
                case 1:
                    mPresenter.getCertificatesInfo(file.getPath());
                    break;

                case 2:
                    mPresenter.getCardMsg(file.getPath(), true);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * @param picIndex 图片所属张数、现阶段为1、2.由于图片集合采取类似二维数组的hash ,防止多业务混乱需要增加偏移量
     *                 认证阶段 * 10 + picIndex
     * @return 图片集合的key
     */
    private int getPicMapKey(int picIndex) {
        // Step * 10 + index keeps each step's photos apart: step 1 uses 11 and 12, step 2 uses 21
        // and 22. This holds while picIndex stays below 10.
        return mCurrentAuthStep * 10 + picIndex;
    }


    private void initBtnClickListener() {
        // Each step checks its photos, then OCR completeness, then asks the presenter whether the
        // document is already bound: type "2" with the vehicle number, or type "1" with the ID
        // number. The answer returns through isBindICorDC.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentAuthStep == 1) {
                    WMAnalyticsUtils.onEvent("3026006");
                    if (checkImgEmpty()) return;

                    if (checkCarCertificatesInfo()) {
                        // 判断行驶证信息是否绑定
                        mPresenter.isBindICorDC(mCurrentAuthStep, "2", mTvDriveNum.getText().toString());
                    } else {
                        ToastUtil.showToast(R.string.wm_retry_recognition);
                    }

                } else if (mCurrentAuthStep == 2) {
                    WMAnalyticsUtils.onEvent("3027006");
                    if (checkImgEmpty()) return;

                    if (checkIdCardFront() && checkIdCardBack()) {
                        // 判断身份证信息是否绑定
                        mPresenter.isBindICorDC(mCurrentAuthStep, "1", tvIdCard.getText().toString());
                    } else {
                        ToastUtil.showToast(R.string.wm_retry_recognition);
                    }
                }
            }
        });

        tvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to step 1 keeps the step 2 photos and fields; refrshUI redraws step
                // 1's stored photos under keys 11 and 12.
                WMAnalyticsUtils.onEvent("3027007");
                mCurrentAuthStep = 1;
                refrshUI();
            }
        });
    }


    // 返回的信息是否完整
    private boolean checkCarCertificatesInfo() {

        // Needs five OCR fields non-empty, which is stricter than refreshBtnUI's number-and-date
        // test, so an enabled Next can still end in the retry toast.
        return (null != mDriveCardInfo &&
                !TextUtils.isEmpty(mDriveCardInfo.getWords_result().getId().getWords()) &&
                !TextUtils.isEmpty(mDriveCardInfo.getWords_result().getDateOfReceive().getWords()) &&
                !TextUtils.isEmpty(mDriveCardInfo.getWords_result().getCarType().getWords()) &&
                !TextUtils.isEmpty(mDriveCardInfo.getWords_result().getTermOfValidity().getWords()) &&
                !TextUtils.isEmpty(mDriveCardInfo.getWords_result().getTo().getWords()));
    }

    private boolean checkIdCardFront() {
        // Uses the presenter's isEmpty on Word values; the back check does the same for the sign
        // and expiry dates.
        return (null != mIdCardInfo &&
                !mPresenter.isEmpty(mIdCardInfo.getIdNumber()) && !mPresenter.isEmpty(mIdCardInfo.getName()));
    }

    private boolean checkIdCardBack() {
        return (null != mIdCardInfo &&
                !mPresenter.isEmpty(mIdCardInfo.getSignDate()) && !mPresenter.isEmpty(mIdCardInfo.getExpiryDate()));
    }

}
