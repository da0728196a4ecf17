/*
 * Base class for block-based hash functions: it buffers input into fixed-size blocks and hands
 * each full block to the subclass's processBlock. The update methods and processBlock share
 * byteCount and buffer, and byteCount modulo blockSize is always the number of bytes waiting in
 * buffer. The subclass supplies the initial state, the padding and the final hash value.
 */
package com.lordara.base.digest;

public abstract class BaseDigest implements Digest {
    protected String algorithm;
    protected int digestLength;
    protected int blockSize;
    protected long byteCount;
    protected byte[] buffer;

    protected BaseDigest(String name, int digestLength, int blockSize) {
        this.algorithm = name;
        this.digestLength = digestLength;
        this.blockSize = blockSize;
        buffer = new byte[blockSize];
        initialize();
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public int getDigestLength() {
        return digestLength;
    }

    @Override
    public int getBlockSize() {
        return blockSize;
    }

    @Override
    public void update(byte b) {
        // The byte goes into slot byteCount % blockSize, and filling the last slot triggers
        // processing. The next byte then wraps to slot 0.
        int i = (int) (byteCount % blockSize);
        byteCount++;
        buffer[i] = b;
        if (i == blockSize - 1) {
            processBlock(buffer, 0);
        }
    }

    @Override
    public void update(byte[] b, int offset, int len) {
        // Example with blockSize 64, byteCount 60 and len 100: n=60 and partLen=4. Four bytes
        // complete the buffer, which is processed. Then b[offset+4..offset+67] is processed in
        // place. The remaining 32 bytes go to buffer[0..31], and byteCount becomes 160, so 160 %
        // 64 = 32 matches the buffer.
        int n = (int) (byteCount % blockSize);
        byteCount += len;
        int partLen = blockSize - n;
        int i = 0;
        if (len >= partLen) {
            System.arraycopy(b, offset, buffer, n, partLen);
            processBlock(buffer, 0);
            for (i = partLen; i + blockSize - 1 < len; i += blockSize)
                processBlock(b, offset + i);
            n = 0;
        }
        if (i < len)
            System.arraycopy(b, offset + i, buffer, n, len - i);
    }

    @Override
    public byte[] digest() {
        byte[] tail = getPadding();
        // The padding goes through update, so it is counted in byteCount and its final block is
        // processed like any other.
        update(tail, 0, tail.length);
        // The hash is read before reset(), because reset() calls initialize() and replaces the
        // running state.
        byte[] result = getHashValue();
        reset();
        return result;
    }

    @Override
    public void reset() {
        byteCount = 0L;
        for (int i = 0; i < blockSize; i++)
            buffer[i] = 0;
        initialize();
    }

    protected abstract void processBlock(byte[] block, int offset);

    @Override
    public abstract Object clone();

    protected abstract void initialize();

    protected abstract byte[] getPadding();

    protected abstract byte[] getHashValue();
}
