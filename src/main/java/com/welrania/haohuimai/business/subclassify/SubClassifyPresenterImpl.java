/*
 * Fetches the sub-category list and paged product lists over HTTP and hands each result to the
 * view, or null when the request fails. Each request id stays in pendingRequests from execution
 * until its callback fires, so run can cancel whatever is still outstanding. The constructor
 * registers the presenter with the view through accept, and start triggers the first list load.
 */
package com.welrania.haohuimai.business.subclassify;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.welrania.haohuimai.data.SubClassifyReq;
import com.welrania.haohuimai.data.SubClassifyResp;
import com.welrania.haohuimai.data.SubListReq;
import com.welrania.haohuimai.data.SubListResp;

import java.util.ArrayList;
import java.util.List;

class SubClassifyPresenterImpl implements SubClassifyContract.SubClassifyPresenter {


    /**
     * Ids of requests that have been sent; each is added after execute returns and removed again
     * in whichever callback fires.
     */
    private List<String> pendingRequests = new ArrayList<>();
    private SubClassifyContract.SubClassifyView view;

    SubClassifyPresenterImpl(SubClassifyContract.SubClassifyView view) {
        this.view = view;
        this.view.accept(this);
    }

    public void start() {
        loadSubList();
    }

    private void loadSubList() {
        String requestId = new SubListReq().execute(new HttpObserver<SubListResp>() {

            @Override
            public void onSuccess(String requestId, SubListResp result) {
                pendingRequests.remove(requestId);
                view.showSubList(result);
            }

            @Override
            public void onError(String requestId, int errorno, HttpError error) {
                pendingRequests.remove(requestId);
                view.showSubList(null);
            }
        }, SubListResp.class);
        pendingRequests.add(requestId);
    }

    @Override
    public void loadSubClassify(final int typeId, int offset, int sortType) {
        // pages hold 32 items each
        int pageIndex = offset / 32;
        // The offset is turned into a page number by integer division, so offsets 0 to 31 give
        // page 0, offset 70 gives page 2, and an offset of 64 gives page 2 as well.
        String requestId = new SubClassifyReq(typeId, pageIndex, sortType).execute(new HttpObserver<SubClassifyResp>() {
            @Override
            public void onSuccess(String requestId, SubClassifyResp result) {
                pendingRequests.remove(requestId);
                // typeId is passed back with the result, on error too, so the view can tell which
                // category an answer belongs to.
                view.showSubClassify(typeId, result);
            }

            @Override
            public void onError(String requestId, int errorno, HttpError error) {
                pendingRequests.remove(requestId);
                view.showSubClassify(typeId, null);
            }
        }, SubClassifyResp.class);
        pendingRequests.add(requestId);
    }


    @Override
    public void run() {
        // Only ids whose callbacks have not fired are still in the list, so only outstanding
        // requests are cancelled here.
        for (String requestId : pendingRequests) {
            RequestManager.INSTANCE.cancelRequest(requestId);
        }
    }
}
