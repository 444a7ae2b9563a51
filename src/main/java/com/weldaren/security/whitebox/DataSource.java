/*
 * Holds the Android context it was built with, plus one static provision response shared by every
 * instance.
 */
package com.weldaren.security.whitebox;

import android.content.Context;

public class DataSource{
    private Context context = null;
    public static String provisionResponse;

    public DataSource(Context context){
        this.context = context;
    }


}
