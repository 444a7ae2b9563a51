/*
 * Carries the three arguments of one onActivityResult call as a single immutable event. The Intent
 * is kept by reference and may be null, just as onActivityResult allows.
 */
package com.selrelor.travel.ui.event;

import android.content.Intent;

/**
 * MainActivity 收到的 onActivityResult，转给首页中的租车页面
 */
public class OnActivityForResultEvent {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public OnActivityForResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
