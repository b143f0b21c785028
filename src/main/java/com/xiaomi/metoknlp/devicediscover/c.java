/*
 * Wraps the report's JSON object as given; a returns that same object, not a copy.
 */
package com.xiaomi.metoknlp.devicediscover;

import org.json.JSONObject;

/**
 * The report d in JSON form: a() is the JSON object of all of its fields.
 */
class c {

    private final JSONObject a;

    c(JSONObject report) {
        this.a = report;
    }

    JSONObject a() {
        return this.a;
    }
}
