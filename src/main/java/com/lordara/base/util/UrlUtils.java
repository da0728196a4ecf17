/*
 * Parses URL strings with java.net.URL to get the path and query parameters; malformed URLs give
 * an empty path or an empty map instead of throwing.
 */
package com.lordara.base.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    private final static int[] EMPTY_INTS = {};

    public static int[] emptyIntArray() {
        return EMPTY_INTS;
    }

    public static String getPath(String url) {
        String path = null;
        try {
            path = (new URL(url)).getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path == null ? "" : path;
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            URL theURL = new URL(url);
            String query = theURL.getQuery();
            if (query != null) {
                // Pairs without exactly one '=' are dropped, so "a=1&b&c=2=3" keeps only a=1;
                // values are not URL-decoded, and a repeated key keeps its last value.
                String[] querys = query.split("&");
                for (String q : querys) {
                    String[] kvs = q.split("=");
                    if (kvs.length == 2) {
                        params.put(kvs[0], kvs[1]);
                    }
                }
            }
        } catch (MalformedURLException e) {
            // Ignore
        }
        return params;
    }

    /**
     * True only when at least one well-formed key=value pair exists, so a query of just "flag"
     * counts as none.
     */
    public static boolean hasQuery(String url) {
        return !parseQuery(url).isEmpty();
    }
}
