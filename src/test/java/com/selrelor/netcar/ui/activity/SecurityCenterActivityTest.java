/*
 * Checks the security centre's entries under Robolectric. The phone-number protection and
 * recording pages show their titles, and the recording agreement link opens the web view on the
 * record-rule page. Real-name verification keeps commit disabled until an ID number is typed, then
 * refuses a malformed one with a toast and leaves the field editable. Each test opens the centre
 * through center(), after a per-test app start and login on the backend shared by the class.
 */
package com.selrelor.netcar.ui.activity;

import static com.selrelor.netcar.NetcarRide.lastToast;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.text;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.AppWebViewActivity;
import com.selrelor.netcar.NetcarRide;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The safety centre: its info pages, and real-name verification refusing what it can't take. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        NetcarRide.startApp();
        NetcarRide.login("13800000301");
    }

    @After
    public void leave() {
        NetcarRide.closeAll();
    }

    /**
     * Routes to the centre by its ARouter path and returns it once started. Tests call it only
     * after logIn has run, so the centre opens for a signed-in user.
     */
    private static SecurityCenterActivity center() {
        ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation(RuntimeEnvironment.getApplication());
        return openStarted(SecurityCenterActivity.class);
    }

    @Test
    public void theInfoPagesAndTheRecordingAgreement() {
        SecurityCenterActivity center = center();
        center.findViewById(R.id.rl_phone_num_protect).performClick();
        PhoneNumberProtectionActivity numbers = openStarted(PhoneNumberProtectionActivity.class);
        // Titles are compared with the app's own string resources, so the check follows any change
        // in the text.
        assertEquals(numbers.getString(R.string.text_phone_num_protect), text(numbers, R.id.tv_title));

        center.findViewById(R.id.rl_audio_record).performClick();
        AudioRecordAuthActivity record = openStarted(AudioRecordAuthActivity.class);
        assertEquals(record.getString(R.string.text_audio_record_protect), text(record, R.id.tv_title));
        record.findViewById(R.id.tv_audio_record_protocol).performClick();
        AppWebViewActivity agreement = openStarted(AppWebViewActivity.class);
        // Only the URL's ending is checked, so the test does not depend on the host or path before
        // it.
        assertTrue(agreement.getIntent().getStringExtra("url").endsWith("/ycAgreement/recordRule.html"));
    }

    @Test
    public void realNameRefusesAnEmptyOrMalformedIdNumber() {
        center().findViewById(R.id.rl_real_name_auth).performClick();
        VerifiedActivity verified = openStarted(VerifiedActivity.class);
        EditText name = verified.findViewById(R.id.et_name);
        EditText idCard = verified.findViewById(R.id.et_id_card);
        // The form is filled only once the ID field is enabled.
        waitFor(idCard::isEnabled);
        name.setText("李四");
        // A name without an ID number keeps commit disabled.
        assertFalse(verified.findViewById(R.id.tv_commit).isEnabled());

        // A 14-digit number is enough to enable commit. Its format is judged only on the click,
        // and the answer comes back as a toast.
        idCard.setText("51010419900101");
        assertTrue(verified.findViewById(R.id.tv_commit).isEnabled());
        verified.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "身份证号码格式错误".equals(lastToast()));
        // After the refusal the ID field is still enabled, so the user can correct the number.
        assertTrue(idCard.isEnabled());
    }
}
