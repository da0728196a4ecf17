package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Sha512.
 */
public class Sha512 extends GnuDigest {

    public Sha512() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Sha512());
    }
}
