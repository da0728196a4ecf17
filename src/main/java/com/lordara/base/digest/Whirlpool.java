package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's Whirlpool.
 */
public class Whirlpool extends GnuDigest {

    public Whirlpool() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.Whirlpool());
    }
}
