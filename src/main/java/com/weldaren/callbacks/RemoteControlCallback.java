/*
 * Reports the start, success or failure of a remote vehicle command, with failures carrying a
 * RemoteException.
 */
package com.weldaren.callbacks;

import com.weldaren.exceptions.RemoteException;

/**
 * 远程控车回调
 */
public interface RemoteControlCallback {

    void onRemoteControlStart();

    void onRemoteControlSucc();

    void onRemoteControlFailed(RemoteException exception);
}
