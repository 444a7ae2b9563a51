/*
 * Drives in-app payment for an activity. goPay turns the method chosen in currentPayPos into
 * either a balance payment or a server request for third-party pay parameters, which go to the
 * Alipay or WeChat SDK tools. Their outcomes arrive as EventBus events, and a success starts up to
 * three server queries, one second apart, that confirm the payment by mPayCode or the Alipay
 * deposit-free authorization by mPayDepositCode. mPayCode, mOrderCode, mPayMethod and
 * mPayDepositCode carry state from the request step to that query step, so the request must finish
 * before the event arrives. Subclasses get outcomes through payResultSuccess and payResultFail,
 * and authorization outcomes through an optional AlipayAuthCallback.
 */
package com.selrelor.dayango.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.app.alipay.AliPayEvent;
import com.app.alipay.AliPayTool;
import com.app.wxpay.WeChatPay;
import com.app.wxpay.WxPayEvent;
import com.app.wxpay.WxPayTool;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AlipayFreezeInfo;
import com.selrelor.dayango.pojo.PayResultInfo;
import com.selrelor.dayango.pojo.QueryPayResultInfo;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.view.dialog.CommonDialogUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseNewPayActivity extends BaseNewActivity {

    // 无网络（请求后台接口）
    protected static final int PAY_FAIL_NO_NET = 0;
    // 支付失败
    protected static final int PAY_FAIL_ERROR = 1;
    // 授权失败
    protected static final int AUTH_FAIL_ERROR = 2;
    // 支付请求出错
    protected static final int PAY_FAIL = 4;

    //预授权业务类型 1租车 2充电
    public static final String PRE_AUTH_BUSINESS_CAR = "1";
    public static final String PRE_AUTH_BUSINESS_CHARGE = "2";

    /**
     * Set from a third-party pay reply with status 10000, then passed to payResultSuccess after
     * the query confirms payment when mPayMethod is 14 or 15.
     */
    protected String mOrderCode;
    /**
     * Written by a 10000 third-party pay reply and by alipayFreeze; httpQueryPayResult queries
     * with it.
     */
    protected String mPayCode;//支付单号
    /**
     * Written by alipayFreeze; httpQueryAuthResult queries with it when the Alipay event is an
     * authorization.
     */
    protected String mPayDepositCode;//押金、订金支付单号
    /**
     * Recharge code of the last third-party request; 14 or 15 makes a confirmed payment report
     * mOrderCode.
     */
    protected String mPayMethod;

    /**
     * Values for currentPayPos; goPay maps each one to balance, WeChat or Alipay payment.
     */
    public static final int UI_PAY_BALANCE = 0;
    public static final int UI_PAY_WECHAT = 1;
    public static final int UI_PAY_AILI = 2;

    /**
     * 当前选中的支付方式
     * 0、余额支付    1、微信支付   2、支付宝支付
     */
    public int currentPayPos = -1;
    /**
     * Optional listener for authorization outcomes; when it is null, those outcomes only show a
     * toast.
     */
    private AlipayAuthCallback mAliAuthCallback;


    /**
     * 支付结果返回
     *
     * @param status    状态码
     * @param orderCode 订单号
     */
    protected void payResultSuccess(String status, String orderCode) {
    }

    /**
     * 支付结果返回
     *
     * @param status 状态码
     */
    protected abstract void payResultSuccess(String status);

    /**
     * 支付失败
     */
    protected abstract void payResultFail(int errCode, String errMsg);

    /**
     * 支付宝预授权 回调
     */
    public interface AlipayAuthCallback {
        /**
         * Receives the status string of the authorization query, which is 10000 on success, not
         * any authorization data.
         */
        void onAuthSuccess(String data);

        /**
         * errCode is AUTH_FAIL_ERROR and errMSg is the failure message from the Alipay event.
         */
        void onAuthFail(int errCode, String errMSg);
    }

    /**
     * Must be set before the authorization event arrives, since the handlers read the field at
     * that moment.
     */
    public void setAliAuthCallback(AlipayAuthCallback aliAuthCallback) {
        mAliAuthCallback = aliAuthCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 调起支付
     *
     * @param orderType 支付类型 订单类型
     * @param orderCode 订单号
     */
    public void goPay(String orderType, String orderCode) {
        // Null quantity and credit make goPay choose recharge code 5 or 1.
        goPay(orderType, orderCode, null, null);
    }

    /**
     * 调起支付
     *
     * @param orderType 支付类型
     * @param helperId  订单号
     * @param quantity  数量，不为空时使用14/15支付编码
     * @param credit
     */
    public void goPay(String orderType, String helperId, String quantity, String credit) {
        // -1 means no method has been picked yet, so no request is sent.
        if (currentPayPos == -1) {
            showToast("请选择支付方式");
            return;
        }
        // A currentPayPos outside 0 to 2 matches no case and does nothing.
        switch (currentPayPos) {
            case UI_PAY_BALANCE: // 余额支付
                httpAccountPay(orderType, helperId, quantity, credit);
                break;
            case UI_PAY_WECHAT: // 微信支付
                // The WeChat app is checked first, so no pay request reaches the server when it is
                // missing.
                if (!AppUtils.isAppAvilible(BaseNewPayActivity.this, "com.tencent.mm")) {
                    showToast("本机上未安装微信");
                } else {
                    // Example: quantity "2" sends code 14 along with credit and quantity; an empty
                    // quantity sends code 5 with both null.
                    if (TextUtils.isEmpty(quantity)) {
                        httpThirdPay(orderType, helperId, "5", null, null);
                    } else {
                        httpThirdPay(orderType, helperId, "14", credit, quantity);
                    }
                }
                break;
            case UI_PAY_AILI: // 支付宝支付
                // Same split for Alipay: code 1 without a quantity, code 15 with one.
                if (TextUtils.isEmpty(quantity)) {
                    httpThirdPay(orderType, helperId, "1", null, null);
                } else {
                    httpThirdPay(orderType, helperId, "15", credit, quantity);
                }
                break;
        }
    }

    /**
     * 获取支付宝auth
     *
     * @param businessType 业务类型 1租车 2充电
     */
    public void getAlipayFreezeStr(String businessType) {
        // Without the Alipay app only an informational dialog appears; its click handler is empty.
        if (!AppUtils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
            CommonDialogUtil.showNoTitleDialog2(this, "请下载支付宝再完成交易支付", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        } else {
            // The dialog is closed in both onNext and onError.
            showDialog();
            addSubscribe(TravelApi.getInstance()
                    .alipayFreeze(businessType)
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(new CommonSubscriber<Result<AlipayFreezeInfo>>(this) {
                        @Override
                        public void onNext(Result<AlipayFreezeInfo> entity) {
                            closeDialog();
                            // Only status 10000 with data starts the authorization; any other
                            // reply just closes the dialog here.
                            if (entity.getStatus().equals("10000")) {
                                if (entity.getData() != null) {
                                    String payInfo = entity.getData().getBody();
                                    String payCode = entity.getData().getPayCode();
                                    // The reply body is the first argument, which alipayFreeze
                                    // stores in mPayCode and hands to auth; the reply's pay code
                                    // becomes mPayDepositCode, which the later authorization query
                                    // uses.
                                    alipayFreeze(payInfo, payCode);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            closeDialog();
                        }
                    }));
        }
    }

    /**
     * 唤起支付宝授权
     */
    public void alipayFreeze(String payCode, String payDepositCode) {
        // One AliPayTool is created lazily and then reused by later authorizations.
        if (mAlipayTool == null) {
            mAlipayTool = new AliPayTool(this);
        }
        // Both codes are stored before auth, so the query that follows a success event can read
        // mPayDepositCode.
        mPayCode = payCode;
        mPayDepositCode = payDepositCode;
        mAlipayTool.auth(payCode);
    }

    private AliPayTool mAlipayTool;

    /**
     * 帐户金额支付
     *
     * @param orderType 支付类型
     * @param orderCode 订单号
     * @param quantity
     * @param credit
     */
    private void httpAccountPay(String orderType, final String orderCode, final String quantity, final String credit) {
        showDialog(getString(R.string.wm_paying));
        addSubscribe(Api.getInstance2()
                .accountPay(orderType, orderCode, quantity, credit)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<PayResultInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An ApiException with error code 404 is reported as no network with a
                        // fixed tip; any other error passes its own message under PAY_FAIL_ERROR.
                        if (e instanceof ApiException && "404".equals(((ApiException) e).getErrCode())) {
                            payResultFail(PAY_FAIL_NO_NET, getString(R.string.http_no_net_tip));
                        } else {
                            payResultFail(PAY_FAIL_ERROR, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Result<PayResultInfo> data) {
                        closeDialog();
                        // Statuses 10000, 23000 and 40204 count as success, and any other status
                        // reports data.msg as a failure. Balance payment ends here, with no SDK
                        // step and no follow-up query.
                        if (!"10000".equals(data.status) &&
                                !"23000".equals(data.status) &&
                                !"40204".equals(data.status)) {
                            payResultFail(PAY_FAIL_ERROR, data.msg);
                        } else {
                            // With data present, the order code goes through the two-argument
                            // overload, which does nothing unless a subclass overrides it.
                            if (data.data != null) {
                                payResultSuccess(data.status, data.data.orderCode);
                            } else {
                                payResultSuccess(data.status);
                            }
                        }
                    }
                }));
    }


    /**
     * 第三方支付
     *
     * @param orderType     支付类型
     * @param orderCode     订单id
     * @param rechargeCode  支付编码 1、15支付宝；5、14微信
     * @param rechargeAmoId 充值订单id
     */
    protected void httpThirdPay(String orderType, final String orderCode, final String rechargeCode,
                                final String rechargeAmoId) {
        // Order type 13 gets a plain dialog; every other type shows the paying message.
        if (orderType.equalsIgnoreCase("13")) {
            showDialog();
        } else {
            showDialog(getString(R.string.wm_paying));
        }
        // Uses the RxJava 1 API: the request runs on the io scheduler, callbacks run on the main
        // thread, and the Subscription is registered with addSubscription.
        Subscription subscription = Api.getInstance()
                .payOrder(orderType, orderCode, rechargeCode, rechargeAmoId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<PayResultInfo>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        // Any error, whatever its cause, is reported as no network with the fixed
                        // tip.
                        payResultFail(PAY_FAIL_NO_NET, getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<PayResultInfo> data) {
                        closeDialog();
                        // "40204" and "23000" finish the payment at once with no third-party app;
                        // "14" and "15" also pass the order code when data is non-null.
                        if ("40204".equals(data.status)
                                || "23000".equals(data.status)) {
                            if (("14".equals(rechargeCode) || "15".equals(rechargeCode)) && data.data != null) {
                                payResultSuccess(data.status, data.data.orderCode);
                            } else {
                                payResultSuccess(data.status);
                            }
                        } else if ("10000".equals(data.status) && data.data != null) {
                            // These three are saved before the SDK is launched, because the later
                            // query and the success report read them.
                            mPayCode = data.data.code;
                            mOrderCode = data.data.orderCode;
                            mPayMethod = rechargeCode;
                            if ("1".equals(rechargeCode) ||
                                    "15".equals(rechargeCode)) {
                                //支付宝支付
                                AliPayTool aliPayTool = new AliPayTool(BaseNewPayActivity.this);
                                // Alipay receives only the payInfo string from the reply params.
                                aliPayTool.pay(data.data.params.payInfo);
                            } else if ("5".equals(rechargeCode) ||
                                    "14".equals(rechargeCode)) {
                                //微信支付
                                WeChatPay weChatPay = new WeChatPay();
                                weChatPay.appid = data.data.params.appid;
                                weChatPay.partnerid = data.data.params.partnerid;
                                weChatPay.prepayid = data.data.params.prepayid;
                                weChatPay.noncestr = data.data.params.noncestr;
                                weChatPay.timestamp = data.data.params.timestamp;
                                weChatPay.appPackage = data.data.params.appPackage;
                                weChatPay.sign = data.data.params.sign;
                                WxPayTool wxPayTool = new WxPayTool(BaseNewPayActivity.this);
                                wxPayTool.pay(weChatPay);
                            } else {
                                // A 10000 reply with an unhandled recharge code is logged and
                                // reported as a failure.
                                LogUtil.e("此支付类型暂不支持 -->");
                                payResultFail(PAY_FAIL_ERROR, data.msg);
                            }
                        } else {
                            // Any other status, or 10000 with null data, reports data.msg as a
                            // failure.
                            payResultFail(PAY_FAIL_ERROR, data.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 第三方支付
     *
     * @param orderType     支付类型
     * @param orderCode     订单id
     * @param rechargeCode  支付编码 1、15支付宝；5、14微信
     * @param rechargeAmoId 充值订单id
     */
    protected void httpThirdPay2(String orderType, final String orderCode, final String rechargeCode,
                                 final String rechargeAmoId, String newTravelId) {
        // Same flow as the four-argument httpThirdPay, except the request goes through payOrder2
        // with newTravelId added.
        if (orderType.equalsIgnoreCase("13")) {
            showDialog();
        } else {
            showDialog(getString(R.string.wm_paying));
        }
        Subscription subscription = Api.getInstance()
                .payOrder2(orderType, orderCode, rechargeCode, rechargeAmoId, newTravelId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<PayResultInfo>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        payResultFail(PAY_FAIL_NO_NET, getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<PayResultInfo> data) {
                        closeDialog();
                        if ("40204".equals(data.status)
                                || "23000".equals(data.status)) {
                            if (("14".equals(rechargeCode) || "15".equals(rechargeCode)) && data.data != null) {
                                payResultSuccess(data.status, data.data.orderCode);
                            } else {
                                payResultSuccess(data.status);
                            }
                        } else if ("10000".equals(data.status) && data.data != null) {
                            mPayCode = data.data.code;
                            mOrderCode = data.data.orderCode;
                            mPayMethod = rechargeCode;
                            if ("1".equals(rechargeCode) ||
                                    "15".equals(rechargeCode)) {
                                //支付宝支付
                                AliPayTool aliPayTool = new AliPayTool(BaseNewPayActivity.this);
                                aliPayTool.pay(data.data.params.payInfo);
                            } else if ("5".equals(rechargeCode) ||
                                    "14".equals(rechargeCode)) {
                                //微信支付
                                WeChatPay weChatPay = new WeChatPay();
                                weChatPay.appid = data.data.params.appid;
                                weChatPay.partnerid = data.data.params.partnerid;
                                weChatPay.prepayid = data.data.params.prepayid;
                                weChatPay.noncestr = data.data.params.noncestr;
                                weChatPay.timestamp = data.data.params.timestamp;
                                weChatPay.appPackage = data.data.params.appPackage;
                                weChatPay.sign = data.data.params.sign;
                                WxPayTool wxPayTool = new WxPayTool(BaseNewPayActivity.this);
                                wxPayTool.pay(weChatPay);
                            } else {
                                LogUtil.e("此支付类型暂不支持 -->");
                                payResultFail(PAY_FAIL_ERROR, data.msg);
                            }
                        } else {
                            payResultFail(PAY_FAIL_ERROR, data.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 第三方支付
     *
     * @param orderType    支付类型
     * @param newTravelId  订单id
     * @param rechargeCode 支付编码 1、15支付宝；5、14微信
     * @param credit
     * @param quantity
     */
    protected void httpThirdPay(String orderType, final String newTravelId, final String rechargeCode,
                                final String credit, String quantity) {
        // This is the overload goPay calls; it sends credit and quantity in place of a recharge
        // order id.
        if (orderType.equalsIgnoreCase("13")) {
            showDialog();
        } else {
            showDialog(getString(R.string.wm_paying));
        }
        Subscription subscription = Api.getInstance()
                .payOrder(orderType, newTravelId, rechargeCode, credit, quantity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<PayResultInfo>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        // Unlike the other two third-party requests, errors here carry PAY_FAIL
                        // and the exception's own message.
                        payResultFail(PAY_FAIL, throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result<PayResultInfo> result) {
                        closeDialog();
                        if ("40204".equals(result.status)
                                || "23000".equals(result.status)) {
                            // Example: status 23000 with code 15 and data present reports
                            // data.orderCode; with code 1 the one-argument success is called.
                            if (("14".equals(rechargeCode) || "15".equals(rechargeCode)) && result.data != null) {
                                payResultSuccess(result.status, result.data.orderCode);
                            } else {
                                payResultSuccess(result.status);
                            }
                        } else if ("10000".equals(result.status) && result.data != null) {
                            mPayCode = result.data.code;
                            mOrderCode = result.data.orderCode;
                            mPayMethod = rechargeCode;
                            if ("1".equals(rechargeCode) ||
                                    "15".equals(rechargeCode)) {
                                //支付宝支付
                                AliPayTool aliPayTool = new AliPayTool(BaseNewPayActivity.this);
                                aliPayTool.pay(result.data.params.payInfo);
                            } else if ("5".equals(rechargeCode) ||
                                    "14".equals(rechargeCode)) {
                                //微信支付
                                WeChatPay weChatPay = new WeChatPay();
                                weChatPay.appid = result.data.params.appid;
                                weChatPay.partnerid = result.data.params.partnerid;
                                weChatPay.prepayid = result.data.params.prepayid;
                                weChatPay.noncestr = result.data.params.noncestr;
                                weChatPay.timestamp = result.data.params.timestamp;
                                weChatPay.appPackage = result.data.params.appPackage;
                                weChatPay.sign = result.data.params.sign;
                                WxPayTool wxPayTool = new WxPayTool(BaseNewPayActivity.this);
                                wxPayTool.pay(weChatPay);
                            } else {
                                LogUtil.e("此支付类型暂不支持 -->");
                                payResultFail(PAY_FAIL_ERROR, result.msg);
                            }
                        } else {
                            payResultFail(PAY_FAIL_ERROR, result.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    //UI 微信支付的结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent wxPayEvent) {
        // Needed because an EventBus post reaches every registered subscriber, not just the
        // activity that started the payment.
        if (this != MyApplication.getContext().getCurrentTopActivity()) { //要保证当前Activity 在栈顶处 (即当前显示的Activity) 才能执行
            return;
        }
        // The SDK's success is not final: delayResult first confirms it with the server by
        // mPayCode before payResultSuccess runs.
        if (wxPayEvent.isPaySuccess) {
            delayResult(false);
        } else {
            payResultFail(PAY_FAIL_ERROR, wxPayEvent.payFailMsg);
        }
    }

    //UI 支付宝支付的结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aliPayResult(AliPayEvent aliPayEvent) {
        if (this != MyApplication.getContext().getCurrentTopActivity()) {
            //要保证当前Activity 在栈顶处 (即当前显示的Activity) 才能执行
            return;
        }
        // isAuthorization chooses between the deposit-authorization flow and a normal payment,
        // both for which query runs on success and for which callback runs on failure.
        if (aliPayEvent.isPaySuccess) {
            //支付宝支付成功
            delayResult(aliPayEvent.isAuthorization);
        } else {
            //支付宝支付失败
            if (aliPayEvent.isAuthorization) {
                alipayPreAuthFailed(aliPayEvent);
            } else {
                payResultFail(PAY_FAIL_ERROR, aliPayEvent.payFailMsg);
            }
        }
    }

    /**
     * Protected so subclasses can change how an authorization failure is shown; by default it
     * shows a toast and notifies mAliAuthCallback with AUTH_FAIL_ERROR.
     */
    protected void alipayPreAuthFailed(AliPayEvent aliPayEvent) {
        showToast(aliPayEvent.payFailMsg);
        if (mAliAuthCallback != null) {
            mAliAuthCallback.onAuthFail(AUTH_FAIL_ERROR, aliPayEvent.payFailMsg);
        }
    }

    /**
     * Resets the counter so each new result gets three fresh queries, then schedules the first
     * one.
     */
    protected void delayResult(boolean isAuthorization) {
        showDialog();
        mQueryResultNum = 0;
        delayQueryResult(isAuthorization);
    }

    //用来记录查询次数
    private int mQueryResultNum = 0;

    /**
     * Schedules one query a second later; the query's handlers call back here on a miss, so the
     * chain ends after the third query. Example: misses at counts 1 and 2 reschedule, and at count
     * 3 the dialog is closed and this method returns at once.
     */
    private void delayQueryResult(final boolean isAuthorization) {
        if (mQueryResultNum >= 3) {
            return;
        }
        addSubscribe(Flowable.timer(1, TimeUnit.SECONDS)
                .compose(RxUtil.<Long>rxSchedulerHelper())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        // Incremented before the query, so its handlers see the attempt number and
                        // close the dialog on the third.
                        mQueryResultNum++;
                        if (isAuthorization) {
                            // The code fields are read when the timer fires, not when it was
                            // scheduled.
                            httpQueryAuthResult(mPayDepositCode, isAuthorization);
                        } else {
                            httpQueryPayResult(mPayCode, isAuthorization);
                        }
                    }
                }));
    }

    /**
     * 查询支付结果
     */
    private void httpQueryPayResult(String payCode, final boolean isAuthorization) {
        addSubscribe(Api.getInstance2()
                .queryPayResult(payCode)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<QueryPayResultInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the third attempt the dialog is closed; the delayQueryResult call
                        // that follows then returns without scheduling.
                        if (mQueryResultNum >= 3) {
                            closeDialog();
                        }
                        delayQueryResult(isAuthorization);
                    }

                    @Override
                    public void onNext(Result<QueryPayResultInfo> data) {
                        // Success needs status 10000 and a true flag in the data; anything else
                        // counts as not yet paid and leads to another attempt.
                        if ("10000".equals(data.status) && data.data.isFlag()) {
                            closeDialog();
                            showToast("支付成功");
                            // mPayMethod from the third-party request decides whether mOrderCode
                            // is reported, the same 14/15 rule used when the server answered
                            // directly.
                            if ("14".equals(mPayMethod) || "15".equals(mPayMethod)) {
                                payResultSuccess(data.status, mOrderCode);
                            } else {
                                payResultSuccess(data.status);
                            }
                        } else {
                            if (mQueryResultNum >= 3) {
                                closeDialog();
                            }
                            delayQueryResult(isAuthorization);
                        }
                    }
                }));
    }

    /**
     * 查询授权结果
     */
    private void httpQueryAuthResult(String payCode, final boolean isAuthorization) {
        addSubscribe(Api.getInstance2()
                .queryAliAuthResult(payCode)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mQueryResultNum >= 3) {
                            closeDialog();
                        }
                        delayQueryResult(isAuthorization);
                    }

                    @Override
                    public void onNext(Result data) {
                        // Authorization counts as done on status 10000 alone; there is no data
                        // flag to check.
                        if ("10000".equals(data.status)) {
                            closeDialog();
                            showToast("免押授权成功");
                            if (mAliAuthCallback != null) {
                                // Without a callback, the toast is the only effect.
                                mAliAuthCallback.onAuthSuccess(data.status);
                            }
                        } else {
                            if (mQueryResultNum >= 3) {
                                closeDialog();
                            }
                            delayQueryResult(isAuthorization);
                        }
                    }
                }));
    }

}
