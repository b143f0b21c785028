/*
 * Receives the WeChat SDK's login callback and turns an authorization code into a HomeActivity
 * launch. onCreate hands the incoming intent to the shared API object, which calls back onResp; on
 * success the code is exchanged over HTTP for an access token and openid, these fetch the user
 * profile, and the profile is forwarded. Every failure path shows a toast and finishes the
 * activity.
 */
package com.tortavo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.tortavo.MyApplication;
import com.tortavo.act.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking must be paired: onResume here with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // handleIntent dispatches the intent to this activity's onReq or onResp.
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only login (SendAuth) responses are handled; other response types are ignored.
        if (baseResp instanceof SendAuth.Resp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) baseResp).code;
                    getAccessToken(code);
                    break;
                // User cancel and every other error code share the default branch, which shows a
                // toast and closes.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                default:
                    Toast.makeText(this, "请授权微信登陆", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }

    private void getAccessToken(String code) {
        // First of two chained GETs: the one-time code is exchanged for an access token and
        // openid, which the success callback passes to getUserInfo.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + MyApplication.WX_APP_ID + "&secret=" + MyApplication.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException if a key is absent, as in an error body with
                    // no access_token; that leads to the catch branch below.
                    String access_token = object.getString("access_token");
                    String openid = object.getString("openid");
                    getUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyApplication.getInstance(), "请授权微信登陆", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyApplication.getInstance(), "网络错误,请检查手机网络设置", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                finish();
            }

            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    private void getUserInfo(String access_token, String openid) {
        // Second GET: fetches the profile JSON, whose raw text becomes the payload handed to
        // HomeActivity.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String openid = object.getString("openid");
                    // The openid comes from the profile response rather than the token response;
                    // commit() writes it to preferences synchronously before the login continues.
                    getSharedPreferences("wx_open_id", MODE_PRIVATE).edit().putString("WX_OPEN_ID", openid).commit();
                    wxLogin(openid, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyApplication.getInstance(), "网络错误,请检查手机网络设置", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyApplication.getInstance(), "网络错误,请检查手机网络设置", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                finish();
            }

            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    private void wxLogin(String open_id, String result) {
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("openId", open_id);
        // The raw profile JSON is Base64-encoded with the URL-safe alphabet; because NO_WRAP is
        // not set, the encoded text can contain line breaks.
        mBundle.putString("json", new String(Base64.encode(result.getBytes(), Base64.URL_SAFE)));
        // The "uid" extra carries the value from MyApplication.getChannel, not a user id from the
        // profile.
        mBundle.putString("uid", MyApplication.getChannel(this));
        intent.putExtras(mBundle);
        startActivity(intent);
        // Finishing removes this callback activity so that going back from HomeActivity does not
        // return to it.
        finish();
    }
}
