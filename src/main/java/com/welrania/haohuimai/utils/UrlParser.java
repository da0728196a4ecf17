/*
 * Splits a URL string into public fields by peeling parts off the end. After the scheme it removes
 * the fragment at the first #, then the query at the first ?, then the path at the first /, then
 * the user info before the first @, leaving host and port. Cutting the path before the user info
 * keeps an @ inside the path from being read as user info. Fields are not cleared between parse
 * calls.
 */
package com.welrania.haohuimai.utils;

public class UrlParser {
    public String scheme;
    public String username;
    public String password;
    public String path;
    public String fragment;
    public String host;
    public short port;
    public String[] pathSegments = new String[0];
    public QueryParam[] queryParams = new QueryParam[0];

    public boolean parse(String url) {
        boolean result = false;
        int index = url.indexOf("://");
        // Without :// nothing is parsed and false is returned.
        if (index == -1) {
            result = false;
        } else {
            scheme = url.substring(0, index);
            index += 3;

            String remaining = url.substring(index);

            index = remaining.indexOf("#");
            if (index != -1) {
                fragment = remaining.substring(index + 1);
                remaining = remaining.substring(0, index);
            }

            index = remaining.indexOf("?");
            if (index != -1) {
                String query = remaining.substring(index + 1);
                parseQuery(query);
                remaining = remaining.substring(0, index);
            }

            index = remaining.indexOf("/");
            if (index != -1) {
                String path = remaining.substring(index + 1);
                parsePath(path);
                remaining = remaining.substring(0, index);
            }

            index = remaining.indexOf("@");
            if (index != -1) {
                String userInfo = remaining.substring(0, index);
                parseUserInfo(userInfo);
                remaining = remaining.substring(index + 1);
            }
            parseHost(remaining);
            result = true;
        }
        return result;
    }

    public void parseQuery(String _query) {
        String[] splits = _query.split("&");
        queryParams = new QueryParam[splits.length];
        for (int i = 0; i < splits.length; i++) {
            // Only the text between the first and second = is kept as the value, and a name with
            // no = gets a null value; for example a=1&b yields a:1 and b:null.
            String[] pair = splits[i].split("=");
            QueryParam qp = new QueryParam();
            queryParams[i] = qp;
            qp.name = pair[0];
            if (pair.length > 1)
                qp.value = pair[1];
        }
    }

    public void parsePath(String _path) {
        // The leading / was cut off in parse and is put back here; for a/b the segments are a and
        // b.
        path = "/" + _path;
        pathSegments = _path.split("/");
    }

    public void parseUserInfo(String _userInfo) {
        String[] splits = _userInfo.split(":");
        username = splits[0];
        if (splits.length > 1) {
            password = splits[1];
        }
    }

    public void parseHost(String _hostAndPort) {
        String[] splits = _hostAndPort.split(":");
        host = splits[0];
        if (splits.length > 1) {
            // Short.parseShort throws NumberFormatException for non-numeric ports or ones above
            // 32767.
            port = Short.parseShort(splits[1]);
        }
    }

    public class QueryParam {
        public String name;
        public String value;
    }
}
