/*
 * Builds a URL-encoded form body from name, value pairs and posts it to the host and port
 * ConfigStore holds, plus the given path. The reply body is parsed as one JSON object. Any status
 * other than 200 throws IOException, as do connection and read failures; bad JSON throws
 * JSONException.
 */
package cn.alrilia.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.alrilia.sdk.ConfigStore;

/**
 * Posts form parameters to the verification server named in ConfigStore and reads its JSON answer.
 */
public final class CiaHttp {

    /**
     * params holds name, value pairs; a null value is left out.
     */
    public static JSONObject post(String path, String... params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time, and an odd last name has no value and is dropped. Example:
        // a, 1, b, null, c, "x y" gives a=1&c=x+y.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        URL url = new URL("http://" + ConfigStore.getServerHost() + ":" + ConfigStore.getServerPort() + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // Both waits are capped at 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until end of stream, 4096 bytes at a time.
            while ((n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            // Runs on success and on every throw above.
            conn.disconnect();
        }
    }
}
