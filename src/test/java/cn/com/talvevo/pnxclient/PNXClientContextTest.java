/*
 * Checks PNXClientContext under Robolectric. One test covers how findKeyType walks a list of key
 * store modes. Another checks that supports are rebuilt after initKeyStore switches stores. Two
 * more check that native entry points get as far as loading code, which fails on a host without
 * the native library.
 */
package cn.com.talvevo.pnxclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyPermissionInvoke;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;
import cn.com.talvevo.pnxclient.exception.PNXClientException;

import com.PelbeRio.PelbeRio;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PNXClientContextTest {

	@Test
	public void findKeyTypeTakesTheFirstKeyStoreThatInitialises() throws Exception {
		PNXClientContext pnx = PNXClientContext.getInstance(RuntimeEnvironment.getApplication(), "");
		// Cleared before each findKeyType call so that nothing from an earlier call carries over.
		LoginKeyInfo.remove();
		// Modes and parameters pair up by index: NOSUCHMODE with an empty value, SDKEY with
		// JITMODEL, STORAGEAREA with an empty value. The first mode that initialises, SDKEY here,
		// is the one returned.
		LoginKeyInfo used = pnx.findKeyType(Arrays.asList("NOSUCHMODE", "SDKEY", "STORAGEAREA"),
				Arrays.asList("", "JITMODEL", ""));
		assertEquals("SDKEY", used.getMode());

		LoginKeyInfo.remove();
		assertEquals("STORAGEAREA",
				pnx.findKeyType(Arrays.asList("NOSUCHMODE", "STORAGEAREA"), Arrays.asList("", "")).getMode());
		try {
			// Empty lists make findKeyType throw PNXClientException with code C0000000.
			pnx.findKeyType(Collections.<String>emptyList(), Collections.<String>emptyList());
			fail("an empty mode list must be refused");
		} catch (PNXClientException e) {
			assertEquals("C0000000", e.getErrorCode());
		}
	}

	@Test
	public void supportsAreRebuiltOverTheNewKeyStore() throws Exception {
		PNXClientContext pnx = PNXClientContext.getInstance(RuntimeEnvironment.getApplication(), "");
		pnx.initKeyStore("STORAGEAREA", "");
		Object softEnvelope = pnx.createEnevlope();
		Object softSigner = pnx.createPKCS7Signer();
		pnx.initKeyStore("SDKEY", "JITMODEL");
		// a support kept from before would still work on the soft store
		assertNotSame(softEnvelope, pnx.createEnevlope());
		assertNotSame(softSigner, pnx.createPKCS7Signer());
	}

	@Test
	public void authReachesThePrivateNativeMethod() throws Exception {
		try {
			// The expected InvocationTargetException wrapping UnsatisfiedLinkError shows that auth
			// reached the native method through reflection.
			KeyPermissionInvoke.auth(RuntimeEnvironment.getApplication(), "keyso", "SetPackageName", 0);
			fail("no native library on this host");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
		}
	}

	@Test
	public void setupEnvLoadsTheLibraryBelowApi19() {
		// Sets SDK_INT to 18 through reflection, so SetupEnv takes its path for API levels below
		// 19.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			PelbeRio.SetupEnv(RuntimeEnvironment.getApplication(), "pelbesoft");
			fail("no native library on this host");
		} catch (UnsatisfiedLinkError e) {
			// The error message has to name the library passed in.
			assertTrue(e.getMessage(), e.getMessage().contains("pelbesoft"));
		}
	}
}
