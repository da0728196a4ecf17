package com.lordara.base.security.cipher.key;

import gnu.crypto.mode.IMode;
import gnu.crypto.mode.ModeFactory;

/**
 * Makes a {@link CipherKey} from a mode name, a cipher name and a block size, through GNU Crypto's
 * ModeFactory.
 */
public class CipherKeyFactory {

    /**
     * Returns null when the mode or the cipher is unknown.
     */
    public static CipherKey create(String mode, String cipher, int blockSize) {
        // blockSize is in bytes; mode and cipher are GNU Crypto names.
        IMode instance = ModeFactory.getInstance(mode, cipher, blockSize);
        return instance == null ? null : new CipherKey(instance);
    }
}
