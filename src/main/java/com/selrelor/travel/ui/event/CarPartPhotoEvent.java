/*
 * Event carrying the partial-car photo file in a public field.
 */
package com.selrelor.travel.ui.event;

import java.io.File;

/**
 * 车局部照片
 */
public class CarPartPhotoEvent {

    public File file;

    public CarPartPhotoEvent(File f) {
        this.file = f;
    }
}
