/*
 * Event carrying the whole-car photo file in a public field.
 */
package com.selrelor.travel.ui.event;

import java.io.File;

/**
 * 车整体照片
 */
public class CarOverallPhotoEvent {

    public File file;

    public CarOverallPhotoEvent(File f) {
        this.file = f;
    }
}
