package com.brilavan.core.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain blocking HTTP client (HttpURLConnection); call it off the main thread.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 10000;

    /**
     * The status code and the body (UTF-8) of one answer.
     */
    public static class Response {
        private final int code;
        private final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        /** The HTTP status code, or -1 when no answer came (I/O error). */
        public int getCode() {
            return code;
        }

        /** The body; for a status of 400 or more, the error body; "" when none or on an I/O error. */
        public String getBody() {
            return body;
        }
    }

    /**
     * A GET of the URL. Never throws on I/O errors: the answer then has code -1 and an empty body.
     */
    public Response get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, in == null ? "" : readAll(in));
        } catch (IOException e) {
            return new Response(-1, "");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
