/*
 * Builds the GET request for one supplier's info at v3/mall/supplierinfo under the "dt"
 * second-level domain, carrying only the supplier id.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.common.BaseGetRequest;

public class SupplierInfoReq extends BaseGetRequest {

    private static class Params {
        int supplierId;

        public Params( int supplierId) {
            this.supplierId = supplierId;
        }

        @Override
        public String toString() {
            return "Params{" +
                    ", supplierId=" + supplierId +
                    '}';
        }
    }

    /**
     * The id is sent as given, with no check for zero or negative values.
     */
    public SupplierInfoReq( int supplierId) {
        setParamObject(new Params(supplierId));
    }

    @Override
    protected String getApi() {
        return "v3/mall/supplierinfo";
    }

    @Override
    protected String getSecondDomainName() {
        return "dt";
    }

}
