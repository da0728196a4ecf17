/*
 * Builds the GET request for one product's info, carrying product id, supplier id and a play flag,
 * sent to v3/mall/productinfo under the "dt" second-level domain. The video page presenter parses
 * the answer into ProductinfoResp.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.common.BaseGetRequest;

public class ProductinfoReq extends BaseGetRequest {

    private static class Params {
        int productId;
        int supplierId;
        boolean canPlay;

        public Params(int productId, int supplierId, boolean canPlay) {
            this.productId = productId;
            this.supplierId = supplierId;
            this.canPlay = canPlay;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "productId=" + productId +
                    ", supplierId=" + supplierId +
                    ", canPlay=" + canPlay +
                    '}';
        }
    }

    /**
     * All three values are sent as given; no range or zero checks happen here.
     */
    public ProductinfoReq(int productId, int supplierId, boolean canPlay) {
        setParamObject(new Params(productId, supplierId, canPlay));
    }

    @Override
    protected String getApi() {
        return "v3/mall/productinfo";
    }

    @Override
    protected String getSecondDomainName() {
        return "dt";
    }
}
