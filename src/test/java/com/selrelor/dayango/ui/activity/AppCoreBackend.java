package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.AppStatusManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The backend stand-in for the app core's screen tests, and the user's way in (the login screen). */
final class AppCoreBackend {
    private AppCoreBackend() {
    }

    /**
     * Port 0 lets the backend pick a free port; the app reads the address from the property, so it
     * is set before any screen makes a request.
     */
    static Backend start() throws Exception {
        Backend backend = new Backend();
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
        // the launcher has run (as it marks the app started); screens opened later stay open
        AppStatusManager.getInstance().setAppStatus(1);
        return backend;
    }

    /**
     * ARouter (static, initialised once) keeps the first test's Application: it is pointed at this
     * test's, where the screens it starts without a context are opened.
     */
    static void routeToThisApp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Ten seconds by default.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 10000);
    }

    /** Lets the screen's requests come back (about a second). */
    static void settle() throws InterruptedException {
        // The condition is never true, so this always runs the full 1.5 seconds, driving the main
        // looper throughout.
        await(() -> false, 1500);
    }

    /**
     * Replies are delivered on the main looper, so it is run between checks. A timeout does not
     * fail: the looper runs once more and the caller's assertion decides.
     */
    static void await(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first RecyclerView in a view tree (lists sit inside WMRefreshView). */
    static RecyclerView recycler(View view) {
        // Depth-first in child order; null when the tree holds none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast the app showed (its toasts carry their text in their own view). */
    static String toast() {
        // Null when no toast was shown or it has no view of its own.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Logs in on the login screen with the SMS code the backend sent. */
    static void login(Backend backend, String phone) throws InterruptedException {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        // Asks for the code; the backend records it, and the wait ends once the store has it.
        activity.findViewById(R.id.tv_code).performClick();
        await(() -> backend.store.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(backend.store.smsCode(phone));
        // each test is a new start, but the app's statics outlive it here: the last test's login tap must not
        // count as a double tap
        com.selrelor.dayango.util.ButtonUtils.isFastDoubleClickNoToast(View.NO_ID);
        activity.findViewById(R.id.tv_login).performClick();
        // The login screen finishes once the login has gone through.
        await(activity::isFinishing);
    }

    /** Taps the view as a finger does, at its middle in its window: it has to show there with a size. */
    static void tap(View view) {
        // The 100 ms let layout and posted work run first, so the view has its size and place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Window coordinates go to the root view, which routes them to whatever is on top there;
        // DOWN then UP 50 ms later at the same point makes a click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
