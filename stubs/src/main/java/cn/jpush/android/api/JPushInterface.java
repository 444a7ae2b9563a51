/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), whose push service can't
 * be had here: calls are accepted and recorded in the log (tag "JPushInterface"), nothing is
 * sent, and an alias callback hears success (code 0) on the main looper.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias " + sequence + " " + alias);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.i(TAG, "setAlias " + alias);
        if (callback != null) {
            // Success (0) is always reported here, where the JPush SDK reports the server's
            // result.
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
        }
    }
}
