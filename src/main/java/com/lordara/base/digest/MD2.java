package com.lordara.base.digest;

/**
 * Hands on to GNU Crypto's MD2.
 */
public class MD2 extends GnuDigest {

    public MD2() {
        // Name, hash size and block size all come from the GNU hash.
        super(new gnu.crypto.hash.MD2());
    }
}
