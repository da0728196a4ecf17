package com.lordara.base.version.vdserver;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Holds the shared list and broadcasts the whole list after every add or remove.
 */
public enum  VDRespManager {
    INSTANCE;
    public static final String ACTION_VD_LIST =  "com.lordara.base.ACTION_VD_LIST";
    /**
     * Appended to the package name: the signature permission (declared in the manifest) that a
     * sender of ACTION_VD_LIST must hold for VersionListServer to take its list.
     */
    public static final String PERMISSION_VD_LIST = ".permission.VD_LIST";

    private Intent intent;
    private Context mContext;
    /**
     * Static, so the list is shared process-wide and only cleared by init.
     */
    private static volatile ArrayList<VDResult.VDInfo> mVDInfos = new ArrayList<>();

    public void add(VDResult.VDInfo... vdInfos) {
        Collections.addAll(mVDInfos, vdInfos);
        // Requires init to have run first; otherwise intent and context are null here.
        sendBroadcast();
    }


    public void remove(VDResult.VDInfo... vdInfos) {
        // Removal relies on equals, which VDInfo does not override, so only the same instances are
        // removed.
        mVDInfos.removeAll(Arrays.asList(vdInfos));
        sendBroadcast();
    }

    public void init(Context context) {
        mContext = context;
        if (intent == null) intent = new Intent(ACTION_VD_LIST);
        mVDInfos.clear();
    }


    private void sendBroadcast() {
        intent.putParcelableArrayListExtra("list", mVDInfos);
        mContext.sendBroadcast(intent);
    }
}
