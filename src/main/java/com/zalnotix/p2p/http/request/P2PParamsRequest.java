/*
 * Sends one GET to the P2P source endpoint and returns the decoded DownloadParams, or null on any
 * failure. Device info and the file's source info are each encrypted with encryptParamV2, so each
 * gets its own random prefix, and they are sent as the query values i and e. The body is decrypted
 * with the type-2 key and parsed by HttpCipher.
 */
package com.zalnotix.p2p.http.request;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.http.HttpCipher;
import com.zalnotix.p2p.http.bean.BoxIDInfo;
import com.zalnotix.p2p.http.bean.DownloadParams;
import com.zalnotix.p2p.http.bean.SourceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class P2PParamsRequest {

    private static final String TAG = "HttpStateRequest";

    private static final String DEBUG_API = "http://192.168.1.199/v2/p2p/source";
    private static final String DOMESTIC_API = "http://p2p.service.example/v2/p2p/source";

    private final BoxIDInfo mBoxInfo;
    private final SourceInfo sourceInfo;
    /**
     * getUrl sets this at the start of each execute, so the debug switch is checked on every
     * request.
     */
    private String mApi;

    public P2PParamsRequest(Context context, String fileID, long handle, int rate, int count) {
        mBoxInfo = BoxIDInfo.newInstance(context);
        sourceInfo = new SourceInfo(fileID, handle, rate, count);
    }

    private void getUrl() {
        boolean isDebug = P2PDownloader.INSTANCE.getDebug();
        LogManager.debug(TAG, "isDebug: " + isDebug);
        if (isDebug) {
            mApi = DEBUG_API;
        } else {
            mApi = DOMESTIC_API;
        }
    }

    public DownloadParams execute() {
        DownloadParams response = null;
        getUrl();
        HttpURLConnection conn = null;
        BufferedReader in = null;
        StringBuilder url = new StringBuilder();
        String encryptBoxInfo = null;
        String encryptSourceInfo = null;
        try {
            // 加密参数
            encryptBoxInfo = HttpCipher.encryptParamV2(mBoxInfo);
            encryptSourceInfo = HttpCipher.encryptParamV2(sourceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If either encryption threw, the URL stays empty, new URL fails below, and the catch
        // makes the method return null. The encrypted values are appended as returned, with no URL
        // encoding.
        if (encryptBoxInfo != null && encryptSourceInfo != null) {
            url.append(mApi).append("?")
                    .append("i=").append(encryptBoxInfo).append("&")
                    .append("e=").append(encryptSourceInfo);
        }

        try {
            URL requestUrl = new URL(url.toString());
            LogManager.debug(TAG, "url: " + requestUrl);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestMethod("GET");
            conn.connect();

            LogManager.debug(TAG, "http " + sourceInfo.fileID + "'s code: " + conn.getResponseCode());
            // Only status 200 is read; any other status leaves response null.
            if (conn.getResponseCode() == 200) {

                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so a multi-line body reaches the decryptor as one
                // joined line.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                LogManager.debug(TAG, "http response: " + sb.toString());
                response = (DownloadParams) HttpCipher.decryptResponseV2(sb.toString(), DownloadParams.class);
                // If decryption or parsing yields null, this toJson call throws, and the catch
                // turns it into a null return.
                LogManager.debug(TAG, "http 解密后: " + response.toJson());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogManager.warn(TAG, "http " + sourceInfo.fileID + "'s request Exception " + e.toString());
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
