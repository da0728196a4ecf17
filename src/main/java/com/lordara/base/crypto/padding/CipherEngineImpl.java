package com.lordara.base.crypto.padding;

import java.io.PrintWriter;

/**
 * PKCS#7 padding.
 **/
public final class CipherEngineImpl extends AbstractPadding {

    private final static PrintWriter logWriter = new PrintWriter(System.out, true);

    /**
     * Construct the Padding with a given algorithm.
     */
    public CipherEngineImpl() {
        super("pkcs7");
    }

    // Block size must be between 2 and 256
    @Override
    public void onBlockSizeSet() {
        if (blockSize < 2 || blockSize > 256) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * PKCS#7 padding: each padding byte holds the padding length.
     */
    @Override
    public byte[] pad(byte[] in, int inOff, int length) {
        // Input that fills whole blocks still gets a full block: with block size 16, length 32
        // pads 16 bytes and length 20 pads 12.
        int count = blockSize;
        if (length % blockSize != 0) {
            count = blockSize - length % blockSize;
        }

        // Only the padding bytes are returned, and only length is read from the input.
        byte[] padding = new byte[count];
        for (int i = 0; i < count; i++) {
            padding[i] = (byte) count;
        }

        return padding;
    }
}
