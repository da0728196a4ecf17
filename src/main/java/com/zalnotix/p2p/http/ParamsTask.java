/*
 * Fetches download parameters for one file on a background thread. Back on the main thread, it
 * stores the returned interval in P2PDownloader's map and registers each listed peer through
 * javaP2PAPI.addPeer.
 */
package com.zalnotix.p2p.http;

import android.content.Context;
import android.os.AsyncTask;

import com.cyviria.p2p.javaP2PAPI;
import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.http.bean.DownloadParams;
import com.zalnotix.p2p.http.request.P2PParamsRequest;

public class ParamsTask extends AsyncTask<Void, Void, DownloadParams> {

    private static final String TAG = "HttpStateRequest";

    private Context context;
    private String fileID;
    private int netSpeed;
    private int count;

    public ParamsTask(Context context, String fileID, int netSpeed, int count) {
        this.context = context;
        this.fileID = fileID;
        this.netSpeed = netSpeed;
        this.count = count;
    }

    @Override
    protected DownloadParams doInBackground(Void... params) {
        // netSpeed is passed as the rate argument. javaP2PAPI.handle is read when the task runs,
        // not when it is constructed.
        return new P2PParamsRequest(context, fileID, javaP2PAPI.handle, netSpeed, count).execute();
    }

    @Override
    protected void onPostExecute(DownloadParams result) {
        boolean flag = false;
        if (result != null) {
            flag = true;
            LogManager.debug(TAG, "DownloadParams: " + fileID + " - " + result.toJson());
            P2PDownloader.INSTANCE.putIntervalTimeMap(fileID, result.interval);
            // A failing peer or a null list ends the loop through the catch, and peers already
            // added stay added.
            try {
                for (DownloadParams.PeerList peerList : result.list) {
                    LogManager.debug(TAG, "PeerID: " + javaP2PAPI.addPeer(fileID, peerList.id, peerList.ip, peerList.port, peerList.agent, peerList.nat) + " - " + peerList.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.debug(TAG, "PeerID Exception: " + e.toString());
            }
        }

        // flag only shows whether a response arrived, not whether any peer was added.
        LogManager.debug(TAG, "result:　" + flag);
    }
}
