/*
 * Lazily made singleton that gives a fixed server base URL from e and the on switch from f, which
 * starts true and is changed nowhere here.
 */
package com.xiaomi.metoknlp;

/**
 * Discovery settings: the server's base URL and the on switch.
 */
public class DiscoverySettings {

    private static final String URL_SERVER = "http://discover-host.example";

    private static DiscoverySettings a = null;

    private boolean b = true;

    public static DiscoverySettings a() {
        if (a == null) a = new DiscoverySettings();
        return a;
    }

    public String e() {
        return URL_SERVER;
    }

    public boolean f() {
        return this.b;
    }
}
