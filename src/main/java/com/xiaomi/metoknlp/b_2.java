package com.xiaomi.metoknlp;

/**
 * Discovery settings: the server's base URL and the on switch.
 */
public class b_2 {

    private static final String URL_SERVER = "http://discover-host.example";

    private static b_2 a = null;

    private boolean b = true;

    public static b_2 a() {
        if (a == null) a = new b_2();
        return a;
    }

    public String e() {
        return URL_SERVER;
    }

    public boolean f() {
        return this.b;
    }
}
