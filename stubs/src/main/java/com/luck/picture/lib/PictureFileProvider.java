/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib): the selector's own FileProvider,
 * declared in the manifest with authority "<package>.pictureFileProvider", through which the
 * camera app writes the photo.
 */
package com.luck.picture.lib;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
