/*
 * The report string is the single argument, and nothing is returned to the sender.
 */
package com.xiaomi.metoknlp;

/**
 * Implemented by the Context handed to devicediscover.n: receives the discovery report as JSON.
 */
public interface DiscoveryListener {

    void a(String report);
}
