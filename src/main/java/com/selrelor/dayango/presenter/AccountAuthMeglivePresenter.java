/*
 * Drives member verification from photo to submission. getPhotoFile compresses a captured photo,
 * which is then recognized as a driving license or as one side of an ID card through the Baidu OCR
 * SDK, initializing the OCR token on first use. Recognition results are kept in fields. uploadImg
 * later encodes the stored photo paths, uploads them and chains into authUser, which submits the
 * kept results with the returned image path. SDK callbacks are moved to the UI thread before
 * touching the view, and the loading dialog opened by uploadImg stays up until authUser's response
 * arrives.
 */
package com.selrelor.dayango.presenter;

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
import com.baidu.ocr.sdk.model.Word;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.contract.AccountAuthMegliveContract;
import com.selrelor.dayango.pojo.OcrDriveCardInfo;
import com.selrelor.dayango.pojo.UploadImageInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.ImageUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.MegliveUtil;
import com.selrelor.dayango.util.PictureSelectorUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.encryption.Base64Utils;
import com.view.dialog.CommonDialogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 会员认证（行驶证 + 身份证 OCR，再做人脸活体）：
 * 第 1 步识别驾驶证，第 2 步识别身份证正反面；两步的照片上传后提交识别信息，成功后取人脸识别 token（MegliveUtil）。
 * 照片在 Map 中的 key 为 步骤 * 10 + 第几张（11、12、21、22）。
 */
public class AccountAuthMeglivePresenter extends BasePresenter<AccountAuthMegliveContract.View> {

    private final BaseNewActivity mActivity;
    private final MegliveUtil mMegliveUtil;
    /**
     * Set only after a successful token initialization and never cleared. While it is false, each
     * recognition request first initializes the token and then re-enters itself.
     */
    private boolean isGetOcrToken;
    /**
     * Latest successful recognitions, read by authUser. A failed recognition leaves the earlier
     * value in place.
     */
    private OcrDriveCardInfo mDriveCardInfo;
    private IDCardResult mIdCardFront;
    private IDCardResult mIdCardBack;

    public AccountAuthMeglivePresenter(AccountAuthMegliveContract.View view, BaseNewActivity activity) {
        super(view);
        this.mActivity = activity;
        this.mMegliveUtil = new MegliveUtil(activity);
    }

    public void setmMegliveCallBack(MegliveUtil.MegliveCallBack callBack) {
        mMegliveUtil.setMagliveCallback(callBack);
    }

    /**
     * 取人脸识别 token 并开始活体检测
     */
    public void httpGetMegliveToken() {
        mMegliveUtil.httpGetMegliveToken();
    }

    /**
     * True for a missing Word and for one whose text is null or empty.
     */
    public boolean isEmpty(Word word) {
        return word == null || TextUtils.isEmpty(word.getWords());
    }

    public void isBindICorDC(final int stepType, String type, String number) {
        mView.showDialog();
        // Asks the server whether this document is already registered. The step continues only on
        // a false answer.
        addSubscribe(Api.getInstance2().isBindICorDC(type, number)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<Boolean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(mActivity.getResources().getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Boolean data) {
                        mView.closeDialog();
                        // false：证件未被注册，可以继续
                        if (!data) {
                            mView.isBindICorDC(false, stepType);
                        } else {
                            // A registered document shows a notice only. The view gets no
                            // callback, so the step does not advance.
                            CommonDialogUtil.showCustomNoCancelDialog(mActivity, "通知",
                                    "该证件信息已被注册，请重新提交", "知道了", (view) -> {
                                    });
                        }
                    }
                }));
    }

    /**
     * 初始化 OCR；filePath 不为空时在初始化成功后继续识别（type "1" 驾驶证，"2" 身份证，isFront 为正面）
     */
    public void getOCRToken(final String filePath, final boolean isFront, final String type) {
        // The same listener serves plain initialization and resumed recognition. With an empty
        // filePath, success only sets the flag and failures are silent; otherwise the pending
        // recognition restarts.
        OCR.getInstance(mActivity).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                isGetOcrToken = true;
                if (!TextUtils.isEmpty(filePath)) {
                    // Posted to the UI thread because it opens dialogs and updates the view.
                    mActivity.runOnUiThread(() -> {
                        if ("1".equals(type)) {
                            // Re-entering works because isGetOcrToken is now true, so the
                            // recognizer proceeds instead of initializing again.
                            getCertificatesInfo(filePath);
                        } else if ("2".equals(type)) {
                            getCardMsg(filePath, isFront);
                        }
                    });
                }
            }

            @Override
            public void onError(OCRError error) {
                if (!TextUtils.isEmpty(filePath)) {
                    mActivity.runOnUiThread(() -> {
                        mView.closeDialog();
                        ToastUtil.showToast("识别失败，请重试或手动填写");
                    });
                }
            }
        }, mActivity, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    public void gotoCamera() {
        PictureSelectorUtils.getInstance().gotoCameraActivity(mActivity);
    }

    /**
     * 拍照结果压缩后交给页面
     */
    public void getPhotoFile(Intent data) {
        // Expects at least one picked item and uses only the first; get(0) on an empty result
        // throws.
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // A millisecond timestamp in the name gives each capture its own output file under
        // PIC_DIR, whose directories are created on the next line if missing.
        File file = new File(Constants.PIC_DIR, "auth" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Uri selectedImage = Uri.fromFile(new File(selectList.get(0).getPath()));
        File f;
        // A URI with an authority is first resolved to a file through ImageUtils.getFilePath;
        // otherwise its path is used as is. bitmapToString gets that source path and the new
        // file's path, and the file it returns goes to the view.
        if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
            f = ImageUtils.bitmapToString(ImageUtils.getFilePath(mActivity, selectedImage).getAbsolutePath(), file.getAbsolutePath());
        } else {
            f = ImageUtils.bitmapToString(selectedImage.getPath(), file.getAbsolutePath());
        }
        mView.getFile(f);
    }

    /**
     * 驾驶证识别
     */
    public void getCertificatesInfo(String filePath) {
        mView.showDialog("信息识别中…");
        if (!isGetOcrToken) {
            // Without a token, initialization runs first and calls back into this method with the
            // same path, so the dialog is shown again at that point.
            getOCRToken(filePath, false, "1");
            return;
        }
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        // Asks the service to detect the image orientation.
        param.putParam("detect_direction", true);
        OCR.getInstance(mActivity).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                mActivity.runOnUiThread(() -> {
                    mView.closeDialog();
                    // The raw JSON is parsed with Gson into OcrDriveCardInfo and kept for
                    // authUser, replacing any earlier license result.
                    mDriveCardInfo = new Gson().fromJson(result.getJsonRes(), OcrDriveCardInfo.class);
                    mView.setCertificatesInfo(mDriveCardInfo);
                });
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d("识别失败" + error.toString());
                mActivity.runOnUiThread(() -> {
                    mView.closeDialog();
                    ToastUtil.showToast("识别失败，请重试或手动填写");
                });
            }
        });
    }

    /**
     * 身份证识别。正反面分别保存；交给页面的结果带上正面的姓名、证件号，页面据此检查两面是否都已识别。
     */
    public void getCardMsg(String filePath, final boolean isFront) {
        mView.showDialog("信息识别中…");
        if (!isGetOcrToken) {
            getOCRToken(filePath, isFront, "2");
            return;
        }
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(isFront ? "front" : "back");
        // Unlike the license request, orientation and risk detection are both off for ID cards.
        param.setDetectDirection(false);
        param.setDetectRisk(false);
        OCR.getInstance(mActivity).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                mActivity.runOnUiThread(() -> {
                    mView.closeDialog();
                    if (isFront) {
                        mIdCardFront = result;
                    } else {
                        mIdCardBack = result;
                        // The back result is the same object stored in mIdCardBack, so copying the
                        // front's name and number also changes the stored back. Order matters: if
                        // the back is read before the front, nothing is copied, and a later front
                        // does not update it. Example: front then back gives the view a back
                        // result carrying the front's name.
                        if (mIdCardFront != null) {
                            result.setName(mIdCardFront.getName());
                            result.setIdNumber(mIdCardFront.getIdNumber());
                        }
                    }
                    mView.setCardMsg(result);
                });
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d("识别失败" + error.toString());
                mActivity.runOnUiThread(() -> {
                    mView.closeDialog();
                    ToastUtil.showToast("识别失败，请重试或手动填写");
                });
            }
        });
    }

    /**
     * 上传两步的照片（Base64，逗号分隔，按 11、12、21、22 的顺序），成功后提交识别信息
     */
    public void uploadImg(Map<Integer, String> pathMap) {
        StringBuilder file = new StringBuilder();
        try {
            // Fixed order 11, 12, 21, 22, so license photos come before ID photos. Keys with no
            // path or an empty path are skipped, and a comma goes only between encoded entries.
            // Example: paths for 11 and 21 only give "enc(11),enc(21)".
            for (int key : new int[]{11, 12, 21, 22}) {
                if (!TextUtils.isEmpty(pathMap.get(key))) {
                    if (file.length() > 0) {
                        file.append(",");
                    }
                    file.append(Base64Utils.encodeFile(pathMap.get(key)));
                }
            }
        } catch (Exception e) {
            LogUtil.e("图片编码失败 --> " + e);
            return;
        }
        // With nothing to upload there is no request and no dialog.
        if (file.length() == 0) {
            return;
        }
        mView.showDialog();
        addSubscribe(Api.getInstance().uploadImage(file.toString(), "user", "jpg")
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
                        // The dialog is left open here; authUser's response closes it.
                        authUser(result.imagePath);
                    }
                }));
    }

    /**
     * Maps a missing Word to an empty string so the ID card fields below can be read without null
     * checks.
     */
    private static String words(Word word) {
        return word == null ? "" : word.getWords();
    }

    /**
     * "男" -> "1"，"女" -> "2"，其它 -> "0"
     */
    private static String getUserSex(String sex) {
        // Example: "女" gives "2"; null or any other text gives "0", the same as the ID card
        // default below.
        return "男".equals(sex) ? "1" : "女".equals(sex) ? "2" : "0";
    }

    /**
     * 提交驾驶证、身份证的识别信息和上传后的图片地址
     */
    private void authUser(String imgPath) {
        String initialLicenseDate = null, licenseAddress = null, licenseBeginDate = null, licenseExpireDate = null;
        String licenseBirthday = null, licenseName = null, licenseNumber = null, licenseSex = null;
        String nationality = null, quasiDrivingType = null;
        // License fields stay null unless a license was recognized. When one was, each Word is
        // read directly without the words() guard, so every one must exist.
        if (mDriveCardInfo != null) {
            OcrDriveCardInfo.WordsResultBean w = mDriveCardInfo.getWords_result();
            initialLicenseDate = DateUtils.strToDate2(w.getDateOfReceive().getWords());
            licenseAddress = w.getAddress().getWords();
            licenseBeginDate = DateUtils.strToDate2(w.getStartTime().getWords());
            // The expiry date is derived from the start date and the term of validity through
            // DateUtils.formatTermOfValidity, then converted by strToDate2 like the other dates.
            licenseExpireDate = DateUtils.strToDate2(DateUtils.formatTermOfValidity(
                    w.getStartTime().getWords(), w.getTermOfValidity().getWords()));
            licenseBirthday = DateUtils.strToDate2(w.getDateOfBirth().getWords());
            licenseName = w.getName().getWords();
            licenseNumber = w.getId().getWords();
            licenseSex = getUserSex(w.getSex().getWords());
            nationality = w.getNationality().getWords();
            quasiDrivingType = w.getCarType().getWords();
        }
        // ID card front fields default to empty strings and sex "0" when no front was recognized,
        // unlike the null defaults for the license and back-side fields.
        String address = "", birthday = "", idCard = "", name = "", nation = "", sex = "0";
        if (mIdCardFront != null) {
            address = words(mIdCardFront.getAddress());
            birthday = DateUtils.strToDate2(words(mIdCardFront.getBirthday()));
            idCard = words(mIdCardFront.getIdNumber());
            name = words(mIdCardFront.getName());
            nation = words(mIdCardFront.getEthnic());
            sex = getUserSex(words(mIdCardFront.getGender()));
        }
        String cardBeginDate = null, cardEndDate = null;
        if (mIdCardBack != null) {
            cardBeginDate = DateUtils.strToDate2(words(mIdCardBack.getSignDate()));
            cardEndDate = DateUtils.strToDate2(words(mIdCardBack.getExpiryDate()));
        }
        // All values are passed by position, so their order must match the parameter list of
        // userOCRAuthentication.
        addSubscribe(Api.getInstance2().userOCRAuthentication(address, birthday, cardBeginDate, cardEndDate, null, idCard,
                imgPath, initialLicenseDate, licenseAddress, licenseBeginDate, licenseBirthday, licenseExpireDate,
                licenseName, licenseNumber, licenseSex, name, nation, nationality, quasiDrivingType, sex)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<String>>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(mActivity.getResources().getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<String> data) {
                        mView.closeDialog();
                        // Only status "10000" counts as success and tells the view; any other
                        // status shows the server's message.
                        if ("10000".equals(data.getStatus())) {
                            mView.userOCRAuthentication();
                        } else {
                            ToastUtil.showToast(data.msg);
                        }
                    }
                }));
    }
}
