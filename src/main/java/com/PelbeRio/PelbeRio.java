package com.PelbeRio;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;

public class PelbeRio {
    private static final String KEY_PACKAGE = "PackageName";

    public static void SetupEnv( Context context,String soModule ) {
        String pn = context.getPackageName();
        System.loadLibrary(soModule) ;
        // Below API 19 no volume scan runs; only the package name is passed on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            File packagePath = context.getExternalFilesDir(null);
            try {
                StorageManager storageManager = (StorageManager) context.getSystemService("storage");
                // getVolumePaths is called by reflection because it is not public API; any failure
                // is caught, leaving the app's own external files directory in packagePath.
                String[] volumePaths = (String[]) storageManager.getClass().getMethod("getVolumePaths", new Class[0]).invoke(storageManager, new Object[0]);
                for (int i = 0; i < volumePaths.length; i += 1) {
                    // a volume holding IO.SYS is the token's storage card
                    File ioFile = new File(volumePaths[i] + "/" + "IO.SYS");
                    if (ioFile.exists()) {
                        // Every volume holding IO.SYS overwrites packagePath, so the last matching
                        // volume in list order wins.
                        packagePath = new File(volumePaths[i] + "/Android/data/" + pn + "/");
                        if (!packagePath.exists())
                            packagePath.mkdirs();

                        Log.i("mTokenTFSettings", "packagePath====>" + packagePath);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every SDK level; the library was loaded above.
        JNISKF_SetPackageName( pn ) ;
    }

    private static native int JNISKF_SetPackageName(String packageName);
}
