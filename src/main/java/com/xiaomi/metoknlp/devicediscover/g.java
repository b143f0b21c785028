/*
 * Runs a message loop on its own thread. The receiver and a post the live connectivity state to o
 * as what 2. b fires h.c only on a change from disconnected to connected, so repeated connected
 * broadcasts trigger once. b registers the receiver, c unregisters it, and d ends the thread.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

/**
 * Watches connectivity on its own thread, which drives o, and tells its listener h when the device
 * becomes connected. a() checks now: what 1 forgets the last state (setConnected), what 2 reports the
 * current one to b(boolean).
 */
class g {

    private final Context a;

    private final HandlerThread e = new HandlerThread("devicediscover");

    private final o f;

    private h g = null;

    private boolean h = false;

    private final BroadcastReceiver i = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity is read on the broadcast's thread, the main thread, and only the result
            // is handed to o.
            g.this.f.obtainMessage(2, g.this.e()).sendToTarget();
        }
    };

    g(Context context) {
        this.a = context;
        this.e.start();
        // The looper exists only after the thread starts, so o is made after start.
        this.f = new o(this, this.e.getLooper());
    }

    void setConnected(boolean connected) {
        this.h = connected;
    }

    private Boolean e() {
        NetworkInfo info = ((ConnectivityManager) this.a.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network counts as disconnected.
        return info != null && info.isConnected();
    }

    void a(h listener) {
        this.g = listener;
    }

    void a() {
        // What 1 is queued first so the old state is cleared before the fresh one is judged; a
        // connected device then always counts as a change.
        this.f.sendEmptyMessage(1);
        this.f.obtainMessage(2, e()).sendToTarget();
    }

    /** Tells the listener when the device has become connected. */
    void b(boolean connected) {
        // Example: h false with connected true gives changed true; a second true gives false, so
        // the listener is not called again.
        boolean changed = connected && !this.h;
        this.h = connected;
        if (changed && this.g != null)
            this.g.c();
    }

    void b() {
        this.a.registerReceiver(this.i, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void c() {
        this.a.unregisterReceiver(this.i);
    }

    void d() {
        this.e.quit();
    }
}
