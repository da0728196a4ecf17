package com.welrania.haohuimai.data;

/**
 * Mall token response. The token ends with the 8-character ip part that TokenHelper splits off.
 */
public class MallTokenResp {

    /**
     * No setter; null until a value is filled into the field.
     */
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "MallTokenResp{" +
                "token='" + token + '\'' +
                '}';
    }
}
