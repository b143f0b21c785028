/*
 * One-shot task. doInBackground reads the whole body of the first URL as UTF-8 and trims it.
 * onPostExecute, on the main thread, hands the result to n's handler as what 3. Any exception,
 * including the one getInputStream throws on an HTTP error status, becomes null.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs its URL off the main thread and posts the answer (null on failure) to n as what 3.
 */
class k extends AsyncTask<String, Void, String> {

    private final n a;

    k(n owner) {
        this.a = owner;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Loops until read returns -1; with a non-empty buffer a read never returns 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8").trim();
            } finally {
                // disconnect runs even when reading fails, after try-with-resources has closed the
                // stream.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        this.a.handler.obtainMessage(3, result).sendToTarget();
    }
}
