/*
 * Runs a face liveness check through the MegLiveManager SDK in three steps and reports the outcome
 * to a MegliveCallBack. httpGetMegliveToken fetches a token from the server and calls preDetect.
 * onPreFinish then starts detection. onDetectFinish sends the detection data to the server for
 * verification, and the answer reaches userFaceRecognitionResult. The host activity shows the
 * loading dialog and holds the Rx subscriptions; the callback must be set before verification
 * ends, or the result is dropped.
 */
package com.selrelor.dayango.util;

import android.text.TextUtils;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.MegLiveToken;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

public class MegliveUtil implements DetectCallback, PreCallback {

  /**
   * Host activity: shows and closes the loading dialog and collects subscriptions through
   * addSubscribe.
   */
  private BaseNewActivity mActivity;
  /**
   * SDK singleton, obtained once in the constructor and used for both preDetect and startDetect.
   */
  private MegLiveManager megLiveManager;
  /**
   * May be null; each use is null-checked, so results that arrive without a callback are ignored.
   */
  private MegliveCallBack mMegliveCallBack;
  private String sign = "";

  private void initMegLive() {
    megLiveManager = MegLiveManager.getInstance();
  }

  public MegliveUtil(BaseNewActivity activity) {
    this.mActivity = activity;
    initMegLive();
  }

  public void setMagliveCallback(MegliveCallBack cb) {
    this.mMegliveCallBack = cb;
  }

  public void httpGetMegliveToken() {
    // On success the dialog stays open through preDetect and is closed in onPreFinish; each
    // failure branch below closes it itself.
    mActivity.showDialog();
    mActivity.addSubscribe(
        Api.getInstance()
            .getMegliveToken()
            .compose(RxUtil.<Result<MegLiveToken>>rxSchedulerHelper())
            .subscribeWith(new CommonSubscriber<Result<MegLiveToken>>() {
              @Override
              public void onError(Throwable ex) {
                mActivity.closeDialog();
                ToastUtil.showToast(ex.getMessage());
              }

              @Override
              public void onNext(Result<MegLiveToken> megLiveTokenResult) {
                // The string literal is the receiver, so a null status takes the failure branch
                // instead of throwing.
                if ("10000".equals(megLiveTokenResult.status)) {
                  if (megLiveTokenResult.data != null
                      && !TextUtils.isEmpty(megLiveTokenResult.data.token)) {
                    MegLiveToken megLiveToken = megLiveTokenResult.data;
                    megLiveManager
                        .preDetect(mActivity, megLiveToken.token, "zh", "https://api.megvii.com",
                            MegliveUtil.this);
                  } else {
                    mActivity.closeDialog();
                    LogUtil.e("meglive token is null");
                  }
                } else {
                  mActivity.closeDialog();
                  ToastUtil.showToast(megLiveTokenResult.msg);
                }
              }
            }));
  }

  private void httpMegliveVerify(final String token, byte[] deltas) {
    // Dialog calls go through runOnUiThread, so the dialog is changed on the UI thread whatever
    // thread calls this.
    showDialog();
    mActivity.addSubscribe(
        Api.getInstance()
            .megliveVerify(token, deltas)
            .compose(RxUtil.<Result>rxSchedulerHelper())
            .subscribeWith(new CommonSubscriber<Result>() {
              @Override
              public void onError(Throwable ex) {
                dismissDialog();
                ToastUtil.showToast(ex.getMessage());
              }

              @Override
              public void onNext(Result o) {
                dismissDialog();
                // Both outcomes reach the callback: true with a null message, or false with the
                // server's msg.
                if ("10000".equals(o.status)) {
                  LogUtil.e("meglive verify is passed");
                  if (null != MegliveUtil.this.mMegliveCallBack) {
                    mMegliveCallBack.userFaceRecognitionResult(true, null);
                  }
                } else {
                  LogUtil.e("meglive verify is failed");
                  if (null != MegliveUtil.this.mMegliveCallBack) {
                    mMegliveCallBack.userFaceRecognitionResult(false, o.msg);
                  }
                }
              }
            }));
  }

  @Override
  public void onDetectFinish(String token, int errorCode, String errorMessage, String data) {
    // Only errorCode 1000 goes on to server verification, with data turned into bytes using the
    // platform default charset.
    if (errorCode == 1000) {
      httpMegliveVerify(token, data.getBytes());
    } else if (6000 == errorCode && "USER_CANCEL".equalsIgnoreCase(errorMessage)) {
      if (null != mMegliveCallBack) {
        mMegliveCallBack.userCancelFace();
      }
    } else {
      // This branch only logs and shows a toast; the callback is not told.
      LogUtil.e("onDetectFinish errorCode : " + errorCode + " errorMessage : " + errorMessage);
      ToastUtil.showToast(R.string.face_recognition_failed);
    }
  }

  @Override
  public void onPreStart() {
  }

  @Override
  public void onPreFinish(String token, int errorCode, String errorMessage) {
    // Closes the dialog opened in httpGetMegliveToken before the detection screen starts, whatever
    // the error code.
    dismissDialog();
    if (errorCode == 1000) {
      megLiveManager.setVerticalDetectionType(0);
      // Passing this makes onDetectFinish the next step of the flow.
      megLiveManager.startDetect(this);
    } else {
      LogUtil.e("onPreFinish errorCode : " + errorCode + " errorMessage : " + errorMessage);
      ToastUtil.showToast(R.string.open_face_recognition_failed);
    }
  }

  private void dismissDialog() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mActivity.closeDialog();
      }
    });
  }

  private void showDialog() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mActivity.showDialog();
      }
    });
  }

  /**
   * Meglive 回调
   */
  public interface MegliveCallBack {
    void userFaceRecognitionResult(boolean success, String message);

    void userCancelFace();
  }

}
