/*
 * Event carrying the selected net point's info to its subscribers.
 */
package com.selrelor.travel.ui.event;

import com.selrelor.travel.model.ImmediateNetPointInfo;

/**
 *<p>描述：选定网点事件推送
 */

public class ImmediateReturnCarSelectNetPointEvent {
    public ImmediateNetPointInfo mNetPointInfo;
}
