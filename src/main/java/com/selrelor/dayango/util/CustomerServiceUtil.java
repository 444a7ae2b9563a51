package com.selrelor.dayango.util;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.config.Constants;

/**
 * 人工客服。在线客服会话的 SDK（Udesk）不在本工程中，这里转为拨打客服电话。
 */
public class CustomerServiceUtil {
    private static final CustomerServiceUtil INSTANCE = new CustomerServiceUtil();

    private CustomerServiceUtil() {
    }

    public static CustomerServiceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @param groupId 客服分组（在线客服使用）
     */
    public void start(String groupId) {
        // groupId is ignored; every call opens the dialer with the one customer number from the
        // application context.
        PhoneUtils.callPhoneNOAct(MyApplication.getContext(), Constants.CUSTOMER_PHONE);
    }
}
