package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's RipeMD160.
 */
public class RipeMD160 extends GnuDigest {

    public RipeMD160() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.RipeMD160());
    }
}
