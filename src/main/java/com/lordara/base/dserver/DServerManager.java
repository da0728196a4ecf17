/*
 * Runs an embedded NanoHTTPD server on port 8989 that hands each request to the responder
 * registered for its exact URI, falling back to a default one. init must run before register,
 * unregister or any request, since they use the map it creates. stop shuts the server down,
 * releases every responder and drops the map, so init is needed again before reuse.
 */
package com.lordara.base.dserver;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.lordara.base.version.vdserver.VersionListServer;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public enum DServerManager {

    INSTANCE;

    // NanoHTTPD 监听端口
    private static final int PORT = 8989;

    private ArrayMap<String, DResponder> mDRespMap;
    private DefaultResponder mDefaultDRes;
    private HttpServer mHttpServer;

    DServerManager() {

    }

    public void init(Context context) {
        mDRespMap = new ArrayMap<>(2);

        if (mDefaultDRes == null) {
            mDefaultDRes = new DefaultResponder();
        }

        DResponder[] resps = {
                mDefaultDRes,
                new VersionListServer(context)
        };
        register(resps);
    }

    public void register(DResponder... resps) {
        for (DResponder resp : resps) {
            // A responder whose URI is already registered replaces the earlier one.
            mDRespMap.put(resp.getUri(), resp);
        }
    }

    public void unregister(DResponder... resps) {
        for (DResponder resp : resps) {
            mDRespMap.remove(resp.getUri());
        }
    }

    public boolean isAlive() {
        return mHttpServer != null && mHttpServer.isAlive();
    }

    public void start() {
        // Does nothing if a server already exists; on failure the field is reset so that a later
        // start can retry.
        if (mHttpServer == null) {
            try {
                mHttpServer = new HttpServer(PORT);
                mHttpServer.start();
                Log.e("ServeManager", "PORT:" + PORT);
            } catch (IOException e) {
                e.printStackTrace();
                mHttpServer = null;
            }
        }
    }

    public void stop() {
        if (mHttpServer != null) {
            mHttpServer.stop();
            mHttpServer = null;
        }
        if (mDRespMap != null && !mDRespMap.isEmpty()) {
            int i, size;
            size = mDRespMap.size();
            DResponder responder;
            for (i = 0; i < size; i++) {
                // Responders are released only here when the manager stops, not by unregister.
                responder = mDRespMap.valueAt(i);
                responder.release();
            }
            mDRespMap.clear();
            mDRespMap = null;
        }
    }


    private class HttpServer extends NanoHTTPD {

        public HttpServer(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            // Every reply starts as an empty 200 text/plain response that allows any origin and no
            // caching; the responders fill in the body.
            Response response = newFixedLengthResponse(Response.Status.OK, "text/plain", "");
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.addHeader("Cache-Control", "no-cache");
            String uri = session.getUri();

            int i;
            String key;
            int respSize = mDRespMap.size();
            for (i = 0; i < respSize; i++) {
                key = mDRespMap.keyAt(i);
                // URIs match exactly, so "/list/" does not match "/list" and goes to the default.
                if (TextUtils.equals(key, uri)) {
                    return mDRespMap.get(key).respond(session, response);
                }
            }
            return mDefaultDRes.respond(session, response);
        }

    }
}
