/*
 * Builds the report in one JSON object. Each setter puts one key, and the chainable ones return
 * this, so calls can be strung together before a wraps the object in c. Putting again under the
 * same key replaces the value.
 */
package com.xiaomi.metoknlp.devicediscover;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.TimeZone;

/**
 * The discovery report. The setters fill it; a() gives its builder c, whose a() is the JSON of all
 * of it.
 */
class d {

    private final JSONObject a = new JSONObject();

    /**
     * Turns the checked JSONException from put into an unchecked one, so no setter has to declare
     * it.
     */
    private d put(String key, Object value) {
        try {
            this.a.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    d a(String model) {
        return put("model", model);
    }

    d b(String osVersion) {
        return put("os", osVersion);
    }

    d c(String udid) {
        return put("udid", udid);
    }

    d e(String appId) {
        return put("appId", appId);
    }

    d f(String appKey) {
        return put("appKey", appKey);
    }

    d a(long time) {
        return put("time", time);
    }

    d b(TimeZone timeZone) {
        return put("timezone", timeZone.getID());
    }

    void g(String gateway) {
        put("gateway", gateway);
    }

    void h(String gatewayMac) {
        put("gatewayMac", gatewayMac);
    }

    void a(List<String> neighbours) {
        put("neighbours", new JSONArray(neighbours));
    }

    void d(String realIp) {
        put("realip", realIp);
    }

    /**
     * c shares this object, so setter calls made afterwards still show in c's JSON.
     */
    c a() {
        return new c(this.a);
    }
}
