/*
 * Receives WeChat SDK callbacks. The intent is handed to IWXAPI, which calls back onReq or onResp.
 * Pay results are posted on the default EventBus as a WxPayEvent, and the activity closes after
 * every response.
 */
package com.selrelor.dayango.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.wxpay.WxPayEvent;
import com.app.wxpay.WxPayTool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调: 结果以 WxPayEvent 发给支付页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayTool.WX_APP_ID);
        // handleIntent parses the launch intent and calls onResp on this activity when it carries
        // a response.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses produce an event. Other response types just close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // The message separates a user cancel from any other non-OK code. On success the event
            // carries null instead of a message.
            String msg = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败";
            EventBus.getDefault().post(new WxPayEvent(resp, success, success ? null : msg));
        }
        // finish runs for every response, so this screen never stays visible to the user.
        finish();
    }
}
