/*
 * Runs a device discovery as a step counter inside a single shared instance. a(Context) must be
 * called first because the later steps read the stored context; each call to c() then moves the
 * counter one state on and starts that step's work. The work in each step either calls back into
 * c() or sends messages to the handler b, which calls a(HashMap) or c() under the lock b. Step 4
 * is final: it reports the collected result to the stored context.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.metoknlp.DiscoveryListener;
import com.xiaomi.metoknlp.DiscoverySettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lazily created singleton returned by a(). Discovery advances one step each time c() is
 * called.
 */
public class n {

    /**
     * Base URL read from DiscoverySettings in i() each time step 3 starts.
     */
    private static String a = null;

    private static n i = null;

    private Context h = null;

    private g c = null;

    private h f = null;

    /**
     * Collects results through chained setters; the handler also uses it.
     */
    d e = new d();

    /**
     * Lock taken by b.handleMessage around all of its message handling.
     */
    Object b = new Object();

    /**
     * The task started in i(); it is kept so that step 4 and handler message 1 can cancel it.
     */
    k g = null;

    int step = 0;

    /**
     * Created in the constructor through Handler's no-argument constructor, so the first call to
     * a() must run on a thread with a Looper.
     */
    Handler handler = new b(this);

    /**
     * The instance is created on the first call without locking and then reused.
     */
    public static n a() {
        if (i == null) i = new n();
        return i;
    }

    /**
     * A null map does nothing. For a map {k1:v1, k2:v2} where j.b returns k2, k2 is removed and e
     * receives [v1]; an empty map after removal returns without advancing the step.
     */
    void a(HashMap<String, String> rst) {
        String str = null;
        if (rst != null) {
            str = j.c(this.h);
            if ((this.e != null) && (str != null)) {
                this.e.g(str);
                if (rst.containsKey(str))
                    this.e.h(rst.get(str));
            }
            str = j.b(this.h);
            if ((str != null) && (rst.containsKey(str)))
                rst.remove(str);
            if ((this.e == null) || (rst.size() <= 0))
                return;
            // Only a non-empty result moves discovery on from step 1.
            this.e.a(new ArrayList<String>(rst.values()));
            c();
        }
    }

    private void e() {
        // b's message 0 carries a HashMap back into a(HashMap).
        m.a(this.h, this.handler, 0);
    }

    private void f() {
        String udid = j.d(this.h);
        String apKey = j.a(this.h, 2);
        String id = j.a(this.h, 1);
        // If any id is missing, e is left unfilled; c() still calls e() because it tests only e
        // for null.
        if ((udid == null) || (apKey == null) || (id == null) || (this.e == null))
            return;
        this.e.a(Build.MODEL).b(com.xiaomi.metoknlp.a.d.b()).c(udid)
                .f(apKey).e(id).a(f.a())
                .b(f.b());
    }

    private void g() {
        // Advances again at once: at step 1, c() sets 2 and this call sets 3 and starts i(), so
        // step 2 is never left waiting.
        c();
    }

    private void h() {
        if ((this.step != 4) || (this.e == null))
            return;

        // The stored context must implement DiscoveryListener, or this cast throws.
        String str = this.e.a().a().toString();
        ((DiscoveryListener) this.h).a(str);
    }

    private void i() {
        this.g = new k(this);
        a = DiscoverySettings.a().e();
        StringBuffer buffer = new StringBuffer(a);
        buffer.append("/api/v2/realip");
        this.g.execute(new String[]{buffer.toString()});
    }

    /**
     * Must come before the first c(), since f(), e() and h() read the stored context.
     */
    public void a(Context context) {
        this.h = context;
        this.f = new h(this);
        this.c = new g(context);
        this.c.b();
        this.c.a(this.f);
    }

    /**
     * Nulling c makes repeated calls harmless, and d() becomes a no-op afterwards.
     */
    public void b() {
        if (this.c != null) {
            this.c.c();
            this.c.d();
            this.c = null;
        }
        this.f = null;
    }

    // Advances the discovery one step per call: 0 -> 1 -> 2 -> 3 -> 4.
    void c() {
        // While DiscoverySettings.a().f() is false, the call is a no-op and the step stays as it is.
        if (!DiscoverySettings.a().f())
            return;

        switch (this.step) {
            case 0:
                this.step = 1;
                f();
                if (this.e == null)
                    break;
                e();
                break;
            case 1:
                this.step = 2;
                g();
                break;
            case 2:
                this.step = 3;
                i();
                break;
            case 3:
                this.step = 4;
                // g is non-null here because i() set it when the step became 3.
                this.g.cancel(true);
                this.g = null;
                // There is no case for 4, so later calls to c() leave the step at 4.
                h();
                break;
        }
    }

    public void d() {
        // Does nothing until a(Context) has created c, or after b() has cleared it.
        if (this.c == null)
            return;
        this.c.a();
    }
}
