package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Sha384.
 */
public class Sha384 extends GnuDigest {

    public Sha384() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Sha384());
    }
}
