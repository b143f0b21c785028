/*
 * Static helpers that read the ids the report needs. Each takes the Context and queries system
 * services or the manifest anew on every call, keeping no state. Addresses come from the Wi-Fi
 * manager as packed ints and are formatted to dotted text, with zero taken to mean none.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;

/**
 * Ids from the Context: the gateway's and the device's own addresses (Wi-Fi), the udid and the
 * app's discovery id and key (manifest meta-data).
 */
class j {

    static final String META_APP_ID = "DISCOVER_APP_ID";
    static final String META_APP_KEY = "DISCOVER_APP_KEY";

    private static WifiManager e(Context context) {
        // The Wi-Fi service is taken from the application context, whatever kind of Context the
        // caller passes.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The device's own address, null when it has none. */
    static String b(Context context) {
        int ip = e(context).getConnectionInfo().getIpAddress();
        // formatIpAddress reads the int low byte first, the order in which WifiManager packs it.
        return ip == 0 ? null : Formatter.formatIpAddress(ip);
    }

    /** The gateway's address, null when there is none. */
    static String c(Context context) {
        int ip = e(context).getDhcpInfo().gateway;
        return ip == 0 ? null : Formatter.formatIpAddress(ip);
    }

    static String d(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** type 1: the app's id, 2: its key; null when not set. */
    static String a(Context context, int type) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Any type other than 1 reads the key; missing meta-data or a missing key yields null.
            return meta == null ? null : meta.getString(type == 1 ? META_APP_ID : META_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
