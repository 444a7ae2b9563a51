/*
 * Sends one HTTP or HTTPS request per call to the server described by a ConnectParam and returns
 * the body of a 200 reply as bytes. Every call goes through the single static instance and shares
 * one lazily built DefaultHttpClient. Its schemes, port and default timeouts are fixed when it is
 * first built, and it is reused until an abortable call shuts it down and clears it.
 * createHttpRequest chooses GET or POST and adds headers, getUrl builds the address, and the
 * shared response handler turns any non-200 reply into null.
 */
package cn.com.talvevo.pnxclient.net;

import cn.com.talvevo.android.ida.util.ini.InIReader;
import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ssl.HttpSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Http请求服务器实现类
 * 
 */
public class HttpConnect implements IConnect
{
    /**
     * Scheme names, used both to register socket factories and as the URL prefix in getUrl.
     */
    private static final String HTTP = "http";

    private static final String HTTPS = "https";
    
    /**
     * Built eagerly when the class loads, so the constructor's ini lookup runs then, and a
     * non-numeric timeout value makes that class initialization fail.
     */
    private static IConnect instance = new HttpConnect();

    /**
     * Shared by all calls; null until createHttpClient first runs and reset to null by
     * abortConnection, which forces the next call to build a fresh client.
     */
    private static DefaultHttpClient httpClient;

    private static final String USER_AGENT = "Jilin University Http Client/Android";

    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler()
    {

        public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
        {
            // Gives up once three executions have failed, whatever the cause; for example,
            // executionCount 3 returns false before the exception is looked at.
            if (executionCount >= 3)
            {
                return false;
            }
            // A dropped connection with no reply is always retried (within the limit), even for
            // POST.
            if (exception instanceof NoHttpResponseException)
            {
                return true;
            }
            // A failed TLS handshake is never retried.
            if (exception instanceof SSLHandshakeException)
            {
                return false;
            }
            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            // HttpPost carries an entity, so POSTs count as non-idempotent and other IO errors
            // retry only GETs.
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if (idempotent)
            {
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by both connServer overloads through client.execute, which releases the connection
     * once this handler returns.
     */
    private static ResponseHandler<byte[]> responseHandler = new ResponseHandler<byte[]>()
    {

        @Override
        public byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException
        {
            HttpEntity entity = null;
            entity = response.getEntity();
            // Any status other than 200, including other 2xx codes such as 204, yields null
            // instead of an exception, so callers must handle a null result.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                Log.e("HttpConnect.connServer Error Response", response.getStatusLine().toString());
                return null;
            }
            if (entity != null)
            {
                // Reads the whole body into memory before returning.
                return readResponse(entity.getContent());
            }
            return null;
        }
    };


    /**
     * request read timeout in seconds
     */
    private int conection_time = 300; // 5 Min

    /**
     * request connection timeout
     */
    private int connectionServTimeout = 40; // 40 Seconds


    /**
     * 
     * Reads the read timeout from httpconfig.ini.
     *
     */
    private HttpConnect(){
        // Looks up key timeout in section httptimeout; if it is missing or empty, the 300 second
        // default stays.
        InIReader ireader = new InIReader(PKIConstant.getAndroidContext().getResources(), "httpconfig.ini");
        String timeOut = ireader.get("httptimeout", "timeout");
        if(timeOut != null && !timeOut.isEmpty()) {
            conection_time = Integer.parseInt(timeOut);
        }
        Log.d("HttpConnect.conection_time",conection_time+"");
    }
    
    /**
     *
     * get a instance of HttpConnect.
     * 
     * @return
     *
     */
    public static IConnect getInstance(){
        // Always returns the same object, so instance fields such as conection_time are shared by
        // all callers.
        return instance;
    }
    
    @Override
    public byte[] connServer(ConnectParam param) throws Exception
    {
        Log.d("HttpConnect.connServer INPARAM: ", param.toString());
        long beginTime = System.currentTimeMillis();
        byte[] response = null;
        HttpRequestBase requset = null;
        try
        {
            // The port only matters on the first call, when the client is built; later calls reuse
            // the cached client.
            DefaultHttpClient client = createHttpClient(param.getPort());
            requset = createHttpRequest(param);
            // The result is whatever responseHandler returns: the body bytes, or null for a
            // non-200 reply or a reply with no entity.
            response = client.execute(requset, responseHandler);

        }
        catch (ClientProtocolException e)
        {
            Log.e("connServer", e.getMessage(), e);
            throw e;
        }
        catch (IOException e)
        {
            Log.e("connServer", e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            Log.e("connServer", e.getMessage(), e);
            throw e;
        }
        finally
        {
            // Runs after both success and failure; when abort is set, it aborts the request and
            // also discards the shared client.
            if (param.isAbort())
            {
                abortConnection(requset);
            }
        }
        Log.d("HttpConnect.connServer END Time", (System.currentTimeMillis() - beginTime)+"");
        return response;
    }

    /**
     * Overload that also takes a read timeout in seconds for this request.
     */
    public byte[] connServer(ConnectParam param, int conection_time) throws Exception
    {
        // read timeout used when the http client is created
        this.conection_time = conection_time;
        Log.d("HttpConnect.connServer INPARAM: ", param.toString());
        long beginTime = System.currentTimeMillis();
        byte[] response = null;
        HttpRequestBase requset = null;
        try
        {
            DefaultHttpClient client = createHttpClient(param.getPort());
            requset = createHttpRequest(param);
            // Request-level params override the client defaults, so this request uses the given
            // timeout even on a reused client; for example, 60 gives 60000 ms.
            HttpConnectionParams.setSoTimeout(requset.getParams(), conection_time * 1000);
            response = client.execute(requset, responseHandler);
        }
        catch (ClientProtocolException e)
        {
            Log.e("connServer", e.getMessage(), e);
            throw e;
        }
        catch (IOException e)
        {
            Log.e("connServer", e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            Log.e("connServer", e.getMessage(), e);
            throw e;
        }
        finally
        {
            if (param.isAbort())
            {
                abortConnection(requset);
            }
        }
        Log.d("HttpConnect.connServer END Time", (System.currentTimeMillis() - beginTime)+"");
        return response;
    }

    private HttpRequestBase createHttpRequest(ConnectParam param) throws UnsupportedEncodingException
    {
        HttpRequestBase requestObj = null;
        String url = getUrl(param);
        Log.d("HttpConnect Request URL", url);

        // A null body gives a GET; any non-null body, even an empty string, gives a POST with a
        // UTF-8 text entity.
        if (param.getBodyParams() == null)
        {
            requestObj = new HttpGet(url);
        }
        else
        {
            requestObj = new HttpPost(url);
            ((HttpPost) requestObj).setEntity(new StringEntity(param.getBodyParams(), "UTF-8"));
        }
        Map<String, String> headerParams = param.getHeaderParams();
        if (headerParams != null)
        {
            Set<String> keySet = headerParams.keySet();
            for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();)
            {
                String key = iterator.next();
                String value = headerParams.get(key);
                // addHeader appends rather than replaces, so a name that the client also sets by
                // default is sent twice.
                requestObj.addHeader(key, value);
            }
            return requestObj;
        }
        return requestObj;
    }

    private String getUrl(ConnectParam param)
    {
        String protocol;
        // Mode 1 selects https; every other value falls back to http.
        if (param.getMode() == 1)
        {
            protocol = HTTPS;
        }
        else
        {
            protocol = HTTP;
        }
        StringBuffer url = new StringBuffer();
        url.append(protocol).append("://").append(param.getIp()).append(":").append(param.getPort()).append("/")
                .append(param.getPath());
        return url.toString();
    }


    /**
     * create HTTP Client.
     * 
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     */
    private synchronized DefaultHttpClient createHttpClient(int port) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        // The synchronized method lets only one thread build the client; the rest get the cached
        // one.
        if (httpClient == null)
        {
            HttpParams httparams = newParams();
            SchemeRegistry schReg = new SchemeRegistry();
            // Both schemes are registered with the port of the call that builds the client.
            schReg.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), port));
            SSLSocketFactory sslf = new HttpSSLSocketFactory(null);
            // The server certificate must match the host name under the browser-compatible rules.
            sslf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schReg.register(new Scheme(HTTPS, sslf, port));
            // The thread-safe manager lets concurrent calls share this one client.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httparams, schReg);
            httpClient = new DefaultHttpClient(conMgr, httparams);
            httpClient.setHttpRequestRetryHandler(requestRetryHandler);
            Log.d("CREATE A NEW HTTPCLIENT", httpClient.toString());
            return httpClient;
        }
        return httpClient;
    }

    private HttpParams newParams()
    {
        HttpParams httparams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httparams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUseExpectContinue(httparams, false);
        HttpProtocolParams.setUserAgent(httparams, USER_AGENT);
        // Connect timeout 40 s gives 40000 ms; the read timeout is conection_time seconds as it
        // stood when the client was built; waiting for a pooled connection is capped at 5000 ms.
        HttpConnectionParams.setConnectionTimeout(httparams, connectionServTimeout * 1000);
        HttpConnectionParams.setSoTimeout(httparams, conection_time * 1000);
        ConnManagerParams.setTimeout(httparams, 5000);
        return httparams;
    }

    private synchronized void abortConnection(HttpRequestBase request)
    {
        if (request != null)
        {
            // abort() works even if the request has already finished, and a null request is
            // skipped.
            request.abort();
        }
        if (httpClient != null)
        {
            // Shutting down the manager closes every pooled connection of the shared client, so
            // the next call rebuilds it.
            httpClient.getConnectionManager().shutdown();
        }
        httpClient = null;
    }

    /**
     * 读数据
     * 
     * @param input
     * @return
     * @throws IOException
     */
    private static byte[] readResponse(InputStream input) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int len;
        // Copies in 4096-byte chunks until the stream ends.
        while ((len = input.read(data)) != -1)
        {
            buffer.write(data, 0, len);
        }
        return buffer.toByteArray();
    }

}
