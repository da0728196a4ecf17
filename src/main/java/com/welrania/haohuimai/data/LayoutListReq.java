/*
 * Builds the GET request for the mall layout list at v3/mall/layoutlist under the "layout"
 * second-level domain, sending a version and an id as its parameters.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.common.BaseGetRequest;

public class LayoutListReq extends BaseGetRequest {

    private static class Params {
        private int version;
        private int id;

        public Params(int version, int id) {
            this.version = version;
            this.id = id;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "version=" + version +
                    ", id=" + id +
                    '}';
        }
    }

    /**
     * The listOrder argument is sent as the version field of the parameters, and id is passed
     * through unchanged.
     */
    public LayoutListReq(int listOrder, int id) {
        setParamObject(new Params(listOrder, id));
    }

    @Override
    protected String getApi() {
        return "v3/mall/layoutlist";
    }

    @Override
    protected String getSecondDomainName() {
        return "layout";
    }


}
