package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Haval.
 */
public class Haval extends GnuDigest {

    public Haval() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Haval());
    }
}
