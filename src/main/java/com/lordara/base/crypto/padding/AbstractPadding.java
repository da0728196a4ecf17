package com.lordara.base.crypto.padding;

/**
 * Base class for block paddings; the block size can be set only once.
 **/
public abstract class AbstractPadding implements CipherEngine {

    /** algorithm name */
    protected String algorithm;

    /** block size */
    protected int blockSize;

    protected AbstractPadding(String algorithm) {
        this.algorithm = algorithm;
        // -1 marks the block size as not yet set; setBlockSize relies on it to allow only one
        // call.
        this.blockSize = -1;
    }

    /**
     * Set the block size.
     */
    @Override
    public void setBlockSize(int blockSize) {
        if (this.blockSize != -1) {
            throw new IllegalStateException();
        }
        this.blockSize = blockSize;
        // If the subclass rejects the size, the field keeps it and later calls still throw.
        onBlockSizeSet();
    }

    // Called once the block size has been set
    public abstract void onBlockSizeSet();
}
