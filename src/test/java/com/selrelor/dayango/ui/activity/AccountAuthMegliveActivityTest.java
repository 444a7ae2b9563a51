/*
 * Drives the identity-check screens against a backend started once for the class. The OCR and
 * liveness SDKs answer whatever result a test sets on their singletons before each tap.
 * uploadDocuments walks through the licence and ID card steps using photo, which taps a card,
 * answers the camera intent with a small JPEG and lets the app settle. The tests then vary the
 * liveness result, the OCR token, the thread the OCR answers on, and a screen closed while its
 * request is out. Each test logs in with its own phone number so its account state stays apart in
 * the shared backend.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Identity check: from the account screen the member photographs licence and ID card, the OCR
 * fills the fields, the documents go to the server and the liveness check ends the review; the
 * account then shows verified. A liveness check that can't start is refused on the screen, and
 * the member may try again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthMegliveActivityTest {
    /**
     * Shared by every test in the class and stopped only after the last one.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** A driving licence as the OCR reads it; its number is the holder's ID number. */
    private static final String LICENCE = "{\"words_result\":{\"证号\":{\"words\":\"%s\"},"
            + "\"有效期限\":{\"words\":\"6年\"},\"准驾车型\":{\"words\":\"C1\"},\"住址\":{\"words\":\"北京市东城区\"},"
            + "\"至\":{\"words\":\"20260101\"},\"姓名\":{\"words\":\"张三\"},\"国籍\":{\"words\":\"中国\"},"
            + "\"出生日期\":{\"words\":\"19900101\"},\"性别\":{\"words\":\"男\"},\"初次领证日期\":{\"words\":\"20100101\"},"
            + "\"有效起始日期\":{\"words\":\"20200101\"}}}";

    /** Passes the licence and ID card steps of the identity check. */
    private static void uploadDocuments(AccountAuthMegliveActivity auth, String idNumber) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any card is tapped, because photo expects each tap to start an activity
        // for result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the work the screen queued on opening before any OCR result is set.
        AppCoreBackend.settle();

        OcrResponseResult licence = new OcrResponseResult();
        // The licence number is the ID number passed in, so the licence field can be compared with
        // it right after the photo.
        licence.setJsonRes(String.format(LICENCE, idNumber));
        // The OCR singleton hands this result to the next recognition, so it must be set before
        // the photo that triggers one.
        OCR.getInstance(app).setResult(licence);
        photo(auth, R.id.cv_info);
        assertEquals(idNumber, ((TextView) auth.findViewById(R.id.tv_drive_num)).getText().toString());
        // The back of the licence reuses the same OCR result; only the front's number is checked.
        photo(auth, R.id.cv_info_back);
        auth.findViewById(R.id.next_btn).performClick();
        // Next sends the licence step to the backend. The ID card section appearing within 30 s
        // marks the step as passed.
        AppCoreBackend.await(() -> auth.findViewById(R.id.ll_idcard_info).isShown(), 30000);

        Gson gson = new Gson();
        // Gson builds the IDCardResult from JSON. The front side carries the same ID number, which
        // the field check below relies on.
        OCR.getInstance(app).setResult(gson.fromJson("{\"idCardSide\":\"front\",\"name\":{\"words\":\"张三\"},"
                + "\"idNumber\":{\"words\":\"" + idNumber + "\"},\"gender\":{\"words\":\"男\"},"
                + "\"birthday\":{\"words\":\"19900101\"},\"address\":{\"words\":\"北京市东城区\"},\"ethnic\":{\"words\":\"汉\"}}",
                IDCardResult.class));
        photo(auth, R.id.cv_info);
        // The back side carries only the issue and expiry dates.
        OCR.getInstance(app).setResult(gson.fromJson("{\"idCardSide\":\"back\",\"signDate\":{\"words\":\"20150101\"},"
                + "\"expiryDate\":{\"words\":\"20350101\"}}", IDCardResult.class));
        photo(auth, R.id.cv_info_back);
        assertEquals(idNumber, ((TextView) auth.findViewById(R.id.et_id_card)).getText().toString());
        // An enabled next button shows that both sides were accepted and the liveness step can be
        // started.
        assertTrue(auth.findViewById(R.id.next_btn).isEnabled());
    }

    /** Taps a photo card, and the camera answers with a picture. */
    private static void photo(Activity auth, int card) throws Exception {
        auth.findViewById(card).performClick();
        // Fails with a null pointer if the tap did not start an activity for result. The returned
        // intent carries the request code the result must match.
        Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
        // A real file on disk, because the app is handed its path.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 JPEG at quality 90 gives the app a small image it can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Shaped as the picture selector answers: a list holding one LocalMedia under
        // EXTRA_RESULT_SELECTION.
        Intent data = new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(new LocalMedia(file.getPath()))));
        // Delivered against the started intent, so the screen's onActivityResult sees the request
        // code it asked with.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, data);
        AppCoreBackend.settle();
    }

    @Test
    public void documentsAndLivenessVerifyTheAccount() throws Exception {
        // A phone number used by this test alone, so its verification status starts unreviewed.
        AppCoreBackend.login(backend, "13800003101");
        AccountInfoActivity before = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppCoreBackend.settle();
        // The status label before any documents are sent.
        assertEquals("未审核", ((TextView) before.findViewById(R.id.tv_auth)).getText().toString());
        // Tapping the auth row must start the liveness variant of the screen. Its intent is reused
        // below so any extras carry over.
        before.findViewById(R.id.rl_auth).performClick();
        Intent toAuth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountAuthMegliveActivity.class.getName(), toAuth.getComponent().getClassName());
        AccountAuthMegliveActivity auth = Robolectric.buildActivity(AccountAuthMegliveActivity.class, toAuth).setup().get();
        uploadDocuments(auth, "110101199001011234");
        // A non-null result lets the liveness check run and its data go to the backend.
        MegLiveManager.getInstance().setResult("liveness-data");
        auth.findViewById(R.id.next_btn).performClick();
        AppCoreBackend.await(auth::isFinishing, 30000);
        assertTrue(auth.isFinishing());
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A finished review also opens the status page, and the page extra tells which outcome it
        // shows.
        assertEquals("success_face_recongnition", status.getStringExtra("page"));

        // A freshly created info screen reloads the user, so the label reflects the backend's
        // answer.
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppCoreBackend.settle();
        assertEquals("已通过", ((TextView) info.findViewById(R.id.tv_auth)).getText().toString());
        // Status "1" on the stored current user is the verified state the label reflects.
        assertEquals("1", DataUtil.getCurrentUser().getStatus());
    }

    @Test
    public void livenessThatCannotStartIsRefused() throws Exception {
        AppCoreBackend.login(backend, "13800003102");
        // (ARouter keeps the first test's application, so this screen is opened directly)
        AccountAuthMegliveActivity auth = Robolectric.buildActivity(AccountAuthMegliveActivity.class).setup().get();
        uploadDocuments(auth, "110101199202021234");
        // A null liveness result stands for a check that cannot start.
        MegLiveManager.getInstance().setResult(null);
        auth.findViewById(R.id.next_btn).performClick();
        // Read from resources so the comparison follows the app's own text.
        String refused = auth.getString(R.string.open_face_recognition_failed);
        AppCoreBackend.await(() -> refused.equals(AppCoreBackend.toast()), 30000);
        assertEquals(refused, AppCoreBackend.toast());
        // the member stays on the screen to try again, not verified
        assertFalse(auth.isFinishing());
        // The failed attempt must leave the stored status unverified.
        assertNotEquals("1", DataUtil.getCurrentUser().getStatus());

        // the retry passes: the ID card already sent is the member's own
        MegLiveManager.getInstance().setResult("liveness-data");
        // Same screen, same uploaded documents; only the liveness result changes, and this time
        // the screen finishes.
        auth.findViewById(R.id.next_btn).performClick();
        AppCoreBackend.await(auth::isFinishing, 30000);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aLicenceReadBeforeTheOcrTokenIsReadOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the OCR token asked for on opening is not had, so the first photo asks for it again
        OCR.getInstance(app).setResult(null);
        // The screen asks for the OCR token on creation and gets none, since the result is null.
        AccountAuthActivity auth = Robolectric.buildActivity(AccountAuthActivity.class).setup().get();
        AppCoreBackend.settle();
        OcrResponseResult licence = new OcrResponseResult();
        licence.setJsonRes(String.format(LICENCE, "110101199303031234"));
        OCR.getInstance(app).setResult(licence);
        // This photo has to request the token again before recognising the licence.
        photo(auth, R.id.iv_img);
        assertEquals("110101199303031234", ((TextView) auth.findViewById(R.id.tv_drive_num)).getText().toString());
        // Exactly one such event, so the recognition that follows the repeated token request is
        // recorded once and not a second time.
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").stream()
                .filter(log -> log.msg.startsWith("onEvent 3026004 {Distinguish=01}")).count());
    }

    @Test
    public void anIdCardTheOcrFailsOnItsOwnThreadIsToldOnTheScreen() throws Exception {
        AppCoreBackend.login(backend, "13800003103");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OcrResponseResult licence = new OcrResponseResult();
        licence.setJsonRes(String.format(LICENCE, "110101199404041234"));
        OCR.getInstance(app).setResult(licence);
        // The licence result is set before the screen opens, so its first photo is recognised.
        AccountAuthActivity auth = Robolectric.buildActivity(AccountAuthActivity.class).setup().get();
        AppCoreBackend.settle();
        photo(auth, R.id.iv_img);
        auth.findViewById(R.id.next_btn).performClick();
        // The ID card section showing means the licence step passed.
        AppCoreBackend.await(() -> auth.findViewById(R.id.ll_idcard_info).isShown());
        // the OCR SDK answers on a worker thread of its own, and this ID card it can't read
        Field handler = OCR.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        // Kept so the SDK's own handler can be put back afterwards.
        Object mainHandler = handler.get(OCR.getInstance(app));
        // Post calls end in sendMessageAtTime, so overriding it makes every runnable the SDK posts
        // run on a new thread instead of the main looper.
        handler.set(OCR.getInstance(app), new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                Thread worker = new Thread(msg.getCallback());
                // (what it throws is printed, not taken by the app's crash reporter, which ends the run)
                worker.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
                worker.start();
                // Reports the message as queued, as the real handler would.
                return true;
            }
        });
        try {
            photo(auth, R.id.iv_img);
        } finally {
            // Restored in finally so later tests get the main-thread handler even if the photo
            // throws.
            handler.set(OCR.getInstance(app), mainHandler);
        }
        // The app has to carry the failure back to the main thread for the toast to appear.
        AppCoreBackend.await(() -> "识别失败，请重试或手动填写".equals(AppCoreBackend.toast()));
        assertEquals("识别失败，请重试或手动填写", AppCoreBackend.toast());
    }

    @Test
    public void aScreenClosedWhileItsCardCheckIsOutIsNotCalledBack() throws Exception {
        AppCoreBackend.login(backend, "13800003104");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OcrResponseResult licence = new OcrResponseResult();
        licence.setJsonRes(String.format(LICENCE, "110101199505051234"));
        OCR.getInstance(app).setResult(licence);
        // The controller is kept so the screen can be paused, stopped and destroyed.
        ActivityController<AccountAuthActivity> screen = Robolectric.buildActivity(AccountAuthActivity.class).setup();
        AccountAuthActivity auth = screen.get();
        AppCoreBackend.settle();
        photo(auth, R.id.iv_img);
        // the member closes the screen while the backend still holds the check of the licence number
        synchronized (backend.store) {
            auth.findViewById(R.id.next_btn).performClick();
            screen.pause().stop().destroy();
        }
        // Lets the delayed answer reach the destroyed screen.
        AppCoreBackend.settle();
        // The ID card section stays gone, so the late answer did not move the closed screen to its
        // next step.
        assertEquals(View.GONE, auth.findViewById(R.id.ll_idcard_info).getVisibility());
    }
}
