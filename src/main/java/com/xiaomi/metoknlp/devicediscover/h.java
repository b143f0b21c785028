/*
 * Made per n. c posts what 1 on n's handler, so a restart runs on that handler's thread, not on
 * the caller's.
 */
package com.xiaomi.metoknlp.devicediscover;

import java.util.TimeZone;

/**
 * n's listener on g: c() restarts n's steps (what 1 on n's handler) when the device is connected.
 * a() and b() give the report's context-free values: the time it is made and the time zone.
 */
class h {

    final n a;

    h(n owner) {
        this.a = owner;
    }

    long a() {
        return System.currentTimeMillis();
    }

    TimeZone b() {
        return TimeZone.getDefault();
    }

    void c() {
        this.a.handler.sendEmptyMessage(1);
    }
}
