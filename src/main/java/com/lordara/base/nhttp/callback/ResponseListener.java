/*
 * Single callback that receives each finished HttpResponse, whether it succeeded or failed.
 */
package com.lordara.base.nhttp.callback;

import com.lordara.base.nhttp.response.HttpResponse;

public interface ResponseListener {

    void onResponse(HttpResponse response);

}
