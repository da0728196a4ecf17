/*
 * Queries a state URL in the background, totals the peers it reports, and then starts a ParamsTask
 * for the same file on the executor that was passed in.
 */
package com.zalnotix.p2p.http;

import android.content.Context;
import android.os.AsyncTask;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.http.bean.HttpStateParams;
import com.zalnotix.p2p.http.request.HttpStateRequest;

import java.util.concurrent.ExecutorService;

public class HttpStateTask extends AsyncTask<String, Void, HttpStateParams> {

    private static final String TAG = "HttpStateRequest";
    private Context context;
    private String fileId;
    private ExecutorService mHttpExecutorService;

    public HttpStateTask(Context context, ExecutorService httpExecutorService) {
        this.context = context;
        this.mHttpExecutorService = httpExecutorService;
    }

    @Override
    protected HttpStateParams doInBackground(String... strings) {
        // Callers must pass at least three strings. They are joined with no separator to form the
        // URL, and the third one is kept as the file id for onPostExecute.
        fileId = strings[2];
        HttpStateRequest request = new HttpStateRequest(strings[0] + strings[1] + strings[2]);
        return request.execute();
    }
    
    @Override
    protected void onPostExecute(HttpStateParams result) {

        // count starts at the list size and drops by one for each null entry, while the rates of
        // non-null peers are added up. Peers [100, null, 50] give count 2 and rate 150. A null
        // result gives 0 and 0, and ParamsTask still runs.
        int count = result != null && result.peers != null && result.peers.size() > 0 ? result.peers.size() : 0;
        int rate = 0;
        if (result != null && result.peers != null && result.peers.size() > 0) {
            for (HttpStateParams.Peer peer : result.peers) {
                if (peer != null) {
                    rate += peer.recv.rate;
                } else {
                    count--;
                }
            }
        }
        LogManager.debug(TAG, "HttpStateParams: " + count + "/" + rate + " - " + (result != null ? result.toJson() : "null"));
        new ParamsTask(context, fileId, rate, count).executeOnExecutor(mHttpExecutorService);

    }
}
