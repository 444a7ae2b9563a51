/*
 * Stand-in for AgentWeb 4 (com.just.agentweb, JitPack only): the WebViewClient that AgentWeb
 * installs (the caller's subclass or a plain one). It shows AgentWeb's error view when the main
 * frame fails and hands URLs with other schemes than the web's to AgentWeb (interceptUnkownUrl).
 */
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return agentWeb != null && agentWeb.handleOtherScheme(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame() && agentWeb != null) {
            agentWeb.showErrorView();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // called only before Android 6, where every error reported here is the main frame's
        if (agentWeb != null) {
            agentWeb.showErrorView();
        }
    }
}
