package com.zalnotix.p2p.http.request;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.http.HttpCipher;
import com.zalnotix.p2p.http.bean.HttpStateParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET of the tracker session state of a file (http://trackIp:port/RfpSess/fileId), answered as
 * plain JSON; null on any failure.
 */
public class HttpStateRequest {

    private static final String TAG = "HttpStateRequest";

    private final String mUrl;

    public HttpStateRequest(String url) {
        mUrl = url;
    }

    /**
     * Returns null on a non-200 status and on any exception while connecting, reading or decoding,
     * so callers must check for null.
     */
    public HttpStateParams execute() {
        HttpStateParams response = null;
        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Each phase waits at most 15 s, so a stalled tracker can block the caller about 30 s
            // in all. Run this off the main thread, where network calls throw.
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            // Asks the server not to keep the socket alive, in step with the disconnect in
            // finally.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestMethod("GET");
            conn.connect();

            // getResponseCode is cached after the first call, so the check below sends no second
            // request.
            LogManager.debug(TAG, "http " + mUrl + "'s code: " + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                response = (HttpStateParams) HttpCipher.decryptResponsePlain(sb.toString(), HttpStateParams.class);
            }
        } catch (Exception e) {
            LogManager.warn(TAG, "http " + mUrl + "'s request Exception " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
}
