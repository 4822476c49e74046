/*
 * Sends one form POST on a worker thread. The constructor only stores url, body and callback. Once
 * the thread is started, run writes the body as UTF-8, reads the whole reply and calls the
 * callback on that same worker thread, not on the caller's. Any exception along the way is only
 * logged, including the one getInputStream throws for an HTTP error status.
 */
package com.Solralor.SolralorUtils;

import android.util.Log;

import com.Solralor.SolraLorConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form (already "a=b&c=d") to the url on its own thread and hands the reply body to the
 * callback there. A failed request hands an empty string.
 */
public class AsyncToServer extends Thread {
    private String url;
    private String param;
    private IServerCallback callback;

    public AsyncToServer(String url, String param, IServerCallback callback) {
        this.url = url;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(param.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read gives -1 at the end of the stream, which ends the loop; each pass keeps
                // only the n bytes just read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                result = body.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.i(SolraLorConfig.UnityTAG, "post to server fail, log: " + e.toString());
        }
        callback.onServerCallback(result);
    }
}
