package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Tiger.
 */
public class Tiger extends GnuDigest {

    public Tiger() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Tiger());
    }
}
