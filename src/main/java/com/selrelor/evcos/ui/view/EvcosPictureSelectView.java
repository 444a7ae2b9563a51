/*
 * Provides a picture picker strip that holds up to mMaxPicSize pictures. The default is 2, and a
 * FeedbackStyle attribute can override it. Tapping the add icon asks for camera permission through
 * the host Activity and then opens the picture selector. The host must pass the resulting Intent
 * to selectPicCallback, which re-encodes each picked file into a new jpg under Constants.PIC_DIR.
 * It records each picture both as PicData and as the library's LocalMedia. showPics then fills the
 * prebuilt item slots in order, hides the add icon when full and posts FeedbackUpdateUiEvent, and
 * deleting a slot removes the matching entries from both lists.
 */
package com.selrelor.evcos.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.base.util.ScreenUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.ImageUtils;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.PictureSelectorUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.event.FeedbackUpdateUiEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvcosPictureSelectView extends RelativeLayout implements View.OnClickListener, EvcosPictureSelectItemView.OnItemClickListener {

    /**
     * Host activity supplied through setActivity; the permission request, dialogs, picture
     * selector and Glide loading all use it, so it must be set before the add icon or an item is
     * tapped.
     */
    private Activity mActivity;

    private LinearLayout mPicSelectContainer;

    private ImageView mAddPicture;

    /**
     * One item view per allowed picture, created once in initPicContainer, so the count is fixed
     * at whatever mMaxPicSize was at that moment.
     */
    private List<EvcosPictureSelectItemView> mItemViews;

    /**
     * Library entries kept alongside mPicList for preview and for matching on delete; stays null
     * until the first picture is added in selectPicCallback.
     */
    private List<LocalMedia> mSelectList;
    /**
     * 最大可选取图片数量
     */
    private int mMaxPicSize = 2;

    /**
     * 已选取的图片
     */
    private List<PicData> mPicList = new ArrayList<>();

    /**
     * Analytics event id sent when the add icon is tapped; null or empty sends nothing.
     */
    private String mEventId;

    public EvcosPictureSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the constructor, so mMaxPicSize already holds the attribute value when
        // onFinishInflate builds the slots.
        init(context, attrs, defStyleAttr);
    }

    public EvcosPictureSelectView(Context context) {
        this(context, null);
    }

    public EvcosPictureSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPicSelectContainer = (LinearLayout) findViewById(R.id.ll_pic_container);
        mAddPicture = (ImageView) findViewById(R.id.iv_add);
        mAddPicture.setOnClickListener(this);
        initPicContainer();
    }

    private void initPicContainer() {
        mItemViews = new ArrayList<>();
        // Builds exactly mMaxPicSize slots with a 10dp right margin, all hidden until showPics
        // assigns them a picture.
        for (int i = 0; i < mMaxPicSize; i++) {
            EvcosPictureSelectItemView mItem = EvcosPictureSelectItemView.newInstance(getContext());
            mItemViews.add(mItem);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = ScreenUtils.dp2px(10.0F);
            mItem.setLayoutParams(layoutParams);
            mItem.setOnItemClickListener(this);
            mItem.setVisibility(GONE);
            mPicSelectContainer.addView(mItem);
        }
    }

    /**
     * Removes the first PicData whose re-encoded path matches case-insensitively and the first
     * LocalMedia whose path equals selectPicPath, then redraws; with duplicate paths only one
     * entry of each list goes.
     */
    private void itemClick(PicData dataPic) {
        for (int i = 0; i < mPicList.size(); i++) {
            if (mPicList.get(i).picStringBimapPath.equalsIgnoreCase(dataPic.picStringBimapPath)) {
                mPicList.remove(i);
                break;
            }
        }

        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getPath().equalsIgnoreCase(dataPic.selectPicPath)) {
                mSelectList.remove(i);
                break;
            }
        }
        showPics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                if (!TextUtils.isEmpty(mEventId)) {
                    WMAnalyticsUtils.onEvent(mEventId);
                }
                clickAddPicture();
                break;
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * Permission success opens the picture selector; the result comes back to the activity, not to
     * this view, and must be forwarded to selectPicCallback.
     */
    private void clickAddPicture() {
        PermissionRequestUtils permissionRequest = new PermissionRequestUtils(mActivity, new PermissionRequestUtils.PermissionCallback() {

            @Override
            public void onSuccessful() {
                PictureSelectorUtils.getInstance().gotoSelectPictures(mActivity, 1, 1, null);
            }

            @Override
            public void onFailure(int requestCode, boolean isDenied) {
                // On denial shows a tip dialog whose confirm button opens the app's permission
                // settings; the button labels are replaced after the dialog is created.
                CommonDialog commonDialog = CommonDialogUtil.showDialog(mActivity, mActivity.getResources().getString(R.string.wm_tip),
                        mActivity.getResources().getString(R.string.wm_permission_camera_fail_hint),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionRequestUtils.gotoPermissionSetting(mActivity);
                            }
                        }, null);
                commonDialog.setCancleBtnContent(getResources().getString(R.string.evcos_cancel));
                commonDialog.setOkBtnContent(getResources().getString(R.string.evcos_go_setting));
            }
        });
        permissionRequest.requestCameraAllPermission();
    }

    /**
     * A null result only refreshes the strip. Otherwise each picked picture is converted and
     * appended to both lists in order, and the strip is redrawn.
     */
    public void selectPicCallback(Intent data) {
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null) {
            showPics();
            return;
        }
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia localMedia = selectList.get(i);
            File file = new File(localMedia.getPath());
            // Each picture gets its own target file named with the current millisecond time, and
            // mkdirs makes sure PIC_DIR exists first.
            final File cameraFile = new File(Constants.PIC_DIR, "feedback" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            // An oversized file shows a failure dialog and returns at once, so pictures already
            // added from this batch stay in the lists, later ones are skipped and showPics is not
            // called.
            if (AppUtils.isOutFileSize(file.length(), 10)) {
                CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_upload_fail),
                        mActivity.getString(R.string.wm_upload_fail_hint), null);
                return;
            }
            Uri selectedImage = Uri.fromFile(file);
            File path;
            // With an authority in the Uri, the real file is resolved through ImageUtils first;
            // otherwise the Uri path is used directly. Either way bitmapToString writes into
            // cameraFile and returns the written File.
            if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                file = ImageUtils.getFilePath(mActivity, selectedImage);
                path = ImageUtils.bitmapToString(file.getAbsolutePath(), cameraFile.getAbsolutePath());
            } else {
                path = ImageUtils.bitmapToString(selectedImage.getPath(), cameraFile.getAbsolutePath());
            }

            // Links the re-encoded copy, which is displayed and returned by getSelectList, with
            // the original selected path, which itemClick uses to find the LocalMedia.
            PicData dataPic = new PicData();
            dataPic.picStringBimapPath = path.getPath();
            dataPic.selectPicPath = localMedia.getPath();

            mPicList.add(dataPic);

            if (mSelectList == null) {
                mSelectList = new ArrayList<>();
            }
            mSelectList.add(localMedia);
        }
        showPics();
    }

    /**
     * Returns the internal list itself, so the caller sees later additions and deletions.
     */
    public List<PicData> getSelectList() {
        return mPicList;
    }

    /**
     * Slot i shows picture i and is tagged with its PicData so onDelete gets it back. For example,
     * with max 2 and one picture, slot 0 is visible, slot 1 is gone and the add icon stays
     * visible; with two pictures the add icon hides.
     */
    private void showPics() {
        int picSize = mPicList.size();
        for (int i = 0; i < mItemViews.size(); i++) {
            EvcosPictureSelectItemView itemView = mItemViews.get(i);
            if (i < picSize) {
                GlideImageLoader.loadDrivingLicenseImage(mActivity, itemView.getPicImgeView(), mPicList.get(i).picStringBimapPath);
                itemView.setTag(mPicList.get(i));
                itemView.setVisibility(VISIBLE);
            } else {
                itemView.setVisibility(GONE);
            }

        }
        if (picSize >= mMaxPicSize) {
            mAddPicture.setVisibility(GONE);
        } else {
            mAddPicture.setVisibility(VISIBLE);
        }
        EventBus.getDefault().post(new FeedbackUpdateUiEvent());
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.evcos_picture_selector, this);

        // Reads index 0 of the FeedbackStyle attributes, keeping the current default of 2 when it
        // is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedbackStyle, defStyleAttr, 0);
        mMaxPicSize = typedArray.getInteger(0, mMaxPicSize);
        typedArray.recycle();
    }

    @Override
    public void onDelete(Object tag) {
        itemClick((PicData) tag);
    }

    @Override
    public void onPreview() {
        // Previews the whole mSelectList regardless of which slot was tapped.
        PictureSelectorUtils.getInstance().gotoPrivew(mActivity, mSelectList);
    }

    /**
     * Pairs the displayed re-encoded path with the path originally returned by the picture
     * selector.
     */
    public static class PicData {
        public String picStringBimapPath;
        public String selectPicPath;
    }
}
