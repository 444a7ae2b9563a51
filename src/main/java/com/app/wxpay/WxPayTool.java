/*
 * Starts a WeChat payment from an activity: the constructor creates the API handle with the fixed
 * app ID, and pay checks the WeChat install and version, then sends a PayReq built from the order
 * fields.
 */
package com.app.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayTool {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";

    private Activity mActivity;
    private IWXAPI api;

    public WxPayTool(Activity activity){
        mActivity = activity;
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
    }

    /**
     * Checks run in this order, and each failure shows a toast and returns: WeChat not installed,
     * version too old, then a null bean.
     */
    public void pay(WeChatPay bean){
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "本机上未安装微信",Toast.LENGTH_SHORT).show();
            return;
        }

        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            Toast.makeText(mActivity, "微信版本不支持，请升级到最新版", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bean == null) {
            Toast.makeText(mActivity, R.string.wxpay_toast_arg_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Order fields are copied one to one; any exception while building or sending shows the
        // argument-error toast instead of propagating.
        try {
            PayReq request = new PayReq();
            request.appId = bean.appid;
            request.partnerId = bean.partnerid;
            request.prepayId = bean.prepayid;
            request.nonceStr = bean.noncestr;
            request.timeStamp = bean.timestamp;
            request.packageValue = bean.appPackage;
            request.sign = bean.sign;
            api.sendReq(request);

        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.wxpay_toast_arg_error, Toast.LENGTH_SHORT).show();
        }
    }
}
