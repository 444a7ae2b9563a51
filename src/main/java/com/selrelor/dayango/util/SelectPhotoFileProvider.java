/*
 * Subclasses FileProvider unchanged, so all behaviour is FileProvider's own.
 */
package com.selrelor.dayango.util;

import android.support.v4.content.FileProvider;

public class SelectPhotoFileProvider extends FileProvider {
}
