package com.tortavo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tortavo.MyApplication;
import com.tortavo.act.HomeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;

import stubs.PageEngine;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** WeChat answers the login with errCode and code; the SDK hands the answer to onResp. */
    private static WXEntryActivity answer(int errCode, String code) {
        // Whatever IWXAPI method is called, the proxy reads args[0] as the Intent and args[1] as
        // the handler, rebuilds the SendAuth.Resp from the Intent's extras, hands it to onResp and
        // returns true.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((Intent) args[0]).getExtras()));
                    return true;
                });
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes the response in the SDK's extras layout, which the proxy reads back
        // through the Bundle constructor of SendAuth.Resp.
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void anAcceptedCodeLogsInOnTheHomeScreen() throws Exception {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, "c1");
        // The code exchange answers from another thread, so the main looper is pumped until the
        // activity has started a next activity.
        PageEngine.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        String openId = home.getStringExtra("openId");
        // The json extra is URL-safe Base64 of the user JSON. Its openid must equal the openId
        // extra and the value saved under WX_OPEN_ID.
        JSONObject user = new JSONObject(new String(Base64.decode(home.getStringExtra("json"), Base64.URL_SAFE)));
        assertEquals(openId, user.getString("openid"));
        assertEquals(openId, activity.getSharedPreferences("wx_open_id", Context.MODE_PRIVATE).getString("WX_OPEN_ID", null));
        assertEquals("zhengshi", home.getStringExtra("uid"));

        // Empties the request log and resets the static login flag, so the checks below see only
        // what HomeActivity does with this intent.
        StubServers.requests.clear();
        HomeActivity.isLogin = false;
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        PageEngine.await(() -> !StubServers.requests.isEmpty());
        assertTrue(HomeActivity.isLogin);
        // The first backend request must be a form POST to route.php with the three extras in this
        // order, and json URL-encoded on top of its Base64.
        assertEquals("POST /route.php openId=" + openId + "&json=" + URLEncoder.encode(home.getStringExtra("json"), "UTF-8")
                + "&uid=zhengshi", StubServers.requests.get(0));
    }

    @Test
    public void aCancelOrARefusedCodeEndsInAToast() throws Exception {
        WXEntryActivity cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // The cancel toast is already shown, and the activity already finishing, when setup()
        // returns; no wait is needed.
        assertEquals("请授权微信登陆", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        ShadowToast.reset();
        answer(BaseResp.ErrCode.ERR_OK, "");
        PageEngine.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请授权微信登陆", ShadowToast.getTextOfLatestToast());
    }
}
