/*
 * Exercises the profile screen against one AppCoreBackend shared by the class, with routeToThisApp
 * run before each test. Each test logs in its own phone number, so the accounts do not share
 * state. The photo test carries the picker's nested activity results back by hand, and the sex and
 * birthday tests drive their dialog pickers. The car-owner test waits for the application flag
 * before building the screen.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The profile: a new photo through the picker, sex and birthday from their pickers, the car-owner check. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @Before
    public void openApp() throws Exception {
        AppCoreBackend.routeToThisApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void photoFromThePickerBecomesTheAvatar() throws Exception {
        AppCoreBackend.login(backend, "13800002001");
        // Camera and storage permissions are granted before the screen is built so that the picker
        // does not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppCoreBackend.settle();
        info.findViewById(R.id.rl_avatar).performClick();

        // Robolectric does not run started activities itself, so the picker is built from the
        // Intent the profile screen started for a result.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        // the user takes a photo from the gallery the picker opens
        Intent gallery = shadowOf(selector).getNextStartedActivityForResult().intent;
        // A real 40 by 30 JPEG is written to the cache directory so the returned Uri points at a
        // readable image.
        File photo = new File(info.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery's result is delivered to the picker by hand, under the Intent the picker
        // started.
        shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppCoreBackend.await(selector::isFinishing);
        // The picker's own result code and data are passed back to the profile screen under the
        // original pick Intent, which completes the chain.
        shadowOf(info).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // the account, fetched again once the server has the uploaded photo, carries it
        AppCoreBackend.await(() -> DataUtil.getCurrentUser().getHeadUrl() != null);
        // The head URL must be a server upload path, which shows that the photo went through the
        // backend.
        assertTrue(DataUtil.getCurrentUser().getHeadUrl().startsWith("/upload/order/"));
    }

    @Test
    public void sexAndBirthdayAreChosenOnce() throws Exception {
        AppCoreBackend.login(backend, "13800002002");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppCoreBackend.settle();
        TextView sex = info.findViewById(R.id.tv_sex);
        assertEquals("未填写", sex.getText().toString());

        info.findViewById(R.id.rl_sex).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Selecting index 1 on the first wheel found is expected to give 女 once confirmed.
        wheel(picker.getWindow().getDecorView()).setCurrentItem(1);
        picker.findViewById(R.id.tv_confirm).performClick();
        AppCoreBackend.await(() -> "女".equals(sex.getText().toString()));
        assertEquals("女", sex.getText().toString());
        // After one choice the sex row is disabled, so sex can be chosen only once.
        assertTrue(!info.findViewById(R.id.rl_sex).isEnabled());

        // the birthday picker opens on today
        info.findViewById(R.id.rl_birthday).performClick();
        // Confirming without moving the wheels keeps the date the picker opened on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Formatted as yyyy-MM-dd, the same pattern the birthday view is expected to show.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        TextView birthday = info.findViewById(R.id.tv_birthday);
        AppCoreBackend.await(() -> today.equals(birthday.getText().toString()));
        assertEquals(today, birthday.getText().toString());
        // Once a birthday is set, its description text is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.tv_birthday_des).getVisibility());
    }

    @Test
    public void carOwnerNotYetAuthenticatedOpensTheOwnerPage() throws Exception {
        AppCoreBackend.login(backend, "13800002003");
        // The flag is set after login. Waiting before the screen is built means the owner row is
        // visible when the screen reads it.
        AppCoreBackend.await(() -> MyApplication.isShowAuthUserCar);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppCoreBackend.settle();
        View owner = info.findViewById(R.id.rl_car_owner_auth);
        assertEquals(View.VISIBLE, owner.getVisibility());
        owner.performClick();

        // A one-element array lets the lambda store the Intent it found, since locals captured by
        // a lambda must be effectively final.
        Intent[] web = new Intent[1];
        AppCoreBackend.await(() -> (web[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(web[0]);
        assertEquals(AppWebViewActivity.class.getName(), web[0].getComponent().getClassName());
        // The web screen must receive the owner page's H5 address as its url extra.
        assertEquals(H5Config.H5_OWNER_URL, web[0].getStringExtra("url"));
    }

    /**
     * Depth-first search that returns the first WheelView in child order, or null when the tree
     * holds none.
     */
    private static WheelView wheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
