/*
 * Serves the latest version list as JSON at "/version". The constructor registers a receiver that,
 * on each ACTION_VD_LIST broadcast, swaps in the list carried by the intent. respond wraps
 * whatever list is current in a VDResult and writes it with Gson. The receiver stays registered
 * until release is called.
 */
package com.lordara.base.version.vdserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;

import com.lordara.base.dserver.DResponder;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;

public class VersionListServer extends DResponder {

    private BroadcastReceiver receiver;
    /**
     * Null until the first broadcast arrives. Gson omits null fields by default, so the response
     * then has no list.
     */
    private ArrayList<VDResult.VDInfo> vdInfos;

    private final IntentFilter intentFilter = new IntentFilter(VDRespManager.ACTION_VD_LIST);

    private Context context;

    public VersionListServer(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case VDRespManager.ACTION_VD_LIST:
                        // Replaces the whole list rather than merging, so the latest broadcast
                        // alone decides what is served.
                        vdInfos = intent.getParcelableArrayListExtra("list");
                        break;
                }
            }
        };
        this.context = context;
        // Registered for the server's lifetime; release must be called to unregister it. Only a
        // sender holding the app's signature permission (its own processes) can replace the list.
        context.registerReceiver(receiver, intentFilter, context.getPackageName() + VDRespManager.PERMISSION_VD_LIST, null);
    }

    @Override
    public void release() {
        // Clearing the receiver makes a second release do nothing, instead of unregistering twice.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public String getUri() {
        return "/version";
    }

    @Override
    public NanoHTTPD.Response respond(NanoHTTPD.IHTTPSession iHTTPSession, NanoHTTPD.Response response) {
        VDResult vdResult = new VDResult();
        vdResult.list = vdInfos;
        // Each request serializes the list that is current at that moment.
        return writeText(response, new Gson().toJson(vdResult));
    }
}
