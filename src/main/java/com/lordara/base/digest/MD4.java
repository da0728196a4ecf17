package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's MD4.
 */
public class MD4 extends GnuDigest {

    public MD4() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.MD4());
    }
}
