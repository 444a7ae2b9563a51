/*
 * Sends the app's HTTP requests through one shared, lazily created async client and accepts only
 * hosts that fall under the domain named in a certificate bundled as a raw resource. Each request
 * method follows the same order: check the network, create the client if needed, check the target
 * URL, optionally add a "sign" header, set the timeouts and dispatch. The signature input is built
 * from the lowercased relative path plus a caller-supplied string, sorted query pairs, selected
 * client headers or the request body, depending on the method. Failures go to the handler's
 * onFailure with a code: 0 for no network, 501 for a rejected URL, 35 for an empty signature and
 * 999 for an exception while dispatching.
 */
package com.weldaren.network;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.weldaren.R;
import com.weldaren.security.PKI.PKIHelper;
import com.weldaren.security.whitebox.SAFAHelper;
import com.weldaren.security.whitebox.utils.DataUtil;
import com.weldaren.utils.Constants;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.MacUtils;
import com.weldaren.utils.NetUtil;
import com.weldaren.utils.StringUtils;
import com.weldaren.utils.WMToast;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class HttpApiHelper {

    /**
     * Selects the signing route in post, put, get and delete: the default route uses a digest
     * keyed by a fixed key name, and SIGN_TYPE_MPKEY uses a PKCS#7 signature (post, get) or an
     * HMAC-SHA256 under a per-aopId key (put, delete).
     */
    public static final int SIGN_TYPE_DEFAULT = 0;
    public static final int SIGN_TYPE_MPKEY = 1;
    /**
     * Shared by every request method and by getSortTrimHeadStr, which reads its header map. It is
     * created on first use, so headers added to it, including "sign", stay on it for later
     * requests.
     */
    public static AsyncHttpClient httplient;


    //保存解析出来的域名
    private static String urlFormatInCert = null;

    /**
     * Only static members exist, so no instance is ever built.
     */
    private HttpApiHelper() {

    }

    /**
     * 从内置证书中解析域名
     */

    private static String getCertificateDomainInfo(Context context) {
        // The parsed domain is cached in urlFormatInCert, so the certificate is read only until
        // one parse succeeds.
        if (urlFormatInCert == null) {
            try {

                InputStream input;
                // The certificate comes from the app's own resources, not from any server, so the
                // allowed domain is fixed when the app is built.
                input = context.getResources().openRawResource(R.raw.wm_icenter);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
                input.close();
                // Takes the CN from the subject DN; getDomainNameFromDN returns null if the DN has
                // no "CN=" part.
                urlFormatInCert = HttpApiHelper.getDomainNameFromDN(cert.getSubjectDN().getName());
                LogUtils.d("dn name" + cert.getSubjectDN().getName());
                // Strips a wildcard prefix, so a CN of "*.X" becomes "X" and the pattern in
                // checkUrl then allows X and its subdomains.
                if (urlFormatInCert != null)
                    urlFormatInCert = urlFormatInCert.replace("*.", "");

            } catch (Exception e) {
                // On failure the cache stays null, so the next call tries the certificate again,
                // and checkUrl rejects the URL in the meantime.
                e.printStackTrace();
            }
        }
        return urlFormatInCert;
    }

    /**
     * 检测 URL 是否合法
     */
    public static boolean checkUrl(Context context, String urlStr) {

        // 按渠道决定是否校验域名
        if ("P".equals("P")) {
            // Any failure, including a malformed URL, ends in a false result, so every caller
            // rejects the request with code 501.
            try {
                LogUtils.d("checkUrl urlStr=" + urlStr);
                URL apiUrl = new URL(urlStr);
                String host = apiUrl.getHost();
                // If no domain could be read, Pattern.quote receives null and throws, which the
                // catch below turns into false.
                String baseDomain = getCertificateDomainInfo(context);
                // 仅允许证书域名本身或其子域名
                String regex = "^(.*\\.)?" + Pattern.quote(baseDomain) + "$";
                // The optional group has to end in a dot, so with base "X" the hosts "X" and "a.X"
                // match but "aX" does not; matches() requires the whole host to fit the pattern.
                boolean isUrlValid = host.matches(regex);
                LogUtils.d("checkUrl isUrlValid=" + isUrlValid);
                return isUrlValid;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Splits on "CN=" and keeps the second piece up to the first comma, so "CN=*.X, O=Y" yields
     * "*.X". With no "CN=" the index 1 access throws, and that is caught so the method returns
     * null.
     */
    public static String getDomainNameFromDN(String subjectDN) {
        if (subjectDN != null) {
            try {
                String tmp[] = subjectDN.split("CN=");
                String domainName = tmp[1].split(",")[0];
                return domainName;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * The base URL comes from the system property if it is set, otherwise from the built-in
     * default, and partUrl is appended unchanged, so it must begin with any separator it needs.
     */
    public static String getAbsoluteApiUrl(String partUrl) {
        // 车控服务地址可由系统属性 dayango.carcontrol.url 指定
        String tURL = System.getProperty("dayango.carcontrol.url", "https://api.service.example") + partUrl;
        LogUtils.d("absolute URL = " + tURL);
        return tURL;
    }


    /**
     * The lock is the class object, so the setup of the shared client and its headers is
     * serialized across all request methods, while the request itself runs asynchronously after
     * dispatch. preSign is appended to the path to form the signature input.
     */
    public static synchronized void post(final Context context, String aopId, String partUrl,
                                         RequestParams params, final String preSign, final AsyncHttpResponseHandler handler, int signType, boolean isSigh) {

        // The network is checked before the client is created or the URL is built, so offline
        // calls fail at once with code 0.
        if (!NetUtil.checkNetwork(context)) {
            handler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            LogUtils.d("网络异常，请检查网络连接-》" + partUrl);
            return;
        }
        // The first context passed in creates the shared client.
        if (httplient == null) {
            LogUtils.d("httplient == null");
            httplient = new ApiAsyncHttpClient(context);
        }

        String strUrl = getAbsoluteApiUrl(partUrl);
        // The check runs on the full URL, so a system-property base outside the certificate domain
        // blocks every call.
        boolean checkUrl = checkUrl(context, strUrl);
        if (!checkUrl) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }

        if (isSigh) {
            // replace() rewrites every occurrence of "api" in the path, not just the first, before
            // lowercasing and trimming; for example "/api/car" becomes "/open-api/car".
            String trim_lower_url = partUrl.replace("api", "open-api");
            trim_lower_url = trim_lower_url.toLowerCase().trim();
            String pre_sign_data = trim_lower_url + preSign;
            String sign_data = null;
            if (signType == SIGN_TYPE_DEFAULT) {
                LogUtils.d("signType == SIGN_TYPE_DEFAULT");

            } else if (signType == SIGN_TYPE_MPKEY) {
                pre_sign_data = pre_sign_data.toLowerCase();
                // The signature input is lowercased again and signed together with aopId and the
                // device ID.
                sign_data = PKIHelper.getInstance().signP7(context, aopId, MacUtils.getDeviceID(), pre_sign_data, true); // signAlgOID 默认传true
            }
            // An empty or missing signature stops the request with code 35 before anything is
            // sent.
            if (sign_data == null || "".equals(sign_data)) {
                handler.onFailure(35, null, null, null);
                return;
            }
            // addHeader stores the value on the shared client, so it replaces any earlier "sign"
            // and is sent with later requests too.
            httplient.addHeader("sign", sign_data);

        }
        // Both timeouts are 10000 ms and are set on the shared client each time, so they apply to
        // every request it makes.
        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);
        try {
            // Only exceptions thrown while dispatching become code 999; network and HTTP errors
            // arrive later through the handler.
            httplient.post(strUrl, params, handler);
        } catch (Exception e) {
            LogUtils.d("post exception:" + e.toString());
            handler.onFailure(999, null, ("请求异常" + e.toString()).getBytes(), e);
        }
    }

    /**
     * Signs the lowercased path, the five selected client headers from getSortTrimHeadStr and the
     * lowercased body, then sends entity with content type cType.
     */
    public static synchronized void put(final Context context, String aopId, String partUrl, HttpEntity entity,
                                        String cType, final AsyncHttpResponseHandler handler, int signType, boolean isSigh) {
        if (!NetUtil.checkNetwork(context)) {
            handler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            return;
        }
        if (httplient == null)

            httplient = new ApiAsyncHttpClient(context);

        String strUrl = getAbsoluteApiUrl(partUrl);
        boolean checkUrl = checkUrl(context, strUrl);
        if (!checkUrl) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }

        if (isSigh) {
            String trim_lower_url = partUrl.toLowerCase().trim();
            // headers
            String trim_lower_header = HttpApiHelper.getSortTrimHeadStr(context);
            // body
            String trim_lower_body = HttpApiHelper.getSortTrimBodyStr(entity);
            // The body is read fully from entity.getContent() here before the request is sent, so
            // the entity has to be able to hand out its content again.
            String pre_sign_data = trim_lower_url + trim_lower_header + trim_lower_body;
            String sign_data = "";

            if (signType == SIGN_TYPE_DEFAULT) {
                // The digest is made under the key name "oakey_id1_hmac" and sent as a hex string.
                byte[] tebDigest = SAFAHelper.getInstance().getOADigest("oakey_id1_hmac", pre_sign_data);
                sign_data = DataUtil.toHexString(tebDigest);
            } else if (signType == SIGN_TYPE_MPKEY) {

                // The HMAC key is chosen by aopId; a null result leaves sign_data empty, which the
                // check below turns into code 35.
                byte[] signdata = SAFAHelper.getInstance().cryptoOperateMp("HMAC_SHA256", Constants.ASYMM_SECURETKEY_3(context, aopId), pre_sign_data.getBytes());
                if (signdata != null)
                    sign_data = Base64.encodeToString(signdata, Base64.NO_WRAP);
            }
            if (sign_data == null || "".equals(sign_data)) {
                handler.onFailure(35, null, null, null);
                return;
            }

            httplient.addHeader("sign", sign_data);
            LogUtils.d("url trim lower(post):" + trim_lower_url);
            LogUtils.d("header trim lower(post):" + trim_lower_header);
            LogUtils.d("pre sign data trim lower(post):" + pre_sign_data);
            LogUtils.d("sign data trim lower(post):" + sign_data);
        }

        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);
        try {
            httplient.put(context, strUrl, entity, cType, handler);
        } catch (Exception e) {
            handler.onFailure(999, null, null, e);
        }
    }


    /**
     * Unsigned PUT of form parameters. The URL is checked before the client exists, and there is
     * no network check, so offline failures reach the handler only through the client.
     */
    public static synchronized void put(final Context context, String partUrl, RequestParams params,

                                        final AsyncHttpResponseHandler handler) {
        if (!checkUrl(context, getAbsoluteApiUrl(partUrl))) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }

        if (httplient == null)
            httplient = new ApiAsyncHttpClient(context);
        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);

        try {
            httplient.put(HttpApiHelper.getAbsoluteApiUrl(partUrl), params, handler);
        } catch (Exception e) {
            handler.onFailure(999, null, null, e);
        }
    }

    /**
     * 第二个参数为请求地址 第三个参数为响应处理方法
     */
    @SuppressWarnings("deprecation")
    public static synchronized void downloadFile(final Context context, final String url,
                                                 final AsyncHttpResponseHandler responseHandler) {
        // url is a full address, so unlike the partUrl methods no base is prepended, but it still
        // has to pass the certificate-domain check.
        if (!NetUtil.checkNetwork(context)) {
            responseHandler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            return;
        }
        if (!checkUrl(context, url)) {
            responseHandler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }
        if (httplient == null) httplient = new ApiAsyncHttpClient(context);

        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);

        try {
            httplient.get(url, responseHandler);
        } catch (Exception e) {
            responseHandler.onFailure(999, null, null, e);
        }
    }


    /**
     * The query map is used twice: once unsorted and unencoded for the request URL, and once
     * sorted for the signature input.
     */
    public static synchronized void get(final Context context, String aopID, String partUrl,
                                        HashMap<String, String> query, final String preSign, int signType, final AsyncHttpResponseHandler handler, boolean isSigh) {

        if (!NetUtil.checkNetwork(context)) {
            handler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            LogUtils.d("网络异常，请检查网络连接-》" + partUrl);
            return;
        }

        if (httplient == null)
            httplient = new ApiAsyncHttpClient(context);


        // Builds "?k=v&k=v" in HashMap order and drops the trailing "&". For example {a:1, b:2}
        // can give "?a=1&b=2"; an empty or null map adds nothing.
        String queryUrl = "";
        if (query != null) {
            for (String tt : query.keySet())
                queryUrl += (tt + "=" + query.get(tt)) + "&";
            if (queryUrl.length() > 0) {
                queryUrl = queryUrl.substring(0, queryUrl.length() - 1);
                queryUrl = "?" + queryUrl;
            }
        }
        // append query
        String strUrl = getAbsoluteApiUrl(partUrl + queryUrl);
        // The check covers the query string too, but only the host decides the result.
        boolean checkUrl = checkUrl(context, strUrl);
        if (!checkUrl) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }

        // Computed whether or not signing is on; a null map gives "".
        String sort_query_url = getSortHashMap(context, query);
        if (isSigh) {
            // The sorted "k" + "v" pairs go straight after the rewritten path. For example
            // "/api/x" with {b:2, a:1} gives "/open-api/xa1b2" before preSign is added.
            String trim_lower_url = partUrl.replace("api", "open-api");
            trim_lower_url = (trim_lower_url + sort_query_url).toLowerCase().trim();

            String pre_sign_data = trim_lower_url + preSign;
            String sign_data = null;
            if (signType == SIGN_TYPE_DEFAULT) {
                // Unlike post, get has a default-route signature: a digest under "oakey_id1_hmac",
                // hex-encoded.
                byte[] tebDigest = SAFAHelper.getInstance().getOADigest("oakey_id1_hmac", pre_sign_data);
                sign_data = DataUtil.toHexString(tebDigest);
            } else if (signType == SIGN_TYPE_MPKEY) {
                pre_sign_data = pre_sign_data.toLowerCase();
                sign_data = PKIHelper.getInstance().signP7(context, aopID, MacUtils.getDeviceID(), pre_sign_data, true); // signAlgOID 默认传true
            }

            if (sign_data == null || "".equals(sign_data)) {
                handler.onFailure(35, null, null, null);
                return;
            }
            httplient.addHeader("sign", sign_data);
            LogUtils.d("httpclient(get) url trim lower(get):" + trim_lower_url);
            LogUtils.d("httpclient(get) pre sign data trim lower(get):" + pre_sign_data);
            LogUtils.d("httpclient(get) sign data trim lower(get):" + sign_data);

        }
        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);
        try {
            httplient.get(strUrl, handler);
        } catch (Exception e) {
            handler.onFailure(999, null, null, e);
        }
    }


    /**
     * Unsigned POST of entity to a full URL, with content type type; the URL still has to pass the
     * certificate-domain check.
     */
    public static synchronized void postWithUrl(Context context, String url, HttpEntity entity, String type,
                                                final AsyncHttpResponseHandler handler) {

        if (!NetUtil.checkNetwork(context)) {
            handler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            LogUtils.d("网络异常，请检查网络连接-》" + url);
            return;
        }
        boolean checkUrl = checkUrl(context, url);
        if (!checkUrl) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }
        if (httplient == null) {
            httplient = new ApiAsyncHttpClient(context);
        }
        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);

        try {
            httplient.post(context, url, entity, type, handler);
        } catch (Exception e1) {
            handler.onFailure(999, null, null, e1);
        }
    }

    /**
     * Signs the lowercased path plus the selected headers, without a body, and sends a DELETE with
     * the shared client's headers.
     */
    public static synchronized void delete(final Context context, String aopId, final String partUrl,
                                           final AsyncHttpResponseHandler handler, int signType, boolean isSigh) {
        if (!NetUtil.checkNetwork(context)) {
            handler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            return;
        }
        if (httplient == null)
            httplient = new ApiAsyncHttpClient(context);
        String strUrl = getAbsoluteApiUrl(partUrl);
        boolean checkUrl = checkUrl(context, strUrl);
        if (!checkUrl) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }

        if (isSigh) {
            String trim_lower_url = partUrl.toLowerCase().trim();
            // headers
            String trim_lower_header = getSortTrimHeadStr(context);
            // No preSign or query part enters this input, unlike post and get.
            String pre_sign_data = trim_lower_url + trim_lower_header;
            String sign_data = "";

            if (signType == SIGN_TYPE_DEFAULT) {
                byte[] tebDigest = SAFAHelper.getInstance().getOADigest("oakey_id1_hmac", pre_sign_data);
                sign_data = DataUtil.toHexString(tebDigest);
            } else if (signType == SIGN_TYPE_MPKEY) {

                byte[] signdata = SAFAHelper.getInstance().cryptoOperateMp("HMAC_SHA256", Constants.ASYMM_SECURETKEY_3(context, aopId), pre_sign_data.getBytes());
                if (signdata != null)
                    sign_data = Base64.encodeToString(signdata, Base64.NO_WRAP);
            }
            if (sign_data == null || "".equals(sign_data)) {
                handler.onFailure(35, null, null, null);
                return;
            }

            httplient.addHeader("sign", sign_data);
            LogUtils.d("url trim lower(get):" + trim_lower_url);
            LogUtils.d("header trim lower(get):" + trim_lower_header);
            LogUtils.d("pre sign data trim lower(get):" + pre_sign_data);
            LogUtils.d("sign data trim lower(get):" + sign_data);
        }


        httplient.setConnectTimeout(10000);
        httplient.setResponseTimeout(10000);
        try {
            httplient.delete(strUrl, handler);
        } catch (Exception e) {
            handler.onFailure(999, null, null, e);
        }
    }


    /**
     * Adds nothing to AsyncHttpRequest and passes every argument straight to it.
     */
    static class CheckNetAsyncHttpRequest extends AsyncHttpRequest {

        public CheckNetAsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest uriRequest,
                                        ResponseHandlerInterface responseHandler) {
            super(client, context, uriRequest, responseHandler);
        }

    }

    /**
     * Client type used for the shared httplient; every request it builds goes through
     * newAsyncHttpRequest below.
     */
    static class ApiAsyncHttpClient extends AsyncHttpClient {
        public ApiAsyncHttpClient(final Context context) {
            // The last two arguments are the ports used for http and https, 80 and 443.
            super(false, 80, 443);

            if (!"P".equals("P")) {
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
                setSSLSocketFactory(sslSocketFactory);
            }
        }

        /**
         * The content type and Android context arguments are not passed on to the request object.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return new CheckNetAsyncHttpRequest(client, httpContext, uriRequest, responseHandler);
        }
    }

    /**
     * 网络异常时回调方法
     *
     * @param responseBody ：如果是400级的异常服务器会返回相应的数据是通过responseBody返回， 此时可通过new
     *                     String(responseBody)方法在前台页面获得
     * @param error        ：如果是其他异常则是通过error方式返回，此时可以通过error.getMessage() or
     *                     error.toString()方法获得
     */
    public static void onFailedHandler(Context context, byte[] responseBody, String flag, Throwable error) {
        // Shows at most one toast. No network wins first; otherwise a non-null error decides
        // alone, and the response body is looked at only when error is null.
        LogUtils.d("onFailedHandler");
        if (!NetUtil.isNetworkAvalible(context)) {
            WMToast.showWMToast(context, "当前没有可以使用的网络，请设置网络！");
            return;
        }
        // The timeout test is a plain substring match on error.toString(), so any message
        // containing "Time" or "time" shows the timeout toast and anything else is only logged.
        if (error != null) {
            try {
                String str = error.toString();
                if (!StringUtils.isEmpty(str) && (str.contains("Time") || str.contains("time"))) {
                    WMToast.showWMToast(context, "请求超时，请稍后重试");
                } else {
                    LogUtils.i("error:" + str);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The body is decoded with the platform default charset and logged.
        if (responseBody != null) {
            try {
                String result = new String(responseBody);
                LogUtils.d("服务器异常 result=" + result);
                if (result != null && result.contains("token已过期")) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取参与签名的header，按key排序后拼接
     *
     * @param context
     * @return
     */
    private static String getSortTrimHeadStr(Context context) {
        // Builds the header part of the signature input for put and delete from headers already
        // added to the shared client elsewhere.
        StringBuilder sb = new StringBuilder();
        try {
            // AsyncHttpClient has no public getter for its header map, so the private
            // clientHeaderMap field is read by reflection. If httplient is null, get() throws a
            // NullPointerException, which is caught below and gives "".
            Field mPasswordField = AsyncHttpClient.class.getDeclaredField("clientHeaderMap");//找到类中的对应的变量
            mPasswordField.setAccessible(true);//关闭安全检测
            @SuppressWarnings("unchecked")
            HashMap<String, String> headers = (HashMap<String, String>) mPasswordField.get(httplient);
            LogUtils.d("reflect httplient headers:" + headers.keySet().toString());

            List<String> sortData = new ArrayList<String>();
            // 拼接key value
            for (String tmpData : headers.keySet()) {
                // Only these five header names take part; any other header, "sign" included, is
                // left out, and a name counts only in exactly this lowercase form.
                if ("wm-token".equals(tmpData) ||
                        "device-id".equals(tmpData) ||
                        "vin".equals(tmpData) ||
                        "timestamp".equals(tmpData) ||
                        "client-id".equals(tmpData)
                        ) {
                    sortData.add(tmpData);
                    LogUtils.d("key= " + tmpData);
                }
            }

            LogUtils.d("key size=" + sortData.size() + " data:" + sortData.toString());
            if (sortData.size() > 0) {
                String[] mTmpSort = new String[sortData.size()];
                // 进行排序
                for (int i = 0; i < sortData.size(); i++) {
                    mTmpSort[i] = sortData.get(i);
                }

                // The names are sorted with an English Collator rather than String order.
                Comparator cmp = Collator.getInstance(Locale.ENGLISH);
                Arrays.sort(mTmpSort, cmp);
                // Each name and value is trimmed, lowercased and joined with no separator. For
                // example timestamp=123 and vin=AB give "timestamp123vinab".
                for (int i = 0; i < mTmpSort.length; i++) {
                    // 大小写均去掉，去空格
                    sb.append(mTmpSort[i].trim().toLowerCase() + headers.get(mTmpSort[i]).trim().toLowerCase());
                }
                return sb.toString();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            return "";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            return "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Reached when none of the five headers is present, so the signature then covers no
        // headers.
        return "";

    }

    /**
     * 对查询参数按key排序后拼接
     *
     * @param context
     * @return
     */
    private static String getSortHashMap(Context context, HashMap<String, String> headers) {
        // Produces the sorted query part of get's signature input; the parameter is a query map
        // despite its name.
        StringBuilder sb = new StringBuilder();
        if (headers != null)
            try {
                List<String> sortData = new ArrayList<String>();
                // 拼接key value
                for (String tmpData : headers.keySet()) {
                    sortData.add(tmpData);
                    LogUtils.d("key= " + tmpData + " and value= " + headers.get(tmpData));
                }

                LogUtils.d("key size=" + sortData.size() + " data:" + sortData.toString());
                if (sortData.size() > 0) {
                    String[] mTmpSort = new String[sortData.size()];
                    // 进行排序
                    for (int i = 0; i < sortData.size(); i++) {
                        mTmpSort[i] = sortData.get(i);
                    }

                    Comparator cmp = Collator.getInstance(Locale.ENGLISH);
                    Arrays.sort(mTmpSort, cmp);
                    // Same key+value joining as the header string. For example {B:" X ", a:"1"}
                    // sorts to a, B and gives "a1bx".
                    for (int i = 0; i < mTmpSort.length; i++) {
                        // 大小写均去掉，去空格
                        sb.append(mTmpSort[i].trim().toLowerCase() + headers.get(mTmpSort[i]).trim().toLowerCase());
                    }
                    return sb.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.toString());
                return "";
            }

        return "";

    }

    /**
     * 获取body里面的数据
     *
     * @param entity
     * @return
     */
    private static String getSortTrimBodyStr(HttpEntity entity) {
        // Lowercases the whole body, so the signature does not depend on its case; an IOException
        // gives "".
        try {

            InputStream inputStream = entity.getContent();
            String postBody = readStreamToString(inputStream);
            LogUtils.d("read body data from input stream:" + postBody);
            return postBody.toLowerCase();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads in 1024-byte chunks until read() returns -1, then closes the input stream, so the
     * caller's stream is used up.
     */
    private static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int len = -1;

        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }

        // The bytes are decoded with the platform default charset.
        String result = baos.toString();
        inputStream.close();
        baos.close();
        return result;
    }

    /**
     * 对查询 的数进行排序
     *
     * @param params
     * @return
     */
    private static String getSortQueryTrimLower(RequestParams params) {
        // Builds a sorted name+value string from RequestParams; a null argument gives "".
        if (params == null)
            return "";

        try {
            // RequestParams does not expose getParamsList publicly, so it is called by reflection.
            // Only the three reflection exceptions are caught; any other exception goes up to the
            // caller.
            Class classType = params.getClass();
            // 注意private 参数
            Method method = classType.getDeclaredMethod("getParamsList");
            // 取消java language access
            method.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<BasicNameValuePair> pList = (List<BasicNameValuePair>) method.invoke(params);
            LogUtils.d("get sort query :" + pList.toString() + pList.size());
            // Sorts with String.compareTo, which is case-sensitive, unlike the Collator order used
            // for headers and query maps.
            Collections.sort(pList, new Comparator<BasicNameValuePair>() {

                @Override
                public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            LogUtils.d("after sort querys:" + pList.toString());
            StringBuilder sb = new StringBuilder();
            for (BasicNameValuePair bv : pList) {
                // Values are URL-encoded before lowercasing, so a space becomes "+". For example
                // {b:"x y", a:"Z"} gives "azbx+y".
                sb.append((bv.getName().trim().toLowerCase() + URLEncoder.encode(bv.getValue()).trim().toLowerCase()));
            }
            return sb.toString();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";

    }

}
