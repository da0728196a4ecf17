package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Sha256.
 */
public class Sha256 extends GnuDigest {

    public Sha256() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Sha256());
    }
}
