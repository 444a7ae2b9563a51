package com.selrelor.dayango;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import backend.Backend;

import com.selrelor.dayango.ui.activity.AppGuideActivity;
import com.selrelor.dayango.ui.activity.AppNavigateActivity;
import com.selrelor.dayango.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The README's start command ({@code mvn -B test -Dtest=StartScreens}): the app in its host, with the
 * backend stand-in running, started as a phone starts it and used as a user would on the first run
 * (launcher, the guide's pages, enter, the home screen and its drawer) and on the next (launcher,
 * straight home). Each screen reached is saved as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {
    private static final File SCREENS = new File("target/screens");
    private static Backend backend;
    /**
     * Numbers the screenshots in the order they are taken, giving the NN prefix.
     */
    private int shot;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void firstRunThenNextRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the launcher asks for
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // listFiles returns null if the directory does not exist, so mkdirs runs first. Old files
        // are deleted so one run's numbering never mixes with another's.
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }

        AppGuideActivity guide = follow(launch(app, "launcher"));
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        for (int page = 0; page < 3; page++) {
            // false skips the scroll animation, so the page is in place when it is drawn.
            pages.setCurrentItem(page, false);
            save("guide-" + (page + 1), guide);
        }
        guide.findViewById(R.id.btn_enter).performClick();

        MainActivity main = follow(shadowOf(app).getNextStartedActivity());
        // The condition is never true, so this always lets a full 1.5 s pass.
        await(() -> false, 1500);
        // the first start asks to agree to the privacy policy
        Dialog privacy = ShadowDialog.getLatestDialog();
        save("home-privacy", main, privacy);
        // Assumes the privacy dialog is the most recent dialog shown.
        privacy.findViewById(R.id.tv_confirm).performClick();
        save("home", main);
        // the user looks at each module's other tabs
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_module)).getChildAt(0);
        // Starts at 1, because the first tab is the one already saved as "home".
        for (int tab = 1; tab < tabs.getChildCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            await(() -> false, 1500);
            save("home-tab-" + (tab + 1), main);
        }
        // the drawer (its account icon opens it for a logged-in user; logging in is not the start)
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so the saved frame shows it fully open.
        drawer.openDrawer(GravityCompat.START, false);
        save("home-drawer", main);
        main.finish();

        // The home screen is expected straight away on this run. Any other screen fails the cast.
        MainActivity nextRun = follow(launch(app, "launcher-next-run"));
        await(() -> false, 1500);
        save("home-next-run", nextRun);
    }

    /** Starts the screen the app asked for, as the phone does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked. A screen of another type fails with ClassCastException where the
        // caller assigns the result.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the launcher as the phone does, saves it, and returns where it goes on to. */
    private Intent launch(Application app, String name) throws Exception {
        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        save(name, launcher);
        // Waits up to 10 s for the launcher to move on. The assert names the launch that stalled.
        await(launcher::isFinishing, 10000);
        assertTrue(name + " goes on", launcher.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each round moves the looper clock 20 ms and sleeps 20 ms of real time, letting
        // background requests progress. A 1500 ms wait is at most 75 rounds.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the phone's time passes as the user waits: what the app posts for later runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the Activity's window (and a dialog's above it, dimmed as a phone does) into target/screens. */
    private void save(String name, Activity activity, Dialog... dialogs) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out. A zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            View window = dialog.getWindow().getDecorView();
            // Alpha 128 of 255 dims everything drawn so far by half, once for each dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            // Centres the dialog. 360dp at xhdpi gives a 720 px wide bitmap, so a 600 px wide
            // dialog starts 60 px from the left.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
