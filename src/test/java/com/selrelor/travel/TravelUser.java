/*
 * Helpers the rental tests share for acting as a user on a Robolectric main looper that only runs
 * when idled. await polls a condition while idling the looper, so callbacks from OkHttp's threads
 * get applied. signIn logs a phone number in through the real login screen, and points ARouter's
 * static context at the current Application first. started and next take the last started Intent
 * from the activity or else from the application; next also builds that screen. tap clicks and
 * then drains the looper, and toast reads the text of the app's custom toast view.
 */
package com.selrelor.travel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.UserLoginActivity;
import com.selrelor.dayango.util.DataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What a user of the car-rental screens does in the tests: signs in on the login screen with the SMS
 * code the backend stand-in sent, opens the screen the app starts next, taps, and waits for answers
 * (the main looper is paused; OkHttp answers on its own threads).
 */
final class TravelUser {

    private TravelUser() {
    }

    /**
     * The condition is polled for up to 15 seconds. Each pass idles the main looper, so answers
     * posted from other threads are applied, and then sleeps 20 ms.
     */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // A timeout fails the test with the thing it was waiting for named in the message.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs whatever the final answer posted, so assertions that
        // follow see the updated screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through UserLoginActivity as a user would. The app was started by its launcher,
     * AppNavigateActivity, which marks the app as started (for a test that skips the launcher, that
     * mark is set here, else every screen sends the user back to the launcher). On a phone one
     * Application lives as long as the process; Robolectric makes one a test while ARouter (static,
     * initialised once) keeps the first: it is pointed at this test's, where the screens it starts
     * without a context open.
     */
    static void signIn(Backend backend, String phone) {
        // This happens on every call, signed in or not, because each test has a new Application.
        com.selrelor.dayango.util.AppStatusManager.getInstance().setAppStatus(1);
        try {
            // ARouter's internal class holds its context in a static field, which is reset here by
            // reflection to this test's Application; any reflection failure fails the test.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The user is already signed in with this phone, so the login screen is skipped; the two
        // steps above still run.
        if (DataUtil.getCurrentUser() != null && phone.equals(DataUtil.getCurrentUser().getPhone())) {
            return;
        }
        ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
        Activity a = login.get();
        // typed as the screen shows it: 3-4-4 digits
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
        a.findViewById(R.id.tv_code).performClick();
        // The code button makes the backend record an SMS code for the phone, which the test then
        // types in.
        await("the SMS code", () -> backend.store.smsCode(phone) != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(backend.store.smsCode(phone));
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
        // each test is a new start, but the app's statics outlive it here: the last test's login tap must not
        // count as a double tap
        com.selrelor.dayango.util.ButtonUtils.isFastDoubleClickNoToast(View.NO_ID);
        a.findViewById(R.id.tv_login).performClick();
        await("the login", () -> DataUtil.getCurrentUser() != null && phone.equals(DataUtil.getCurrentUser().getPhone())
                && DataUtil.getCurrentUser().getUserToken() != null);
        // The login screen is torn down once the token is stored, so it leaves no live activity
        // behind.
        login.pause().stop().destroy();
    }

    /** The Intent of the screen that {@code from} (or the app) started last. */
    static Intent started(Activity from) {
        // The wait ends as soon as either the activity or the application has recorded a start.
        await("a screen to start", () -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the Intent, and the activity's own is tried before the
        // application's.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that {@code from} (or the app) started last, through ARouter or an Intent, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // ARouter runs its interceptors on its own thread, then starts the screen on the main one
        await("a screen to start", () -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Both sources may be empty if the waited-for Intent was consumed elsewhere; the test then
        // fails with this message.
        assertTrue("no screen was started", intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + type.getSimpleName(),
                type.getName().equals(intent.getComponent().getClassName()));
        // The screen is built from the very Intent that was started, so it sees the caller's
        // extras.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The text of the last toast the app showed (its own toast view), or null. */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Without a toast, or with a plain toast that has no custom view, the result is null. The
        // latest toast stays until another replaces it, so callers match its text.
        if (t == null || t.getView() == null) {
            return null;
        }
        return ((android.widget.TextView) t.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // The failure message names the id's resource entry, which is easier to read than its
        // number.
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
