package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's RipeMD128.
 */
public class RipeMD128 extends GnuDigest {

    public RipeMD128() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.RipeMD128());
    }
}
