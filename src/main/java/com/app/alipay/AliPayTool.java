package com.app.alipay;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付/授权: 结果以 AliPayEvent 发出
 */
public class AliPayTool {
    //支付成功
    private static final String RESULT_SUCCESS = "9000";

    private Activity mActivity;

    public AliPayTool(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付
     *
     * @param orderInfo 服务端签好的订单信息
     */
    public void pay(final String orderInfo) {
        new Thread(() -> {
            Map<String, String> raw = new PayTask(mActivity).payV2(orderInfo, true);
            post(new PayResult(raw), false);
        }).start();
    }

    /**
     * 授权 (预授权免押)
     *
     * @param authInfo 服务端签好的授权信息
     */
    public void auth(final String authInfo) {
        new Thread(() -> {
            Map<String, String> raw = new AuthTask(mActivity).authV2(authInfo, true);
            post(new PayResult(raw), true);
        }).start();
    }

    private void post(PayResult payResult, boolean isAuthorization) {
        boolean success = RESULT_SUCCESS.equals(payResult.getResultStatus());
        EventBus.getDefault().post(new AliPayEvent(payResult, success, success ? null : payResult.getMemo(), isAuthorization));
    }
}
