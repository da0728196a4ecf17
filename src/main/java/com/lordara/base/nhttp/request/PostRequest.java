/*
 * Fills in BaseRequest for method code 2 and builds the body from the post object. The body
 * encoding depends on the request type that reqUrl() sets, so the URL has to be built before
 * postContent() is called.
 */
package com.lordara.base.nhttp.request;

import com.lordara.base.nhttp.codec.JsonCodec;

public abstract class PostRequest extends BaseRequest {

    @Override
    public int method() {
        return 2;
    }

    @Override
    protected boolean isFixed() {
        return false;
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        return true;
    }

    @Override
    public byte[] postContent() {
        byte[] content = new byte[0];
        try {
            if (getPostObject() != null) {
                // Type 1 uses encrypted bytes and types 2 and 3 the alternate encryption; type 0,
                // which is also the value before reqUrl() runs, falls through to plain JSON.
                switch (getReqType()) {
                    case 1:
                        content = JsonCodec.toEncryptedBytes(getPostObject());
                        break;
                    case 2:
                    case 3:
                        content = JsonCodec.toEncryptedBytesAlt(getPostObject());
                        break;
                    default:
                        content = JsonCodec.toJsonBytes(getPostObject());
                }

            }
        } catch (Exception e) {
            // On failure the method returns whatever content holds, which is the empty array when
            // encoding fails.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public boolean isHttps() {
        return false;
    }

    @Override
    protected int getPort() {
        return 0;
    }
}
