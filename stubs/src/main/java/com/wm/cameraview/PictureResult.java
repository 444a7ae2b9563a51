/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview): a picture taken, as the
 * camera's JPEG bytes and the clockwise rotation that shows it upright.
 */
package com.wm.cameraview;

public class PictureResult {

    private final byte[] data;
    private final int rotation;

    PictureResult(byte[] data, int rotation) {
        this.data = data;
        this.rotation = rotation;
    }

    public byte[] getData() {
        return data;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Decodes the picture upright, turned by extraRotation more degrees and no larger than
     * maxWidth x maxHeight, and hands it to the callback on the main thread.
     */
    public void toBitmap(int maxWidth, int maxHeight, int extraRotation, BitmapCallback callback) {
        CameraUtils.decodeBitmap(data, maxWidth, maxHeight, rotation + extraRotation, callback);
    }
}
