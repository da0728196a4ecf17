package com.lordara.base.crypto.padding;

/**
 * Padding bytes for a plain text block.
 **/
public interface CipherEngine {

    /**
     * Set the block size.
     *
     * @param blockSize  the size of cipher block.
     */
    void setBlockSize(int blockSize);

    /**
     * Get the padding bytes for the specified bytes.
     */
    byte[] pad(byte[] in, int inOff, int length);

}
