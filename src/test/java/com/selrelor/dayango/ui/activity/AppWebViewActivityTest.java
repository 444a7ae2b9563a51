package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.PageJumpUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The help page from the drawer opens in the web container at the H5 address the setting names, and
 * the page's calls on its JS object GETnGO reach the app (the WebView runs no JS here: the object is
 * called as the page would).
 */
@RunWith(RobolectricTestRunner.class)
public class AppWebViewActivityTest {
    private static Backend backend;
    private static String h5;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        h5 = System.getProperty("dayango.api.url");
        System.setProperty("dayango.h5.url", h5);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object call(Object js, String name, Object... args) throws Exception {
        for (Method m : js.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(js, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void helpPageAndItsBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageJumpUtil.goWebUrl(app, "帮助与反馈", H5Config.H5_HELP_URL, AppWebViewActivity.INTENT_FROM_HELP_FEEDBACK, false, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AppWebViewActivity web = Robolectric.buildActivity(AppWebViewActivity.class, intent).setup().get();
        WebView webView = webView(web.getWindow().getDecorView());
        assertEquals(h5 + "/ngoAgreement/helpCenter.html?from=app", shadowOf(webView).getLastLoadedUrl());

        Object js = shadowOf(webView).getJavascriptInterface("GETnGO");
        // logged out: the page asks for the phone and is told to log in, and its login call opens the login screen
        assertEquals("login", call(js, "getPhone"));
        call(js, "handleLogin");
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // and its pay call, made logged out, opens the login screen too
        call(js, "showPayView", "100", "10.00", "1", "1", "paid", "failed");
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        call(js, "setAppTitle", "常见问题");
        AppCoreBackend.await(() -> false, 100);
        assertEquals("常见问题", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        call(js, "gotoFeedbackPage");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTokenGoesToTheAppsOwnPageOnly() throws Exception {
        NewUserInfo user = new NewUserInfo();
        user.setUserToken("token-7");
        DataUtil.setCurrentUser(user);
        Intent help = new Intent(RuntimeEnvironment.getApplication(), AppWebViewActivity.class)
                .putExtra(AppWebViewActivity.INTENT_URL, H5Config.H5_HELP_URL);
        AppWebViewActivity web = Robolectric.buildActivity(AppWebViewActivity.class, help).setup().get();
        WebView webView = webView(web.getWindow().getDecorView());
        Object js = shadowOf(webView).getJavascriptInterface("GETnGO");
        // a link on the page leads to another site: it is told nothing
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/page.html", null);
        assertEquals("", call(js, "getUserToken"));
        // back on the app's own page, it is given the token
        shadowOf(webView).getWebViewClient().onPageStarted(webView, H5Config.H5_HELP_URL, null);
        assertEquals("token-7", call(js, "getUserToken"));
        DataUtil.setCurrentUser(null);
    }
}
