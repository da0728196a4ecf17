package com.lordara.base.security.cipher.key;

import java.security.InvalidKeyException;
import java.util.Map;

import gnu.crypto.mode.IMode;

/**
 * A block cipher in a chaining mode; hands on to GNU Crypto's {@link IMode}.
 */
public class CipherKey {

    private IMode mode;

    CipherKey(IMode mode) {
        this.mode = mode;
    }

    /**
     * Sets key, block size, IV and direction from the attributes, as IMode.init does.
     */
    public void configure(Map attributes) throws InvalidKeyException {
        // Must run before processBlock.
        mode.init(attributes);
    }

    /**
     * Encrypts or decrypts one block of in at inOffset into out at outOffset.
     */
    public void processBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
        // One block per call; in and out each need the mode's block size from their offsets.
        mode.update(in, inOffset, out, outOffset);
    }
}
