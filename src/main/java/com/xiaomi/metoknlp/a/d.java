/*
 * Returns the user-visible release string from Build.VERSION.RELEASE.
 */
package com.xiaomi.metoknlp.a;

import android.os.Build;

public class d {

    /** The OS version. */
    public static String b() {
        return Build.VERSION.RELEASE;
    }
}
