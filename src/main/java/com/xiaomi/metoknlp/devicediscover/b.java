/*
 * Handles messages for one n instance on the thread that created it, holding n's lock object while
 * it works. Message 0 passes a map to n.a(HashMap), 1 restarts the step sequence, and 3 passes an
 * optional string to the d object before advancing; other codes are ignored.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class b extends Handler {

    final n a;

    b(n owner) {
        this.a = owner;
    }


    @Override
    @SuppressWarnings({"unchecked"})
    public void handleMessage(Message message) {
        // Synchronizes on n.b, the lock shared with the owner.
        synchronized (this.a.b) {
            switch (message.what) {
                case 0:
                    this.a.a((HashMap<String, String>) message.obj);
                    break;
                case 1:
                    // Resetting to 0 before c() restarts discovery: for example, from step 3 this
                    // sets 0, cancels the running k, and c() then moves to step 1 and reruns f()
                    // and e().
                    this.a.step = 0;
                    if (this.a.g != null)
                        this.a.g.cancel(true);
                    this.a.c();
                    break;
                case 3:
                    if (message.obj != null) {
                        String content = (String) message.obj;
                        if (this.a.e != null)
                            this.a.e.d(content);
                    }
                    this.a.c();
                    break;
            }
        }
    }
}
