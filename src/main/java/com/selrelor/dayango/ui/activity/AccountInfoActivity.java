/*
 * Account-info screen that shows the signed-in user's avatar, nickname, phone, organization,
 * identity-review status, sex, birthday and vehicle plate, and routes each row to an editor, a
 * status page or a web page. httpGetData fills the rows from the cached user returned by
 * getCurrentUser and starts a separate car-info request that fills the plate row. Avatar, sex and
 * birthday edits are sent to the server, and httpGetUserInfo then reloads the account, stores it
 * with DataUtil.updateCurrentUser, redraws sex, birthday and avatar, and posts
 * UpdateUserPhotoOrNicknameEvent. The avatar path runs from a camera permission request to a
 * cropping picker, then onActivityResult, a re-encoded copy under Constants.PIC_DIR, a Base64
 * upload, updateUserPhoto and finally httpGetUserInfo. The EventBus handlers re-run httpGetData
 * when nickname or UI-update events arrive.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.UploadImageInfo;
import com.selrelor.dayango.pojo.UserCarOwneAuthenticationInfo;
import com.selrelor.dayango.pojo.UserVehicleInfoData;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.pojo.event.UpdateUserNickNameEvent;
import com.selrelor.dayango.pojo.event.UpdateUserPhotoOrNicknameEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.imageview.RoundedImageView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.ImageUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.PictureSelectorUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.dayango.util.encryption.Base64Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账号信息页
 */
@Route(path = "/getngo/AccountInfoActivity")
public class AccountInfoActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * View references are assigned in initView and read by every later method, so initView must
     * run before httpGetData or any network callback touches them.
     */
    private RoundedImageView ivAvatar;
    private TextView tvNickname, tvPhone, tvOrganization, tvAuth, tvLicensePlate;
    private TextView tvSex, tvSexDes;
    private TextView tvBirthday, tvBirthdayDes;
    private RelativeLayout rlSex, rlBirthday;

    /**
     * Both pickers are built lazily on the first tap of their row and then reused, so their
     * settings, including the birthday end date, stay as they were at first build.
     */
    private TimePickerView timePickerView;
    private OptionsPickerView optionsPickerView;

    /**
     * Held in a field rather than a local so the dialog's own button listeners, created in the
     * same statement, can reach it; each car-owner query replaces it.
     */
    WMCommonDialog mAuthenticationDialog = null;

    /**
     * EventBus picks a handler by parameter type, so both overloads can share a name. A nickname
     * change reloads the rows and then re-broadcasts as UpdateUserPhotoOrNicknameEvent; this class
     * has no handler for that type, so the post cannot loop back here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoUIEvent(UpdateUserNickNameEvent event) {
        httpGetData();
        EventBus.getDefault().post(new UpdateUserPhotoOrNicknameEvent());
    }

    /**
     * Any UI-update event re-reads the cached user and car info through httpGetData without
     * posting anything further.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoUIEvent(UpdateUserInfoUIEvent event) {
        httpGetData();
    }

    /**
     * The page-in event here and the page-out event in onPause use the same page code, so every
     * visible period is bracketed by one pair.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3013");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3013");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initVariable() {

    }

    /**
     * The back arrow logs its own analytics event before it delegates to onBackPressed.
     */
    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_account_info));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("3013001");
                onBackPressed();
            }
        });
    }

    /**
     * Every clickable row is routed to this activity's single onClick switch.
     */
    @Override
    protected void initView() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNickname = findViewById(R.id.tv_nickname);
        tvPhone = findViewById(R.id.tv_phone);
        tvOrganization = findViewById(R.id.tv_organization);
        tvAuth = findViewById(R.id.tv_auth);
        tvLicensePlate = findViewById(R.id.tv_license_plate);
        tvSex = findViewById(R.id.tv_sex);
        tvSexDes = findViewById(R.id.tv_sex_des);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvBirthdayDes = findViewById(R.id.tv_birthday_des);
        rlSex = findViewById(R.id.rl_sex);
        rlBirthday = findViewById(R.id.rl_birthday);

        rlSex.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_organization).setOnClickListener(this);
        findViewById(R.id.rl_auth).setOnClickListener(this);
        findViewById(R.id.rl_car_info).setOnClickListener(this);
        findViewById(R.id.tv_logout_account).setOnClickListener(this);
        findViewById(R.id.rl_car_owner_auth).setOnClickListener(this);
        // The car-owner authentication row appears only when MyApplication.isShowAuthUserCar is
        // set; otherwise it is GONE and takes no space.
        findViewById(R.id.rl_car_owner_auth).setVisibility(MyApplication.isShowAuthUserCar ? View.VISIBLE : View.GONE);
        View view = findViewById(R.id.view_line);
        view.setVisibility(MyApplication.isShowAuthUserCar ? View.VISIBLE : View.VISIBLE);
        // Plays the right-to-left enter animation for this screen with no animation for the screen
        // it covers.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * An empty or null URL shows the bundled default avatar instead of asking Glide to load
     * nothing.
     */
    private void initUserAvatar(String headUrl) {
        if (!TextUtils.isEmpty(headUrl)) {
            GlideImageLoader.loadSmallImage(this, ivAvatar, headUrl);
        } else {
            ivAvatar.setImageResource(R.drawable.home_left_default_user);
        }
    }

    /**
     * Filled by httpGetCarInfo and passed to VehicleInfoActivity on a car-info tap; both stay null
     * until car data with a non-null car arrives.
     */
    private String mPlate;
    private String mModel;

    /**
     * Called for the first fill and again from both EventBus handlers; it reads only the local
     * cached user, and only the car info comes from the network here.
     */
    @Override
    protected void httpGetData() {
        // Started before the null-user check, so car info is still requested when no cached user
        // exists.
        httpGetCarInfo();

        NewUserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            return;
        }
        initUserAvatar(userInfo.getHeadUrl());
        // An empty nickname falls back to the phone number passed through
        // AppUtils.replacePhoneNum.
        tvNickname.setText(!TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getNickName()
                : AppUtils.replacePhoneNum(userInfo.getPhone()));
        tvPhone.setText(userInfo.getPhone());
        // A third status of "1" shows the user's name in the dark colour; any other value,
        // including null, shows 未认证 in red.
        tvOrganization.setText("1".equals(userInfo.getThirdStatus()) ? userInfo.getName() : "未认证");
        tvOrganization.setTextColor(ContextCompat.getColor(this, "1".equals(userInfo.getThirdStatus())
                ? R.color.getngo_212121 : R.color.getngo_ff384a));

        showUserInfo(userInfo);

        // Review status is matched by string: "-1" gives 未审核 and "2" gives 审核未通过, both in red, "0"
        // gives 审核中 in grey, and "1" gives 已通过 in green. Any other value leaves the text and
        // colour the layout set.
        if ("-1".equals(userInfo.getStatus())) {
            tvAuth.setText("未审核");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
        } else if ("0".equals(userInfo.getStatus())) {
            tvAuth.setText("审核中");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
        } else if ("1".equals(userInfo.getStatus())) {
            tvAuth.setText("已通过");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_32d671));
            // Only the approved state removes the row's compound drawables, which matches the
            // rl_auth click doing nothing for status "1".
            tvAuth.setCompoundDrawables(null, null, null, null);
        } else if ("2".equals(userInfo.getStatus())) {
            tvAuth.setText("审核未通过");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
        }
    }

    /**
     * 展示性别和生日
     */
    private void showUserInfo(NewUserInfo info) {
        // Both values come as strings: sex "0" means unset, and birthday is an epoch-millisecond
        // string or "0"/null when unset.
        String sex = info.getSex();
        String birthday = info.getBirthday();

        // An unset value shows 未填写 in grey with the hint label and leaves the row clickable. A set
        // value removes the hint, turns dark and disables the row, so sex and birthday can each be
        // chosen only once from this screen.
        if (sex.equals("0")) {
            tvSex.setText("未填写");
            tvSexDes.setVisibility(View.VISIBLE);
            tvSex.setCompoundDrawables(getResources().getDrawable(R.drawable.common_icon_next_black),
                    null, null, null);
            tvSex.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_5));
            tvSex.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            rlSex.setEnabled(true);
        } else {
            tvSexDes.setVisibility(View.GONE);
            tvSex.setCompoundDrawables(null, null, null, null);
            tvSex.setTextColor(getResources().getColor(R.color.getngo_212121));
            rlSex.setEnabled(false);
            // Every set value other than "1" shows 女, matching selectSex, which only ever sends
            // "1" or "2".
            tvSex.setText(sex.equals("1") ? "男" : "女");
        }


        if (birthday == null || birthday.equals("0")) {
            tvBirthday.setText("未填写");
            tvBirthdayDes.setVisibility(View.VISIBLE);
            tvBirthday.setCompoundDrawables(getResources().getDrawable(R.drawable.common_icon_next_black),
                    null, null, null);
            tvBirthday.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_5));
            tvBirthday.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            rlBirthday.setEnabled(true);
        } else {
            tvBirthdayDes.setVisibility(View.GONE);
            tvBirthday.setCompoundDrawables(null, null, null, null);
            tvBirthday.setTextColor(getResources().getColor(R.color.getngo_212121));
            rlBirthday.setEnabled(false);
            // The stored millisecond string is formatted as yyyy-MM-dd, the reverse of
            // setBirthday, which sends date.getTime() as a string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            tvBirthday.setText(format.format(Long.parseLong(birthday)));
        }
    }

    /**
     * Cases that need a logged-in user return early when isUserLogin is false, which ends onClick
     * without reaching the break.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.rl_birthday:
                setBirthday();
                break;
            // 点击修改用户头像
            case R.id.rl_avatar:
                WMAnalyticsUtils.onEvent("3013002");
                // The picker opens only after the camera permissions are granted. On failure a
                // dialog offers to open the system permission settings, and the picker is not
                // opened.
                new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        PictureSelectorUtils.getInstance().gotoSelectPicActivityWithCrop(AccountInfoActivity.this);
                    }

                    @Override
                    public void onFailure(int requestCode, boolean isDenied) {
                        CommonDialogUtil.showDialog(AccountInfoActivity.this, getString(R.string.wm_tip),
                                getString(R.string.wm_permission_camera_fail_hint), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionRequestUtils.gotoPermissionSetting(AccountInfoActivity.this);
                            }
                        });
                    }
                }).requestCameraAllPermission();
                break;
            // 点击修改用户昵称
            case R.id.rl_nickname:
                WMAnalyticsUtils.onEvent("3013003");
                arouterGo("/getngo/AccountInfoUpdateActivity");
                break;
            // 点击修改用户职业（认证/已认证 页面）
            case R.id.rl_organization:
                if (!isUserLogin()) {
                    return;
                }
                // An organization already confirmed (third status "1") opens its info page; any
                // other status opens the list to choose one.
                if ("1".equals(getCurrentUser().getThirdStatus())) {
                    ARouter.getInstance().build("/auth/OrganizationInfoActivity").navigation();
                } else {
                    ARouter.getInstance().build("/auth/OrganizationListActivity").navigation();
                }
                break;
            // 点击认证Maglive页面
            case R.id.rl_auth:
                if (!isUserLogin()) {
                    return;
                }
                WMAnalyticsUtils.onEvent("3013004");
                 // Status "-1" starts the review flow, while "0" and "2" open the same status page
                 // with "underway" or "fail" as its page extra.
                 if ("-1".equals(getCurrentUser().getStatus())) {
                    arouterGo("/getngo/AccountAuthMegliveActivity");
                } else if ("0".equals(getCurrentUser().getStatus())) {
                    ARouter.getInstance().build("/getngo/AccountAuthStatusActivity")
                            .withString("page", "underway").navigation();
                } else if ("2".equals(getCurrentUser().getStatus())) {
                    ARouter.getInstance().build("/getngo/AccountAuthStatusActivity")
                            .withString("page", "fail").navigation();
                } else if ("1".equals(getCurrentUser().getStatus())) {

                }
                break;
            case R.id.rl_car_info:
                // mPlate and mModel may still be null if the car-info request has not finished.
                Bundle bundle = new Bundle();
                bundle.putString("vehiclePlate", mPlate);
                bundle.putString("vehicleModel", mModel);
                goActivity("/getngo/VehicleInfoActivity", bundle);
                break;
            case R.id.tv_logout_account:
                // Opens the account-deletion H5 page titled 账户注销.
                PageJumpUtil.goWebUrl(this, "账户注销", H5Config.H5_ACCOUNT_LOGOUT, "", false);
                break;
            case R.id.rl_car_owner_auth:
                queryCarOwnerAuthentication();
                break;
        }
    }

    /**
     * Options are listed in display order, so picker index 0 is 男 and index 1 is 女.
     */
    private void selectSex() {
        if (optionsPickerView == null) {
            List<String> data = new ArrayList<>();
            data.add("男");
            data.add("女");
            // The selection maps index 0 to "1" and index 1 to "2", with birthday passed as null
            // so only sex is updated.
            optionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                updateSexOrBirthday(options1 == 0 ? "1" : "2", null);
            })
                    .setContentTextSize(18)
                    .setLayoutRes(R.layout.layout_options_picker_view, v -> {
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                        tvCancel.setOnClickListener(v1 -> optionsPickerView.dismiss());
                        tvConfirm.setOnClickListener(v1 -> {
                            optionsPickerView.returnData();
                            optionsPickerView.dismiss();
                        });
                    }).build();
            optionsPickerView.setPicker(data);
        }
        optionsPickerView.show();
    }

    /**
     * 选择生日
     */
    private void setBirthday() {
        // Built once, so endDate is fixed to the moment of that first build for as long as the
        // activity lives.
        if (timePickerView == null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // Calendar months are zero-based, so (1900, 0, 1) is 1 January 1900, the earliest
            // selectable date.
            startDate.set(1900, 0, 1);
            // The chosen date is sent as its epoch-millisecond value in a string, with sex passed
            // as null, so only the birthday is updated.
            timePickerView = new TimePickerBuilder(this, (date, v) -> {
                String birthday = String.valueOf(date.getTime());
                updateSexOrBirthday(null, birthday);
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setContentTextSize(18)
                    .isDialog(true)
                    .setLayoutRes(R.layout.layout_time_picker_view, v -> {
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                        tvCancel.setOnClickListener(v1 -> timePickerView.dismiss());
                        tvConfirm.setOnClickListener(v1 -> {
                            timePickerView.returnData();
                            timePickerView.dismiss();
                        });
                    }).setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .build();
        }
        timePickerView.show();
    }

    /**
     * Shows a loading dialog, asks the server for the car-owner authentication state, and then
     * either opens the H5 authentication page or shows a dialog for that state.
     */
    private void queryCarOwnerAuthentication() {
        showDialog();
        addSubscribe(Api.getInstance2().queryCarOwneAuthentication().compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        // Only the status "10000" is handled as success; any other status shows
                        // the server's message.
                        if ("10000".equals(data.status)) {
                            final UserCarOwneAuthenticationInfo auth = (UserCarOwneAuthenticationInfo) data.getData();
                            // Status 0 opens the H5 authentication page. Status 1 shows 审核中 with a
                            // three-working-day note, status 2 shows 已认证 with the dealer name, and
                            // status 3 shows 认证失败 with a retry button. Other values do nothing.
                            switch (auth.getStatusX()) {
                                case 0:
                                    PageJumpUtil.goWebUrl(AccountInfoActivity.this, getString(R.string.wm_car_owner_authentication),
                                            H5Config.H5_OWNER_URL, "ownerAuth", false);
                                    break;
                                case 1:
                                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(AccountInfoActivity.this, "审核中",
                                            SpannableString.valueOf("审核时间为3个工作日"), false, "知道了",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Cancels only while the dialog is still showing, so
                                                    // a second tap does nothing.
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                    }
                                                }
                                            });

                                    mAuthenticationDialog.show();
                                    break;
                                case 2:
                                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(AccountInfoActivity.this, "已认证",
                                            SpannableString.valueOf("购车经销商：" + auth.getSellVehicleDealer()), false, "知道了",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                    }
                                                }
                                            });

                                    mAuthenticationDialog.show();
                                    break;
                                case 3:
                                    // The failure dialog has two buttons. 重新认证 closes it and
                                    // reopens the H5 page, and 知道了 only closes it.
                                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(AccountInfoActivity.this, "认证失败",
                                            SpannableString.valueOf("您的车主信息未通过审核，请重新认证"), "重新认证", "知道了", false,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                        // The retry URL adds the current user's phone as
                                                        // "&phone=", so H5_OWNER_URL must already carry a
                                                        // query string for this to form a valid parameter.
                                                        PageJumpUtil.goWebUrl(AccountInfoActivity.this, getString(R.string.wm_car_owner_authentication),
                                                                H5Config.H5_OWNER_URL + "&phone=" + getCurrentUser().getPhone(), "ownerAuth", false);
                                                    }
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                    }
                                                }
                                            });

                                    mAuthenticationDialog.show();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            showToast(data.msg);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Results with request code 188 are treated as a picture pick; any other request code is
        // ignored here.
        if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            // A timestamped name, "auth" plus the current milliseconds plus ".jpg", gives each
            // pick its own output file under Constants.PIC_DIR.
            File cameraFile = new File(Constants.PIC_DIR, "auth" + System.currentTimeMillis() + ".jpg");

            // Creates PIC_DIR if missing, so the re-encoded image has a folder to be written to.
            cameraFile.getParentFile().mkdirs();
            // Only the first selected item is used, and its cropped path is used rather than the
            // original image.
            File file = new File(selectList.get(0).getCutPath());
            Uri selectedImage = Uri.fromFile(file);
            // A Uri with an authority is first resolved to a real file through
            // ImageUtils.getFilePath; a plain file Uri uses its path directly. Either way the
            // image is rewritten into cameraFile.
            if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                file = ImageUtils.bitmapToString(ImageUtils.getFilePath(this, selectedImage).getAbsolutePath(), cameraFile.getAbsolutePath());
            } else {
                file = ImageUtils.bitmapToString(selectedImage.getPath(), cameraFile.getAbsolutePath());
            }
            // The path of the File returned by bitmapToString is what gets uploaded.
            uploadImg(file.getPath());
        }
    }

    /**
     * The image at filePath is Base64-encoded and uploaded with "order" and "jpg". The returned
     * imagePath becomes the new avatar through httpUpdateUserPhoto, and the view is refreshed by
     * httpGetUserInfo. An empty path returns before any dialog opens.
     */
    private void uploadImg(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String file = null;
        try {
            file = Base64Utils.encodeFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading dialog opened here is closed by httpUpdateUserPhoto on error or by
        // httpGetUserInfo once the refreshed account arrives. The upload's own onError also
        // calls closeDialog.
        showDialog();

        // RxUtil.handleResult unwraps the response, so onNext receives UploadImageInfo directly.
        addSubscribe(Api.getInstance().uploadImage(file, "order", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(UploadImageInfo data) {
                        // The upload chain continues here, and the loading dialog stays open.
                        httpUpdateUserPhoto(data.imagePath);
                    }
                }));
    }

    /**
     * 用户头像设置接口
     */
    private void httpUpdateUserPhoto(String headUrl) {
        // Sends the uploaded image path as the new avatar URL; the dialog opened in uploadImg
        // stays open until httpGetUserInfo ends.
        addSubscribe(Api.getInstance2().updateUserPhoto(headUrl)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // The account is reloaded without checking the result's status, so the
                        // redrawn avatar reflects whatever the server now stores.
                        httpGetUserInfo();
                    }
                }));
    }

    /**
     * 更新用户性别或生日信息
     */
    private void updateSexOrBirthday(String sex, String birthday) {
        // Each picker passes exactly one non-null argument, sex from selectSex or birthday from
        // setBirthday. No loading dialog is shown for this request.
        addSubscribe(Api.getInstance2().updateUserSexOrBirthday(sex, birthday)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // Only the status "10000" triggers a reload of the account; any other
                        // status shows the server's message and leaves the rows as they are.
                        if (result.getStatus().equals("10000")) {
                            httpGetUserInfo();
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Errors are only printed, leaving the plate row and mPlate/mModel as they were.
     */
    private void httpGetCarInfo() {
        addSubscribe(Api.getInstance2().getCarInfo()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserVehicleInfoData>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(UserVehicleInfoData data) {
                        // A response without a car leaves mPlate and mModel untouched rather than
                        // clearing them.
                        if (data.getCar() != null) {
                            mPlate = data.getCar().getVehiclePlate();
                            mModel = data.getCar().getVehicleModel();
                        }
                        // An empty plate keeps the row's existing text instead of blanking it.
                        if (!TextUtils.isEmpty(mPlate)) {
                            tvLicensePlate.setText(mPlate);
                        }
                    }
                }));
    }

    /**
     * 获取用户账户信息
     */
    private void httpGetUserInfo() {
        // Looks up the account by the cached user's phone, so a current user must exist. The
        // schedulers are set here, not through RxUtil, and the subscription is registered with
        // addSubscription.
        Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone())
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
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        // The loading dialog is closed first, so it ends in every branch: success,
                        // missing data or an error status.
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data == null) {
                                showToast(result.msg);
                            } else {

                                // 更新新的用户信息
                                DataUtil.updateCurrentUser(result.data);
                                // Only sex, birthday and avatar are redrawn here, read back from
                                // the cache just updated; nickname, organization and review status
                                // refresh only through httpGetData.
                                showUserInfo(getCurrentUser());
                                initUserAvatar(DataUtil.getCurrentUser().getHeadUrl());
                                // Posted so other subscribers can refresh their avatar or
                                // nickname; this activity has no handler for this event type.
                                EventBus.getDefault().post(new UpdateUserPhotoOrNicknameEvent());
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }
}
