/*
 * Reads the kernel's ARP table on a new thread and posts one message with the given what, whose
 * obj is the map, or null when the file cannot be read. Each line after the header is split on
 * whitespace. Rows whose hardware address is all zeros are dropped, and a repeated address keeps
 * its last row.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the neighbour table off the main thread and sends it to a handler as a map of address to
 * hardware address.
 */
class m {

    static String a = "/proc/net/arp";

    static void a(Context context, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> table = new HashMap<String, String>();
                try (BufferedReader reader = new BufferedReader(new FileReader(a))) {
                    reader.readLine(); // header
                    for (String line; (line = reader.readLine()) != null; ) {
                        // IP address, HW type, Flags, HW address, Mask, Device
                        String[] fields = line.trim().split("\\s+");
                        // At least four fields are needed so that fields[3] exists; a six-field
                        // row maps its first field to its fourth.
                        if (fields.length >= 4 && !"00:00:00:00:00:00".equals(fields[3])) {
                            table.put(fields[0], fields[3]);
                        }
                    }
                } catch (IOException e) {
                    // A failure partway through discards what was read, so the receiver gets null
                    // rather than a partial map.
                    table = null;
                }
                handler.obtainMessage(what, table).sendToTarget();
            }
        }).start();
    }
}
