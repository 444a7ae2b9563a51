/*
 * Lets the user type feedback (at most 300 characters) and optionally attach pictures, then sends
 * it in two steps. If pictures are attached, they are Base64-encoded, joined with commas and
 * uploaded first. The image path the server returns is stored in mUrl and passed on to the
 * feedback request. With no pictures, the feedback request goes out at once with a null path. When
 * that request completes, a success dialog closes the page. isFromMall, read from the launching
 * intent, only chooses which analytics event IDs are sent, and an EventBus event keeps the
 * picture-count label in step with the selector.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.UploadImageInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMInputView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.dayango.util.encryption.Base64Utils;
import com.selrelor.evcos.pojo.event.FeedbackUpdateUiEvent;
import com.selrelor.evcos.ui.view.EvcosPictureSelectView;
import com.selrelor.evcos.util.StringUtil;
import com.view.dialog.CommonDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述：反馈
 */

@Route(path = "/getngo/FeedbackActivity")
public class FeedbackActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * onActivityResult matches this request code and hands the result to the picture selector.
     */
    public static final int REQUEST_PIC_CALLBACK_CODE = 1;
    private EvcosPictureSelectView viewPictureSelector;
    private TextView tvPicNum;
    private TextView tvCommit;
    private WMInputView mWmInputView;
    /**
     * Image path from a successful upload. It stays null when nothing was uploaded and is read
     * only by the back-button analytics.
     */
    private String mUrl;

    private boolean isFromMall;
    /**
     * Intent extra key. A missing extra leaves isFromMall false.
     */
    private final String IS_FROM_MALL = "isFromMall";

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3003");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3003");
    }

    @Override
    protected void initVariable() {
        isFromMall = getIntent().getBooleanExtra(IS_FROM_MALL, false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.common_activity_feedback;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_feedback_online));
        // Before closing, the back button logs the current text and the uploaded image path
        // (possibly null).
        titleBar.setOnClickLeftListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("Question text", mWmInputView.getInputText());
            map.put("Photo", mUrl);
            WMAnalyticsUtils.onEvent("3003003", map);
            finish();
        });
        titleBar.setRightText("反馈记录", v -> ARouter.getInstance().build("/getngo/FeedbackRecordActivity").navigation());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // With no network the method returns early, so neither the analytics event nor the
                // commit runs.
                if (!AppUtils.isNetworkConnectedHasToast(this)) {
                    return;
                }
                WMAnalyticsUtils.onEvent(isFromMall ? "7008002" : "3003004");
                clickCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        viewPictureSelector = findViewById(R.id.feed_back_pick_view);
        viewPictureSelector.setActivity(this);
        viewPictureSelector.setEventId(isFromMall ? "7008001" : "3003005");
        tvPicNum = findViewById(R.id.tv_app_feed_back_pic);
        tvCommit = findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        // Commit stays disabled until the input view reports, through onEnabled, that the text is
        // acceptable.
        tvCommit.setEnabled(false);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

        mWmInputView = findViewById(R.id.wm_input_view);
        mWmInputView.setOnEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("3003002");
            }
        });
        // The 300-character cap here matches the LengthFilter used in setEtFilter.
        mWmInputView.setHints(getResources().getString(R.string.wm_feedback_hint))
                .isShowWordNum(true)
                .setMaxWordNum(300)
                .setTextChangeListener(new WMInputView.TextChangeListener() {
                    @Override
                    public void onEnabled(boolean isEnabled, String text) {
                        tvCommit.setEnabled(isEnabled);
                    }
                });
    }

    @Override
    protected void httpGetData() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and results with no data are ignored, so the selector only ever sees
        // successful results.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PIC_CALLBACK_CODE:
                viewPictureSelector.selectPicCallback(data);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPicNumber(FeedbackUpdateUiEvent message) {
        // The event payload is ignored. The label is recounted from the selector's current list,
        // so it stays correct whichever change fired the event.
        showPictureNumber(viewPictureSelector.getSelectList().size());
    }

    private void showPictureNumber(int num) {
        String showText = StringUtil.format(this, R.string.wm_feedback_pic_number_description, num);
        tvPicNum.setText(showText);
    }

    /**
     * Builds the upload payload from every selected picture. For two pictures encoding to "a" and
     * "b", the loop yields "a,b," and the trailing comma is cut, giving "a,b". A picture with an
     * empty path adds an empty entry. A null or empty list returns "", which clickCommit reads as
     * no pictures.
     */
    private String getUploadImgFiles() {
        List<EvcosPictureSelectView.PicData> picData = viewPictureSelector.getSelectList();
        String files = "";
        if (picData != null && picData.size() > 0) {
            try {
                for (int i = 0; i < picData.size(); i++) {
                    String image = !TextUtils.isEmpty(picData.get(i).picStringBimapPath) ? Base64Utils.encodeFile(picData.get(i).picStringBimapPath) : "";
                    files = files + image + ",";
                }
                // The loop ran at least once, so there is always a trailing comma to remove.
                files = files.substring(0, files.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;

    }

    /**
     * An empty payload skips the upload and sends the text alone with a null image path.
     */
    private void clickCommit() {
        String imgFiles = getUploadImgFiles();
        if (TextUtils.isEmpty(imgFiles)) {
            httpFeedback(null);
        } else {
            uploadImg(imgFiles);
        }

    }

    /**
     * Shows the "提交中" dialog and leaves it open on success. It is only closed later, in
     * httpFeedback's onComplete, so upload and submit appear as one step.
     */
    private void uploadImg(String files) {
        showDialog("提交中");
        addSubscribe(Api.getInstance().uploadImage(files, "question", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    // Does not call super; closes the "提交中" dialog here before showing the
                    // toast.
                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        ToastUtil.showToast("上传图片失败");
                    }

                    @Override
                    public void onNext(UploadImageInfo data) {
                        // Saves the path for the back-button analytics before the second request
                        // is chained.
                        mUrl = data.imagePath;
                        httpFeedback(data.imagePath);
                    }
                })
        );
    }

    private void httpFeedback(String path) {
        // path is null when no pictures were attached, otherwise the path returned by uploadImg.
        addSubscribe(Api.getInstance2().feedback(mWmInputView.getInputText(), path)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<String>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("提交失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        // The success dialog appears only once the stream completes, not in
                        // onNext.
                        closeDialog();
                        showSuccessDialog();
                    }

                    @Override
                    public void onNext(String feedbackResponse) {

                    }
                })
        );
    }

    private void showSuccessDialog() {
        // The dialog message comes from the remote config; its confirm button finishes the
        // activity.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_commit_success),
                DataUtil.getConfigInfo().getFeedbackSuccess(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    /**
     * Installs an input filter on a given EditText. Any inserted chunk containing a character in
     * the listed Unicode ranges is dropped entirely. Returning null accepts the input unchanged.
     * setFilters replaces any filters already on the field, and the 300 length cap is put back
     * alongside.
     */
    public void setEtFilter(EditText et) {
        if (et == null) {
            return;
        }
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile("[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };

        //EditText控件设置一次就可以，一般不要当做编辑框输入内容时，添加一次.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(300);
        et.setFilters(new InputFilter[]{filter, lengthFilter});
    }

}
