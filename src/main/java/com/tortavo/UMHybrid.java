/*
 * Turns page links that carry a JSON call into Umeng event calls. execute strips the scheme prefix
 * and parses the rest as an object. For onEvent it sends the first argument as the event id, and
 * the optional second argument's members as string attributes. One instance is made lazily and
 * keeps the application context, not the caller's.
 */
package com.tortavo;

import android.content.Context;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面统计桥：页面以链接把友盟统计调用交给本地执行。
 * 链接形式（已解码）：umanalytics:{"functionName":"onEvent","arguments":["事件ID",{"属性":"值"}]}，
 * 属性对象可省略。其他链接不处理。
 */
public class UMHybrid {

    private static final String SCHEME = "umanalytics:";

    private static UMHybrid instance;

    private final Context mContext;

    private UMHybrid(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid(context);
        }
        return instance;
    }

    public void execute(String url, WebView webView) throws JSONException {
        // Other links return without effect, so callers may pass every URL here.
        if (!url.startsWith(SCHEME)) {
            return;
        }
        // The remainder must already be decoded JSON; anything unparsable throws JSONException to
        // the caller.
        JSONObject call = new JSONObject(url.substring(SCHEME.length()));
        if ("onEvent".equals(call.getString("functionName"))) {
            JSONArray arguments = call.getJSONArray("arguments");
            // optJSONObject gives null when index 1 is missing or is not an object, so
            // ["share_click"] takes the plain branch.
            JSONObject attributes = arguments.optJSONObject(1);
            if (attributes == null) {
                MobclickAgent.onEvent(mContext, arguments.getString(0));
            } else {
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, attributes.getString(key));
                }
                MobclickAgent.onEvent(mContext, arguments.getString(0), map);
            }
        }
    }
}
