/*
 * Empty subclass of the push SDK's message receiver that adds no behaviour of its own.
 */
package com.selrelor.dayango.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushNewReceiver extends JPushMessageReceiver {
}
