/*
 * Push service subclass; it adds no behavior of its own.
 */
package com.selrelor.dayango.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

    /**
     * 有需要可以在这里重写父类的个别方法，对推送中的消息进行个别处理
     */

}
