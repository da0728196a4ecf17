package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's MD5.
 */
public class MD5 extends GnuDigest {

    public MD5() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.MD5());
    }
}
