/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview): a camera failure handed
 * to CameraListener.onCameraError; its reason is a message a user can read.
 */
package com.wm.cameraview;

public class CameraException extends RuntimeException {

    private final String reason;

    public CameraException(String reason, Throwable cause) {
        super(reason, cause);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
