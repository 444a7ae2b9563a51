/*
 * Receives push SDK broadcasts and turns them into reactions inside the app. onReceive branches on
 * the intent action. Registration, connection and rich-push callbacks are only logged. Delivered
 * messages and notifications go to processCustomMessage, and opened notifications go to
 * openNotification. Both handlers parse the JSON string stored in the extra field and branch on
 * its type value: delivered pushes refresh user info or post EventBus events for subscribers
 * elsewhere, while opened pushes either open a web URL or start the app's launch activity.
 */
package com.selrelor.dayango.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.event.DepositStatusUpdateEvent;
import com.selrelor.dayango.pojo.event.MyMessageReadEvent;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.pojo.event.PushFinishShareOrderEvent;
import com.selrelor.dayango.pojo.event.PushRSAuthOrderEvent;
import com.selrelor.dayango.pojo.event.RenewPushEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.netcar.entity.event.NetcarNoticeEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送广播接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * Entry point for every broadcast. All handling runs inside one try block, so an exception
     * while logging or dispatching is printed and swallowed instead of leaving the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action check, so if it throws, none of the handling
            // below runs for that broadcast.
            LogUtil.e("[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.e("[JPushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Passing false makes processCustomMessage take its text from the message extra
                // instead of the alert extra.
                processCustomMessage(context, bundle, false);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.e("[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // Delivered notifications go through the same type dispatch as custom messages,
                // but use the alert text as their message.
                processCustomMessage(context, bundle, true);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 用户点击打开了通知");
                openNotification(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.e("[JPushReceiver]" + intent.getAction() + " connected state changeSkin to " + connected);
            } else {
                LogUtil.e("[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one log line per extra key, reading each key with the getter for its expected
        // type. The key list comes from the bundle itself, so the output follows whatever extras
        // the broadcast carried.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is read as an int and the connection flag as a boolean, because
            // getString returns null for values that are not strings.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra JSON is skipped with a log entry instead of being
                // parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.e("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each JSON key becomes its own line. For example, {"type":"5","id":"9"} gives
                    // "value: [type - 5]" and "value: [id - 9]", in the order the JSONObject
                    // iterates its keys.
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.e("Get message extra JSON error!");
                }

            } else {
                // Any other key is printed through getString, so a non-string value shows as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Maps the extra's type field to app-side updates. The notifaction flag only chooses which
     * bundle entry supplies the text that some events carry.
     */
    private void processCustomMessage(Context context, Bundle bundle, boolean notifaction) {
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
            LogUtil.e("This message has no Extra data");
            return;
        }
        String msg;
        // type stays "-1" only when the JSON fails to parse. A missing type field makes optString
        // return "", and both values reach the no-op default branch.
        String type = "-1";
        if (!notifaction) {
            msg = bundle.getString("cn.jpush.android.MESSAGE");
        } else {
            msg = bundle.getString("cn.jpush.android.ALERT");
        }
        try {
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            type = json.optString("type");
            // Analytics are sent only when type is non-empty, with the JSON's id and type as event
            // parameters.
            if (!TextUtils.isEmpty(json.optString("type"))) {
                Map<String, String> map = new HashMap<>();
                map.put("event_id", json.optString("id"));
                map.put("type", json.optString("type"));
                WMAnalyticsUtils.onEvent(context, "10005", map);
            }
        } catch (JSONException e) {
            LogUtil.e("Get message extra JSON error!");
        }
        // Example: {"type":"5"} posts PushFinishShareOrderEvent and then
        // UpdateOrderTipEvent("05"), while an unlisted type such as "99" does nothing.
        switch (type) {
            case "0":
            case "1":
            case "8":
            case "16":
            case "20":
                MyApplication.getContext().httpGetUserInfo(true);
                break;
            case "22":
                // Type 22 both shows the message text with an icon and refreshes user info.
                EventBus.getDefault().post(new NetcarNoticeEvent(msg, R.drawable.wm_icon_push_integral));
                MyApplication.getContext().httpGetUserInfo(true);
                break;
            // Types 2 and 4 are recognised but trigger nothing, the same as the default branch.
            case "2":
                break;
            case "3":
            case "6":
            case "9":
                EventBus.getDefault().post(new PushFinishAuthOrderEvent());
                //更改用车页面的订单状态
                EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                break;
            case "4":
                break;
            case "5":
                EventBus.getDefault().post(new PushFinishShareOrderEvent());
                //刷新订单
                EventBus.getDefault().post(new UpdateOrderTipEvent("05"));
                break;
            case "7":
                EventBus.getDefault().post(new PushRSAuthOrderEvent());
                break;
            case "10":
            case "11":
            case "12":
            case "13":
            case "17":
            case "18":
            case "25":
                // The raw type is passed along with the "06" group code, so subscribers can tell
                // the listed types apart.
                EventBus.getDefault().post(new UpdateOrderTipEvent("06", type));
                break;
            case "23":
                EventBus.getDefault().post(new DepositStatusUpdateEvent());
                break;
            case "41":
                //刷新消息通知数量
                MyMessageReadEvent myMessageReadEvent = new MyMessageReadEvent();
                myMessageReadEvent.type = MyMessageReadEvent.PUSH_UNREAD;
                EventBus.getDefault().post(myMessageReadEvent);
                break;
            case "42":
            case "43":
                RenewPushEvent event = new RenewPushEvent();
                event.setPushType(type);
                event.setMessage(msg);
                EventBus.getDefault().post(event);
                break;
            case "2601":
            case "2602":
            case "2603":
            case "2604":
            case "2605":
                // The 2601–2605 range shares the "12" group code and forwards the exact type.
                EventBus.getDefault().post(new UpdateOrderTipEvent("12", type));
                break;
            case "2501":
            case "2502":
            case "2503":
            case "2504":
            case "2506":
            case "2507":
            case "2508":
            case "2509":
            case "2511":
            case "2513":
                // The message text is posted with a null icon, and then the order tip event with
                // group code "13" and the exact type.
                EventBus.getDefault().post(new NetcarNoticeEvent(msg,null));
                EventBus.getDefault().post(new UpdateOrderTipEvent("13",type));
                break;
            default:
                break;
        }
    }

    //打开通知
    private void openNotification(Context context, Bundle bundle) {
        // Unlike the delivery path, tapping a notification that has no extras does nothing at all,
        // not even waking the app.
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
            LogUtil.e("This message has no Extra data");
            return;
        }
        // If parsing fails, type stays "-1" and url stays empty, so the default branch wakes the
        // app.
        String type = "-1";
        String url = "";
        try {
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            type = json.optString("type");
            url = json.optString("url");
        } catch (JSONException e) {
            LogUtil.e("Get message extra JSON error!");
        }
        switch (type) {
            // Types 14, 15, 21 and 24 behave exactly like the default branch.
            case "14":
            case "15":
                wakeupApp(context);
                break;
            case "21":
            case "24":
                wakeupApp(context);
                break;
            case "1001":
                //打开web连接
                PageJumpUtil.goWebUrl(url,"");
                break;
            default:
                wakeupApp(context);
                break;
        }
    }

    /**
     * Starts the package's own launch activity from the receiver's context, which brings the app
     * to the front on a tap.
     */
    private void wakeupApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(AppUtils.getAppPackageName(context));
        context.startActivity(launchIntent);
    }
}
