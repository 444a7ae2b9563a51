/*
 * Stand-in for AppUpdate (com.azhon.appupdate): the library's own FileProvider, declared in the
 * manifest with authority "<package>.appUpdateFileProvider", through which the downloaded APK is
 * handed to the system installer.
 */
package com.azhon.appupdate.config;

import android.support.v4.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider {
}
