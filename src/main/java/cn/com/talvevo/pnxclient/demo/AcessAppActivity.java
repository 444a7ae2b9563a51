/*
 * Shows a web application through a local proxy: the access button reads a server address and
 * port, asks AuthAskSupport to open a proxy service for them, rewrites the selected application's
 * URL to point at that proxy and loads it in an embedded WebView. The proxy address is kept in
 * proxyUrl and the rewritten address in httpUrl, and both are shared by the click handler, the
 * WebView callbacks and handlerShowMsg. When a page reports full progress, the proxy is closed
 * again.
 */
package cn.com.talvevo.pnxclient.demo;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.auth.AuthAskSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.udesk.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通过代理访问应用页面
 */
public class AcessAppActivity extends BaseActivity {
    /**
     * Assigned in onCreate only after super.onCreate returns, and BaseActivity runs initView
     * inside that call. So this field is still null while initView runs, and only callbacks that
     * fire later, such as clicks, may use it.
     */
    private AuthAskSupport authAskSupport = null;
    private String proxyUrl;
    /**
     * Last proxied page address; handlerShowMsg copies it into etProxyUrl.
     */
    private String httpUrl;

    private EditText etAppAddress;
    private EditText etAppPort;
    private EditText etProxyUrl;
    private Button btAccessApp;
    private Button btCreateProxySer;
    private Button btCloseProxySer;
    private WebView wvWebApp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authAskSupport = PNXClientContext.getInstance(this,"").createAuthAskSupport();
    }

    @Override
    public void initView() {
        this.setContentView(R.layout.activity_acess_app);
        etAppAddress = (EditText) findViewById(com.selrelor.dayango.R.id.BLOCK);
        etAppPort = (EditText)findViewById(com.selrelor.dayango.R.id.BOTH);
        etProxyUrl = (EditText)findViewById(com.chad.library.R.id.BaseQuickAdapter_databinding_support);

        // Must run before any click can reach loadurl, because it is what assigns wvWebApp.
        this.initWebView();

        btAccessApp = (Button)findViewById(com.selrelor.dayango.R.id.BaseQuickAdapter_dragging_support);
        btAccessApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 创建代理服务
                if (!createProxyServer()) return;
                // Stops here if the SDK handed back no proxy address even though it raised no
                // error.
                if(CommonUtil.isEmpty(proxyUrl))return;
                // 拼装http请求URL
                httpUrl = joinHttpUrl();
                // 开始请求应用
                if(!CommonUtil.isEmpty(httpUrl)) loadurl(httpUrl);
                //显示提示信息
                handler.sendEmptyMessage(2);

            }
        });

    }

    /**
     * 创建代理服务
     */
    private boolean createProxyServer() {

        // msg doubles as the failure flag: it is cleared here, and any non-empty value at the end
        // means no proxy was created.
        msg = "";
        proxyUrl = "";

        String appServerAddress = etAppAddress.getText().toString().trim();
        String appPortStr = etAppPort.getText().toString().trim();
        int appServerPort = 0;
        // An empty port field becomes 0; text that does not parse as an int is reported in a
        // dialog and no proxy is created.
        try {
            if (!CommonUtil.isEmpty(appPortStr)) appServerPort = Integer.parseInt(appPortStr);
        } catch (NumberFormatException e) {
            msg = "端口格式不正确：" + appPortStr;
            MessageBox msgbox = new MessageBox();
            msgbox.ShowDialog(this, "提示", msg);
            return false;
        }

        try{
            // On an SDK exception, proxyUrl stays empty and the exception's error description goes
            // into msg, which the dialog below shows.
            proxyUrl = authAskSupport.createProxyServer(appServerAddress, appServerPort);

        }catch (PNXClientException e){
            e.printStackTrace();
            msg = e.getErrorDesc();
        }

        if (msg.length() > 0) {
            MessageBox msgbox = new MessageBox();
            msgbox.ShowDialog(this, "提示", msg);
            return false;
        }
        return true;
    }

    /**
     * 关闭代理服务
     */
    private void closeProxyServer() {

        try {

            // A return code of 0 means the proxy closed; only then is proxyUrl emptied, so a
            // failed close keeps the address.
            final int rc = authAskSupport.closeProxyServer(proxyUrl);
            if (rc == 0) {
                msg = "关闭服务[" + proxyUrl + "]成功！";
                proxyUrl = "";

            } else {
                msg = "关闭服务[" + proxyUrl + "]失败！";
            }
        } catch (PNXClientException e) {
            e.printStackTrace();
            msg = e.getErrorDesc();
        }

        if (msg.length() > 0) {
            // The close result is only logged, never shown, because this runs from a WebView
            // progress callback rather than from a click.
            cn.com.talvevo.pnxclient.log.Log.d("closeProxyServer msg:", msg);
        }
    }

    /**
     * 拼接通过代理访问应用的http请求URL
     *
     */
    private String joinHttpUrl() {
        String url = "";

        // With no selected application, or a URL that does not parse, the empty string is returned
        // and the click handler loads nothing.
        AppInfo app = authAskSupport.getSelectedAppInfo();
        if (app != null) {
            try {
                URL appUrl = new URL(app.getUrl());
                url = "http://" + proxyUrl + appUrl.getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * 初始化webview，设置webViewClient和webChromeClient,监测webview-event和webview-progress
     */
    private void initWebView() {
        wvWebApp = (WebView) findViewById(com.selrelor.dayango.R.id.BaseQuickAdapter_swiping_support);
        wvWebApp.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条的样式
        WebSettings webSettings = wvWebApp.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setAppCacheEnabled(true);

        // Every link the page follows goes back through loadurl, so it opens in this same WebView;
        // about:blank is consumed without loading anything.
        wvWebApp.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("fdwwebview",url);
                if (url.equalsIgnoreCase("about:blank")) return true;
                loadurl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded, because cancel stops the request.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        wvWebApp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress is taken as the end of a page load, and the proxy opened for that
                // load is shut at that point.
                if (newProgress == 100) {
                    closeProxyServer();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }
    /**
     * Logs the address and loads it in the shared WebView; link navigation also comes through
     * here.
     */
    public void loadurl(String url) {
        Log.d("fdwwebview","loadur:"+url);
        wvWebApp.loadUrl(url);
    }

    @Override
    public void handlerRenderView() {

    }

    @Override
    public void handlerShowMsg() {
        // Shows the proxied address rather than msg, which closeProxyServer overwrites.
        etProxyUrl.setText(httpUrl);
    }
}
