package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Sha160.
 */
public class Sha160 extends GnuDigest {

    public Sha160() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Sha160());
    }
}
