/*
 * Builds the GET request for the sub-category list at v3/mall/sublist under the "sub" domain and
 * sets no parameter object.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.common.BaseGetRequest;

public class SubListReq extends BaseGetRequest {
    @Override
    protected String getApi() {
        return "v3/mall/sublist";
    }

    @Override
    protected String getSecondDomainName() {
        return "sub";
    }

}
