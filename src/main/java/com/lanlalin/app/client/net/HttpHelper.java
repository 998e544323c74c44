/*
 * Runs plain HTTP GET requests through HttpURLConnection for two callers: fetch collects the body
 * in memory and download streams it into a file. Both go through copyResponse and report failure
 * as null or false instead of throwing. The class also URL-encodes query text as UTF-8.
 */
package com.lanlalin.app.client.net;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's HTTP helper.
 */
public final class HttpHelper {

    /**
     * Fetch a URL.
     *
     * @param url The URL.
     * @return The response body, or null when the request fails.
     */
    public static byte[] fetch(String url) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // copyResponse returns false on an IO error or a non-200 status, so any partly filled
        // buffer is dropped and null is returned.
        return copyResponse(url, output) ? output.toByteArray() : null;
    }

    /**
     * URL-encode a text.
     *
     * @param text The text, or null for none.
     * @return The encoded text.
     */
    public static String encode(String text) {
        try {
            // Null becomes the empty string, so callers can concatenate the result without
            // checking for null.
            return text == null ? "" : URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException ue) {
            return text;
        }
    }

    /**
     * Download a URL to a file.
     *
     * @param url  The URL.
     * @param path The path of the file.
     * @return True on success.
     */
    public static boolean download(String url, String path) {
        // Opening the stream creates or truncates the file before any request is made;
        // try-with-resources closes it on every path.
        try (OutputStream output = new FileOutputStream(path)) {
            return copyResponse(url, output);
        } catch (IOException ie) {
            return false;
        }
    }

    // Copy the response body of a successful request to the output.
    private static boolean copyResponse(String url, OutputStream output) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 000 ms; a timeout surfaces as an IOException and so as false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, such as 201 or 304, counts as failure, and nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream input = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // Loops until read returns -1 at end of stream; the test > 0 also stops on a zero
            // return.
            for (int n; (n = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
            input.close();
            return true;
        } catch (IOException ie) {
            return false;
        } finally {
            // disconnect runs after success, after failure and after the early return alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
