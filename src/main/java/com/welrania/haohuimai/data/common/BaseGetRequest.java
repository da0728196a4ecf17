package com.welrania.haohuimai.data.common;

import com.lordara.base.nhttp.request.GetRequest;

/**
 * GET request of the mall API; each subclass names its api path and sub-domain.
 */
public abstract class BaseGetRequest extends GetRequest {
}
