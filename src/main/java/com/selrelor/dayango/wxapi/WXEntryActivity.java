/*
 * Subclasses Umeng's WeChat callback activity without adding anything, so it inherits all of its
 * behavior.
 */
package com.selrelor.dayango.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
