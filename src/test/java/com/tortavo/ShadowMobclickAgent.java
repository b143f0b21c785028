/*
 * Robolectric shadow that replaces MobclickAgent's onEvent and onPageStart with appends to one
 * static list. Each call is written as text such as "onEvent share_click {from=detail}". The list
 * lives across tests, so tests clear it before use.
 */
package com.tortavo;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Records the page and event calls that reach Umeng (registered in robolectric.properties). */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String id) {
        calls.add("onEvent " + id);
    }

    @Implementation
    protected static void onEvent(Context context, String id, Map<String, String> attributes) {
        calls.add("onEvent " + id + " " + attributes);
    }

    @Implementation
    protected static void onPageStart(String page) {
        calls.add("onPageStart " + page);
    }
}
