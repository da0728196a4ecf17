/*
 * Failure event with action id 6 that takes a snapshot of the external and internal cache sizes in
 * KB, whether each cache is writable, and a reason string.
 */
package com.lordara.base.version.udp.event;

import android.content.Context;

import com.lordara.base.version.helper.UpdateFileUtils;

public class DownloadFail extends BaseEvent{
    boolean sdusability;
    boolean datausability;
    int sdsize;
    int datasize;
    String reason;
    /**
     * All values are read here, so they describe storage at the moment the event is built.
     */
    public DownloadFail(Context context,String reason){
        sdsize = UpdateFileUtils.getExternalCacheSizeKb(context);
        datasize = UpdateFileUtils.getInternalCacheSizeKb(context);
        sdusability =  UpdateFileUtils.isExternalCacheWritable(context);
        datausability =  UpdateFileUtils.isInternalCacheWritable(context);
        this.reason = reason;
    }
    @Override
    public int actionId() {
        return 6;
    }
}
