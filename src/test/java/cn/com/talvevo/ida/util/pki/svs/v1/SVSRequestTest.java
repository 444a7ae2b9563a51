/*
 * Wraps a SignDataRequest in an SVSRequest, then encodes, decodes and checks each field. The
 * request holds sign method 1, key index 7, key bytes {1, 2, 3} and the data with its length.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataRequest;

public class SVSRequestTest {

	/** A sign-data request is encoded and decoded back through the request factory. */
	@Test
	public void signDataRequestRoundTrip() throws Exception {
		byte[] data = "hello svs".getBytes("UTF-8");
		SVSRequest request = new SVSRequest(new SignDataRequest(1, 7, new byte[] {1, 2, 3}, data.length, data));
		// Whole seconds, so the time read back can equal it exactly.
		Date time = new Date(System.currentTimeMillis() / 1000 * 1000);
		request.setTime(time);

		SVSRequest decoded = new SVSRequest(request.encode());
		// The test sets neither the version nor the request type, so both come from SVSRequest
		// itself. Type 3 must decode back into a SignDataRequest.
		assertEquals(0, decoded.getVersion());
		assertEquals(3, decoded.getReqType());
		assertEquals(time, decoded.getTime());
		assertTrue(decoded.getRequest() instanceof SignDataRequest);
		SignDataRequest sign = (SignDataRequest) decoded.getRequest();
		assertEquals(1, sign.getSignMethod());
		assertEquals(7, sign.getKeyIndex());
		assertArrayEquals(new byte[] {1, 2, 3}, sign.getKeyValue());
		assertArrayEquals(data, sign.getInData());
	}
}
