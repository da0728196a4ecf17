/*
 * Gathers static helpers for setting up OkHttp requests. Methods that take an OkHttpClient.Builder
 * configure it and return that same builder, so they can be chained before build. The URL helpers
 * normalise and check strings before they reach HttpUrl.
 */
package com.lordara.base.util;

import android.os.Looper;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    public static final MediaType mediaTypeJson = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType mediaTypeText = MediaType.parse("text/plain; charset=utf-8");

    public static String ensureHttpScheme(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }

        return url;
    }

    public static OkHttpClient.Builder setTimeouts(OkHttpClient.Builder builder, int timeout) {
        // The same millisecond value applies to connect, write and read; 5000 gives each of them 5
        // seconds.
        return builder
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    public static boolean isValidUrl(String url) {
        // HttpUrl.parse returns null without an http or https scheme, so "example.com" fails
        // unless ensureHttpScheme ran first.
        return !ValueUtils.isBlank(url) && HttpUrl.parse(url) != null;
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null and so false.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    // Uses the platform's default server certificate and host name checks.
    public static OkHttpClient.Builder trustAllSsl(OkHttpClient.Builder builder) {
        try {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory())
                        .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return builder;

    }

}
