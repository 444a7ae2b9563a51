/*
 * A Handler subclass that adds no behaviour of its own.
 */
package com.selrelor.evcos.util;

import android.os.Handler;

public class PostHandle extends Handler {
}
