/*
 * Drives an account verification screen: it reads a driving licence and an ID card photo through
 * the Baidu OCR SDK, uploads the chosen images, and sends the recognized fields to the server for
 * OCR authentication, with a separate MegLive liveness check chain. The OCR callbacks store their
 * parsed results in two fields, and authUser reads them later, so recognition must finish before
 * uploadImg for those fields to be sent rather than nulls. Network calls go through Api, RxUtil
 * and CommonSubscriber, and every result is reported back through the view contract.
 */
package com.selrelor.dayango.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.contract.AccountAuthContract;
import com.selrelor.dayango.pojo.MegLiveToken;
import com.selrelor.dayango.pojo.OcrDriveCardInfo;
import com.selrelor.dayango.pojo.UploadImageInfo;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.ImageUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PictureSelectorUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.dayango.util.encryption.Base64Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.view.dialog.CommonDialogUtil;
import com.wm.meglive.GenerateSign;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter bound to one Activity, which is used for resources, dialogs, the OCR singleton and
 * UI-thread posting; it also serves as the MegLive pre-detect and detect callback, so the liveness
 * SDK calls back into this object.
 */
public class AccountAuthPresenter extends BasePresenter<AccountAuthContract.View> implements DetectCallback,
        PreCallback {

    /**
     * Signature built once in initMegLive from the current time and a window that ends 360 seconds
     * later.
     */
    private String sign = "";
    private MegLiveManager megLiveManager;
    //OCR识别
    private OcrDriveCardInfo mDriveCardInfo;
    /**
     * Last ID card front recognized by getCardMsg; null until a recognition succeeds, and authUser
     * skips all ID fields while it is null.
     */
    private IDCardResult mIdCardInfo;
    /**
     * Set only in the OCR token success callback and never reset, so token setup is tried again on
     * each recognition request until one succeeds.
     */
    private boolean isGetOcrToken;
    private Activity mActivity;

    public AccountAuthPresenter(AccountAuthContract.View view, Activity activity) {
        super(view);
        this.mActivity = activity;
        initMegLive();
    }

    /**
     * Asks the server whether the given document type and number are already bound; stepType is
     * only passed back to the view so it knows which step to continue.
     */
    public void isBindICorDC(final int stepType, String type, String number) {
        mView.showDialog();
        // The loading dialog is closed on every path, in onNext, onComplete and onError alike.
        addSubscribe(Api.getInstance2().isBindICorDC(type, number)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<Boolean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(mActivity.getResources().getString(R.string.http_no_net_tip));
                        mView.closeDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.closeDialog();
                    }

                    @Override
                    public void onNext(Boolean data) {
                        mView.closeDialog();
                        // false means not yet registered, so the view may proceed; true shows a
                        // dialog with no cancel button telling the user the document is already
                        // registered.
                        if (!data) {
                            mView.isBindICorDC(data, stepType);
                        } else {
                            CommonDialogUtil.showCustomNoCancelDialog(mActivity, "通知",
                                    "该证件信息已被注册，请重新提交", "知道了",
                                    (view) -> {
                                    });
                        }
                    }
                }));
    }

    /**
     * Builds one comma-separated string of Base64-encoded images from map keys 1 to 3, with the
     * licence deputy page placed right after key 1, then uploads it and chains into authUser on
     * success.
     */
    public void uploadImg(Map<Integer, String> mPathMap, String mDrivingLicenceDeputyPageImage) {
        StringBuilder file = new StringBuilder();
        try {
            // Missing keys are skipped; for example keys 1 and 3 set plus a deputy page give
            // "E1,ED,E3", where each E is an encoded file.
            for (int i = 0; i < 3; i++) {
                if (TextUtils.isEmpty(mPathMap.get(i + 1))) continue;
                // The deputy page is added only when key 1 holds a path, because this branch is
                // never reached while key 1 is empty.
                if (i == 0 && !TextUtils.isEmpty(mDrivingLicenceDeputyPageImage)) {
                    file.append(Base64Utils.encodeFile(mPathMap.get((i + 1))));
                    file.append(",");
                    file.append(Base64Utils.encodeFile(mDrivingLicenceDeputyPageImage));
                    file.append(",");
                } else {
                    file.append(Base64Utils.encodeFile(mPathMap.get((i + 1))));
                    file.append(",");
                }

            }
            // Drops the trailing comma. When nothing was appended, substring(0, -1) throws, the
            // catch swallows it, and the emptiness check below returns without uploading; an
            // encoding failure also leaves whatever was built before it.
            file = new StringBuilder(file.substring(0, file.length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(file.toString())) {
            return;
        }
        mView.showDialog();
        addSubscribe(Api.getInstance().uploadImage(
                file.toString(), "user", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>() {
                    @Override
                    public void onError(Throwable throwable) {
                        mView.closeDialog();
                        ToastUtil.showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(UploadImageInfo result) {
                        // The dialog stays open here, and authUser closes it when its own request
                        // ends.
                        authUser(result.imagePath);
                    }
                }));
    }


    /**
     * Maps the stored OCR results to the server's OCR authentication fields and submits them
     * together with the uploaded image path; any field not recognized is sent as null.
     */
    private void authUser(String imgPath) {
        WMAnalyticsUtils.onEvent("3028004");

        String address = null;
        String birthday = null;
        String idCard = null;
        String makeDate = null;
        String name = null;
        String nation = null;
        String sex = null;
        String initialLicenseDate = null;
        String licenseAddress = null;
        String licenseBeginDate = null;
        String licenseExpireDate = null;
        String licenseBirthday = null;
        String licenseName = null;
        String licenseNumber = null;
        String licenseSex = null;
        String nationality = null;
        String quasiDrivingType = null;
        // Licence fields go through DateUtils.strToDate2 for dates and getUserSex for sex; the
        // nested getters assume every words_result entry is present.
        if (mDriveCardInfo != null) {
            initialLicenseDate = DateUtils.strToDate2(
                    mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
            licenseAddress = mDriveCardInfo.getWords_result().getAddress().getWords();
            // With a start time present, the expiry field is replaced by a date derived from the
            // start time and the validity term, and the validity field is replaced by the start
            // date itself. This order matters: the expiry is computed while the validity field
            // still holds the term, before it is overwritten.
            if (!TextUtils.isEmpty(mDriveCardInfo.getWords_result().getStartTime().getWords())) {
                mDriveCardInfo.getWords_result().getTo().setWords(DateUtils.strToDate2(
                        DateUtils.formatTermOfValidity(
                                mDriveCardInfo.getWords_result().getStartTime().getWords(),
                                mDriveCardInfo.getWords_result().getTermOfValidity().getWords())
                ));
                mDriveCardInfo.getWords_result().getTermOfValidity().setWords(DateUtils.strToDate2(
                        mDriveCardInfo.getWords_result().getStartTime().getWords()
                ));
            }
            // Reads the field as changed above, so the begin date is the start date when one was
            // recognized, and the raw validity text otherwise.
            licenseBeginDate = DateUtils.strToDate2(
                    mDriveCardInfo.getWords_result().getTermOfValidity().getWords());
            licenseExpireDate = DateUtils.strToDate2(
                    mDriveCardInfo.getWords_result().getTo().getWords());
            licenseBirthday = DateUtils.strToDate2(
                    mDriveCardInfo.getWords_result().getDateOfBirth().getWords());
            licenseName = mDriveCardInfo.getWords_result().getName().getWords();
            licenseNumber = mDriveCardInfo.getWords_result().getId().getWords();
            licenseSex = getUserSex(
                    mDriveCardInfo.getWords_result().getSex().getWords());
            nationality = mDriveCardInfo.getWords_result().getNationality().getWords();
            quasiDrivingType = mDriveCardInfo.getWords_result().getCarType().getWords();

        }
        if (mIdCardInfo != null) {
            // ID card entries can be null individually, so each missing one becomes an empty
            // string rather than null.
            address = mIdCardInfo.getAddress() == null ? "" : mIdCardInfo.getAddress().getWords();
            birthday = DateUtils.strToDate2(
                    mIdCardInfo.getBirthday() == null ? "" : mIdCardInfo.getBirthday().getWords());
            idCard = mIdCardInfo.getIdNumber() == null ? "" : mIdCardInfo.getIdNumber().getWords();
            name = mIdCardInfo.getName() == null ? "" : mIdCardInfo.getName().getWords();
            nation = mIdCardInfo.getEthnic() == null ? "" : mIdCardInfo.getEthnic().getWords();
            sex = mIdCardInfo.getGender() == null ? "" : mIdCardInfo.getGender().getWords();

            // Turns the gender text into the same "1"/"2"/"0" code used for the licence.
            sex = getUserSex(sex);
        }

        addSubscribe(Api.getInstance2().userOCRAuthentication(address, birthday,
                makeDate, null, null, idCard,
                imgPath, initialLicenseDate, licenseAddress, licenseBeginDate,
                licenseBirthday, licenseExpireDate,
                licenseName, licenseNumber, licenseSex, name, nation, nationality,
                quasiDrivingType, sex)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<String>>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(mActivity.getResources().getString(R.string.http_no_net_tip));
                        mView.closeDialog();
                    }

                    @Override
                    public void onNext(Result<String> data) {
                        mView.closeDialog();
                        // Status "10000" is the success code here, as in the other handlers of
                        // this class; otherwise the server message is shown.
                        if ("10000".equals(data.getStatus())) {
                            mView.userOCRAuthentication();
                        } else {
                            ToastUtil.showToast(data.msg);
                        }
                    }
                }));
    }

    /**
     * Gives "1" for 男, "2" for 女, and "0" for any other text, for empty text or for null.
     */
    private String getUserSex(String sex) {
        if (!TextUtils.isEmpty(sex)) {
            sex = sex.equals("男") ? "1" : sex.equals("女") ? "2" : "0";
        } else {
            sex = "0";
        }
        return sex;
    }

    /**
     * 用户初始化权限和Token
     * DistinguishType 1:驾驶证识别 2：证件识别
     */
    public void getOCRToken(String filePath, String DistinguishType) {

        // Starts OCR token setup with key and secret; on success it resumes the pending
        // recognition chosen by DistinguishType, so the token check in the recognition methods
        // passes on the second call.
        OCR.getInstance(mActivity).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                isGetOcrToken = true;
                // Unknown types, or calls made without a file or type, only mark the token as
                // ready.
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(DistinguishType)) {
                    switch (DistinguishType) {
                        case "1"://驾驶证识别
                            getCertificatesInfo(filePath);
                            break;
                        case "2"://证件识别
                            getCardMsg(filePath);
                            break;
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // Closes the "recognizing" dialog that the recognition method opened before it
                // came here; the failure toast is shown only when a recognition was pending.
                dismissDialog();
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(DistinguishType)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("识别失败，请重试或手动填写");
                        }
                    });
                }
            }
        }, mActivity, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    /**
     * Takes the first picture from the selector result and writes a processed copy to a
     * timestamped file under Constants.PIC_DIR, then hands that file to the view.
     */
    public void getPhotoFile(Intent data) {
        List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
        // The timestamp in the name gives each capture its own file; mkdirs creates the folder on
        // first use.
        File file = new File(Constants.PIC_DIR, "auth" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        File f = new File(mSelectList.get(0).getPath());
        Uri selectedImage = Uri.fromFile(f);
        // A URI with an authority is first resolved to a real path through ImageUtils.getFilePath;
        // otherwise its path is used as it is.
        if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
            f = ImageUtils.bitmapToString(ImageUtils.getFilePath(mActivity, selectedImage).getAbsolutePath(), file.getAbsolutePath());
        } else {
            f = ImageUtils.bitmapToString(selectedImage.getPath(), file.getAbsolutePath());
        }
        mView.getFile(f);
    }

    /**
     * Recognizes a driving licence image. It stores the parsed result for authUser, fills the
     * view, and logs an analytics event marking success "01" or failure "02".
     */
    public void getCertificatesInfo(String filePath) {
        mView.showDialog("信息识别中…");
        // With no token yet, this starts token setup, and its success callback runs
        // getCertificatesInfo again.
        if (!isGetOcrToken) {
            getOCRToken(filePath, "1");
            return;
        }

        // 驾驶证识别参数设置
        OcrRequestParams param = new OcrRequestParams();
        // Direction detection lets the SDK handle photos taken at a rotated angle.
        param.setImageFile(new File(filePath));
        //检测图像朝向
        param.putParam("detect_direction", true);

        OCR.getInstance(mActivity).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                mView.closeDialog();
                LogUtil.d("识别成功" + result.getJsonRes());
                // The raw JSON is parsed into OcrDriveCardInfo, and authUser later reads its
                // words_result entries.
                mDriveCardInfo = new Gson().fromJson(result.getJsonRes(), OcrDriveCardInfo.class);
                mView.setCertificatesInfo(mDriveCardInfo);

                Map<String, String> objectMap = new HashMap<>();
                objectMap.put("Distinguish", "01");
                WMAnalyticsUtils.onEvent("3026004", objectMap);
                objectMap.clear();
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d("识别失败" + error.toString());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.closeDialog();
                        ToastUtil.showToast("识别失败，请重试或手动填写");
                    }
                });

                Map<String, String> objectMap = new HashMap<>();
                objectMap.put("Distinguish", "02");
                WMAnalyticsUtils.onEvent("3026004", objectMap);
                objectMap.clear();
            }
        });
    }

    /**
     * Recognizes the front side of an ID card; the same token gate and the same success "01" or
     * failure "02" analytics apply, under a different event id.
     */
    public void getCardMsg(String filePath) {
        mView.showDialog("信息识别中…");
        // With no token yet, this starts token setup, and its success callback runs getCardMsg
        // again.
        if (!isGetOcrToken) {
            getOCRToken(filePath, "2");
            return;
        }
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide("front");
        // 设置方向检测
        param.setDetectDirection(false);
        // 关闭身份证风险检测
        param.setDetectRisk(false);

        OCR.getInstance(mActivity).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                mView.closeDialog();
                LogUtil.d("识别成功" + result.getJsonRes());
                // The result object is kept as it is for authUser, which null-checks each of its
                // entries.
                mIdCardInfo = result;
                mView.setCardMsg(result);

                Map<String, String> objectMap = new HashMap<>();
                objectMap.put("Distinguish", "01");
                WMAnalyticsUtils.onEvent("3027004", objectMap);
                objectMap.clear();
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d("识别失败" + error.toString());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.closeDialog();
                        ToastUtil.showToast("识别失败，请重试或手动填写");
                    }
                });

                Map<String, String> objectMap = new HashMap<>();
                objectMap.put("Distinguish", "02");
                WMAnalyticsUtils.onEvent("3027004", objectMap);
                objectMap.clear();
            }
        });
    }

    /**
     * Opens the camera through the picture selector, and its result is later passed to
     * getPhotoFile.
     */
    public void gotoCamera() {
        PictureSelectorUtils.getInstance().gotoCameraActivity(mActivity);
    }

    /**
     * Called from the constructor, so the MegLive manager and the sign exist before any liveness
     * call.
     */
    private void initMegLive() {
        megLiveManager = MegLiveManager.getInstance();
        long currtTime = System.currentTimeMillis() / 1000;
        // 100*60*60 is 360000 ms, so after dividing by 1000 the expiry is 360 seconds past
        // currtTime.
        long expireTime = (System.currentTimeMillis() + 100 * 60 * 60) / 1000;
        sign = GenerateSign.appSign("YOUR_MEGLIVE_API_KEY", "YOUR_MEGLIVE_SECRET", currtTime, expireTime);
    }

    /**
     * First link of the liveness chain: fetch a token, then preDetect, then onPreFinish, then
     * startDetect, then onDetectFinish, then httpMegliveVerify. The dialog opened here stays up
     * until onPreFinish or an early failure closes it.
     */
    public void httpGetMegliveToken() {
        mView.showDialog();
        addSubscribe(Api.getInstance().getMegliveToken()
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable throwable) {
                        mView.closeDialog();
                        ToastUtil.showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            // A success status with no token ends the chain with only a log entry,
                            // after closing the dialog.
                            if (null == result.data || TextUtils.isEmpty(((MegLiveToken) result.data).token)) {
                                mView.closeDialog();
                                LogUtil.e("meglive token is null");
                                return;
                            }
                            // Passes this presenter as the PreCallback, so the SDK reports back
                            // through onPreFinish.
                            megLiveManager.preDetect(mActivity, ((MegLiveToken) result.data).token, "zh", "https://api.megvii.com", AccountAuthPresenter.this);
                        } else {
                            mView.closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Sends the liveness id and detection data to the server; the result is only logged and is not
     * passed to the view.
     */
    private void httpMegliveVerify(String livenessId, byte[] userData) {
        showDialog();
        // Dialog changes go through runOnUiThread because this can be reached from an SDK
        // callback.
        addSubscribe(Api.getInstance().megliveVerify(livenessId, userData)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialog();
                        ToastUtil.showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        dismissDialog();
                        if ("10000".equals(result.status)) {
                            LogUtil.e("meglive verify is passed");
                        } else {
                            LogUtil.e("meglive verify is failed");
                        }
                    }
                }));
    }

    // 活体检测回调函数
    @Override
    public void onDetectFinish(String token, int errorCode, String errorMessage, String data) {
        // 1000 is the code this class treats as success for both liveness callbacks; any other
        // code is only logged.
        if (errorCode == 1000) {
            httpMegliveVerify(token, data.getBytes());
        } else {
            LogUtil.e("onDetectFinish errorCode : " + errorCode
                    + " errorMessage : " + errorMessage);
        }
    }

    @Override
    public void onPreStart() {

    }

    // 预检测回调函数
    @Override
    public void onPreFinish(String token, int errorCode, String errorMessage) {
        // Closes the dialog opened in httpGetMegliveToken whether pre-detection passed or not.
        dismissDialog();
        if (errorCode == 1000) {
            // Starts detection in vertical mode 0 with this presenter as the DetectCallback, which
            // leads to onDetectFinish.
            megLiveManager.setVerticalDetectionType(0);
            megLiveManager.startDetect(AccountAuthPresenter.this);
        } else {
            LogUtil.e("onPreFinish errorCode : " + errorCode +
                    " errorMessage : " + errorMessage);
        }
    }

    /**
     * Posts closeDialog to the UI thread so SDK and Rx callbacks can call it from any thread.
     */
    private void dismissDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.closeDialog();
            }
        });
    }

    /**
     * Same UI-thread posting as dismissDialog, used to open the dialog again when verification
     * starts.
     */
    private void showDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.showDialog();
            }
        });
    }
}
