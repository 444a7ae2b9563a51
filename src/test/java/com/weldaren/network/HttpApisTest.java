/*
 * Checks that two car-control HTTP calls are refused before any request goes out. The endpoint is
 * chosen through the dayango.carcontrol.url property, which is cleared after each test. Result
 * throws from onSuccess and keeps the status code passed to onFailure. Each assertion reads that
 * code straight after the call, so the failure callback must already have run by the time the call
 * returns.
 */
package com.weldaren.network;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldaren.security.WMApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.msebera.android.httpclient.Header;

/**
 * 车控接口的请求先按内置证书的域名校验主机，再用用户证书签名；任一不通过都不发出请求。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WMApplication.class)
public class HttpApisTest {

    private static class Result extends AsyncHttpResponseHandler {
        /**
         * -1 marks that onFailure never ran; any expected code then fails the comparison.
         */
        int failure = -1;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            throw new AssertionError("request must not succeed");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            failure = statusCode;
        }
    }

    @After
    public void clearSetting() {
        // Clearing the endpoint keeps one test's setting from reaching the next test or any other
        // class in the same JVM.
        System.clearProperty("dayango.carcontrol.url");
    }

    @Test
    public void hostOutsideCertificateDomainIsRefused() {
        System.setProperty("dayango.carcontrol.url", "http://127.0.0.1:1");
        Result result = new Result();
        HttpApis.getBtk(RuntimeEnvironment.getApplication(), "VIN0001", "aop1", result);
        assertEquals(501, result.failure);
    }

    @Test
    public void requestWithoutClientCertificateSignatureIsRefused() {
        // 主机在证书域名内，但还没有用户证书，签名失败
        System.setProperty("dayango.carcontrol.url", "http://api.service.example:1");
        Result result = new Result();
        HttpApis.results(RuntimeEnvironment.getApplication(), "aop1", "VIN0001", "R9", result);
        assertEquals(35, result.failure);
    }
}
