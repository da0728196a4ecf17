/*
 * Lazily creates one shared map and returns that same instance on each call; entries put into it
 * are sent with every DplusReporter event.
 */
package com.welrania.haohuimai.utils.reporter;

import java.util.HashMap;

public class CommonParams {

    private static HashMap<String, Object> params;

    public static HashMap<String, Object> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

}
