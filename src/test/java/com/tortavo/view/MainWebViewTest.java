/*
 * Robolectric tests for MainWebView built outside any activity. They reach its WebViewClient
 * through the PageEngine shadow and record Umeng calls through ShadowMobclickAgent. They cover
 * WeChat login with and without the app present, and how links go to the analytics bridge, the
 * page itself or an outside activity. They also cover the flag script and page-start event after
 * each load, and the fetching again of WeChat-hosted images through the stub servers.
 */
package com.tortavo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tortavo.MyApplication;
import com.tortavo.ShadowMobclickAgent;
import com.tortavo.act.HomeActivity;
import com.valrovan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.PageEngine;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainWebViewTest {

    private MainWebView mainWebView;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        mainWebView = new MainWebView(RuntimeEnvironment.getApplication());
        web = mainWebView.findViewById(R.id.layout_main_webview);
        client = Shadow.<PageEngine>extract(web).getWebViewClient();
        // The analytics log is static, so it is emptied before each test.
        ShadowMobclickAgent.calls.clear();
    }

    @Test
    public void wxLoginNeedsWeChatThenSendsAnAuthRequest() {
        mainWebView.wxLogin();
        // With no WeChat package installed, wxLogin only toasts.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        List<Object> sent = new ArrayList<>();
        // A dynamic proxy over IWXAPI collects what sendReq is given, so the auth request can be
        // inspected.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        HomeActivity.isLogin = true;
        mainWebView.wxLogin();
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        // The state is the package name, and wxLogin clears the flag that was set just before.
        assertEquals("com.valrovan", req.state);
        assertFalse(HomeActivity.isLogin);
    }

    @Test
    public void linksGoToTheBridgeOrOutsideAndEveryFinishedPageIsFlagged() throws Exception {
        // Both the encoded and the plain bridge link are handled in place, returning false, and
        // reach Umeng in order.
        assertFalse(client.shouldOverrideUrlLoading(web,
                "umanalytics:" + Uri.encode("{\"functionName\":\"onEvent\",\"arguments\":[\"share_click\"]}")));
        assertFalse(client.shouldOverrideUrlLoading(web,
                "umanalytics:{\"functionName\":\"onEvent\",\"arguments\":[\"share_click\",{\"from\":\"detail\"}]}"));
        // Ordinary page links also load in the web view.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://m.share-host.example/list.html"));
        assertEquals(List.of("onEvent share_click", "onEvent share_click {from=detail}"), ShadowMobclickAgent.calls);

        // Other schemes open outside; starting from the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(client.shouldOverrideUrlLoading(web, "mqqopensdkapi://bizAgent/qm/qr?url=x"));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=x", outside.getDataString());
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Every finished page runs setWebViewFlag and logs the path's last segment as the Umeng
        // page.
        client.onPageFinished(web, "http://m.share-host.example/index.html");
        assertEquals(List.of("javascript:setWebViewFlag()"), Shadow.<PageEngine>extract(web).scripts);
        // Index 2 comes after the two bridge events above.
        assertEquals("onPageStart index.html", ShadowMobclickAgent.calls.get(2));
    }

    @Test
    public void weChatImagesAreFetchedAgain() throws Exception {
        // Starts the stub servers, which serve the image bytes compared below.
        StubServers.start();
        WebResourceResponse image = client.shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://mmbiz.qpic.cn/mmbiz_png/a/0"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        // The response type follows the mmbiz_png path segment, and its bytes must equal the stub
        // file.
        assertEquals("image/png", image.getMimeType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/mmbiz.png")), image.getData().readAllBytes());
    }
}
