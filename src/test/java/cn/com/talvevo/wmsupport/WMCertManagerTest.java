/*
 * Runs WMCertManager end to end with an in-memory store and a local PkiServer. It initializes the
 * manager with the server's certificate-service URL and applies for a certificate with the PIN the
 * store holds. It then checks status, a PKCS#1 signature, a detached PKCS#7 signature from
 * PKIHelper, and an encrypt-decrypt round trip. Initialization must come first, because the PIN is
 * read from the store afterwards. The certificate is put under CERT_PUB before encryptP7 is
 * called.
 */
package cn.com.talvevo.wmsupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import com.weldaren.security.PKI.PKIHelper;
import com.weltmeister.securitycenterspi.IWMSPIService;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pkiserver.PkiServer;

@RunWith(RobolectricTestRunner.class)
public class WMCertManagerTest {

	private static PkiServer server;

	/** The host's white-box store, kept in memory. */
	private static class MemorySpi implements IWMSPIService {
		final Map<String, byte[]> box = new HashMap<String, byte[]>();

		public Hashtable<String, String> getDeviceInfo() {
			return new Hashtable<String, String>();
		}

		public Hashtable<String, String> parseData(String[] profiles, String extra) {
			return new Hashtable<String, String>();
		}

		public boolean checkData(Object source, byte[] data) {
			// source becomes a key through String.valueOf, so a null source looks up "null".
			// Arrays.equals lets a missing entry match only null data.
			return java.util.Arrays.equals(box.get(String.valueOf(source)), data);
		}

		/**
		 * packageMode is ignored, and a second put with the same key replaces the earlier value.
		 */
		public String storePut(String key, byte[] value, int packageMode) {
			box.put(key, value);
			return key;
		}

		public byte[] storeGet(String key) {
			return box.get(key);
		}

		/**
		 * Returns its input unchanged; getOADigest below likewise returns the name rather than
		 * anything computed from data.
		 */
		public byte[] getSK(Object lpr, byte[] sk) {
			return sk;
		}

		public String getOADigest(String name, byte[] data) {
			return name;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = PkiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void signsVerifiesEncryptsAndDecryptsWithTheAppliedCertificate() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		MemorySpi spi = new MemorySpi();
		Map<String, String> profile = new HashMap<String, String>();
		profile.put(WMCertManager.CERT_SERVICE, server.getCertServiceUrl());
		assertTrue(WMCertManager.doInitalizeEx(profile, spi, ctx));
		assertTrue(WMCertManager.initInstance(ctx, spi));

		// the certificate is applied for as reqCert does, through the WM certificate service
		EnumMap<CertAndroidAttrEnum, String> attrs = new EnumMap<CertAndroidAttrEnum, String>(CertAndroidAttrEnum.class);
		attrs.put(CertAndroidAttrEnum.DEVICEID, "dev1");
		// The PIN must already be in the store from initialization. If it is absent, storeGet
		// returns null and new String throws.
		String pin = new String(spi.storeGet("certPinStr"));
		// The subject's CN u1_dev1 and the device attribute dev1 match the user and device ids
		// that the later calls look the certificate up by.
		assertTrue(WMCertManager.pnxclient.createCertSupport().requestCert("", server.issueCode("u1"), pin, 0,
				PkiServer.HOST, server.getMcsPort(), "cert/app.xml", 1024, "C=cn,CN=u1_dev1,O=WM,OU=APP", attrs));
		List<CertEntry> certs = WMCertManager.pnxclient.createCertSupport().getCertList();
		// Takes the first listed certificate, so the store is expected to hold only the one just
		// applied for.
		CertEntry cert = certs.get(0);
		assertEquals("1", WMCertManager.getCertExpStatusById("u1", "dev1"));
		assertEquals(0, WMCertManager.checkCertStatus("u1", "dev1"));

		byte[] data = "unlock VIN0001".getBytes();
		byte[] p1 = WMCertManager.signP1("u1", "dev1", "SHA256", data);
		WMCertManager.pnxclient.createPKCS1Signer().setDigestAlg("SHA256");
		assertTrue(WMCertManager.pnxclient.createPKCS1Signer().verify(data, p1, cert.getAilas()));
		// the car-control requests' "sign" value: Base64 of a detached PKCS#7 over the data
		String sign = PKIHelper.getInstance().signP7(ctx, "u1", "dev1", "unlock VIN0001", true);
		assertTrue(WMCertManager.pnxclient.createPKCS7Signer().verify(Base64.decode(sign), data, cert.getBase64Cert().getBytes()));

		// The applied certificate is stored under CERT_PUB before encrypting. decryptP7 then uses
		// the u1/dev1 certificate, so the round trip must give back the same bytes.
		spi.storePut(WMCertManager.CERT_PUB, cert.getBase64Cert().getBytes(), 0);
		byte[] enc = WMCertManager.encryptP7("", "tsp", data);
		assertArrayEquals(data, WMCertManager.decryptP7("u1", "dev1", enc));
	}
}
