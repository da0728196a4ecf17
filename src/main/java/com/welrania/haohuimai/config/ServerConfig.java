package com.welrania.haohuimai.config;

/**
 * Static settings; only the host is ever set here.
 */
public class ServerConfig {

    private static String host = "";

    private static String channel = "";

    private static String apiKey = "";

    public static void setHost(String host) {
        ServerConfig.host = host;
    }

}
