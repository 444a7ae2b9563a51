/*
 * Callbacks for a file download's start, progress, finished file with zip path, and failure.
 */
package com.selrelor.dayango.util.zip;

import java.io.File;

public interface FileDownloadListener {

    void onStart();

    void onProgress(int currentLength);

    void onFinish(File file, String zipPath);

    void onFailure(String error);
}
