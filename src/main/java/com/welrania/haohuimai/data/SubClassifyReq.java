/*
 * Builds the paged GET request for one sub-category's products at v3/mall/subclassify under the
 * "sub" second-level domain, with type id, page index, page size and sort order as parameters.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.common.BaseGetRequest;

public class SubClassifyReq extends BaseGetRequest {
    @Override
    protected String getSecondDomainName() {
        return "sub";
    }

    @Override
    protected String getApi() {
        return "v3/mall/subclassify";
    }

    private static class Params {
        int typeId;
        int page;
        int count;
        int sortType;

        Params(int typeId, int page, int count, int sortType) {
            this.typeId = typeId;
            this.page = page;
            this.count = count;
            this.sortType = sortType;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "typeId=" + typeId +
                    ", page=" + page +
                    ", count=" + count +
                    ", sortType=" + sortType +
                    '}';
        }
    }

    public SubClassifyReq(int typeId, int page, int sortType) {
        // The page size is always sent as 32, which matches the presenter's offset division:
        // offset 64 becomes page 2, and offsets 0 to 31 become page 0.
        setParamObject(new Params(typeId, page,32,sortType));
    }
}
