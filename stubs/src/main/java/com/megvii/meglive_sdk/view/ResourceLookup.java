/*
 * Stand-in for the Megvii MegLive SDK's ResourceLookup (com.megvii.meglive_sdk.view): finds the
 * app's drawables by name.
 */
package com.megvii.meglive_sdk.view;

import android.content.Context;

public final class ResourceLookup {

    private final Context mContext;

    private ResourceLookup(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ResourceLookup getInstance(Context context) {
        return new ResourceLookup(context);
    }

    public int getDrawableId(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }
}
