/*
 * Stand-in for the Baidu sync SDK's SynchronizationDisplayListener (com.baidu.mapapi.synchronization).
 */
package com.baidu.mapapi.synchronization;

public interface SynchronizationDisplayListener {

    void onSynchronizationProcessResult(int statusCode, String message);

    void onRoutePlanInfoFreshFinished(float remainingDistance, long estimatedTime);
}
