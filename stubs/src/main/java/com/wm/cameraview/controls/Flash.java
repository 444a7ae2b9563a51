/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview, not published): the flash
 * modes CameraView.setFlash takes.
 */
package com.wm.cameraview.controls;

public enum Flash {
    OFF,
    ON
}
