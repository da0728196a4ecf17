package com.welrania.haohuimai.data;

import com.lordara.base.codec.CipherUtil;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.util.Md5Utils;
import com.welrania.haohuimai.data.common.BaseGetRequest;

/**
 * HTTPS request for a mall token, signed with a key derived from the time and the device serial.
 */
public class MallTokenReq extends BaseGetRequest {

    private String KEY = "Hm9bRxBwHqFpDYiqRrOeu9hRFsQSZfF9QOqct%2BEjGf0%3D";

    @Override
    protected String getApi() {
        return "v2/mall/tk";
    }

    @Override
    public boolean isHttps() {
        return true;
    }

    @Override
    protected String getDomainName() {
        return "mall-api.example";
    }

    @Override
    protected String getSecondDomainName() {
        return "tk";
    }

    private static class Params {
        String time;
        String key;
        String p2pSn;

        public Params(String time, String key, String p2pSn) {
            this.time = time;
            this.key = key;
            this.p2pSn = p2pSn;
        }
    }


    /**
     * The decrypted key holds two comma-separated parts; a key that does not decrypt leaves them
     * empty. The hash covers part one, time, serial and part two in that order.
     */
    public MallTokenReq(String now, String p2psn) {
        // the decrypted key holds two comma separated parts that wrap time and serial number before hashing
        String k = StringDecryptor.decryptToString(false, KEY, CipherUtil.CipherKey.forType(3));
        String[] v = (k + ",").split(",", -1);
        String key = Md5Utils.hashString(v[0] + "," + now + "," + p2psn + "," + v[1]);
        // The time and serial are sent next to their hash, so the server can recompute it.
        setParamObject(new MallTokenReq.Params(now, key, p2psn));
    }
}
