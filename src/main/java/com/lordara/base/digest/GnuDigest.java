package com.lordara.base.digest;

import gnu.crypto.hash.IMessageDigest;

/**
 * Hands a digest on to its GNU Crypto implementation: BaseDigest gathers the input into whole
 * blocks, the GNU hash processes them and pads the tail.
 */
class GnuDigest extends BaseDigest {

    private IMessageDigest hash;

    GnuDigest(IMessageDigest hash) {
        super(hash.name(), hash.hashSize(), hash.blockSize());
        this.hash = hash;
    }

    @Override
    protected void processBlock(byte[] block, int offset) {
        hash.update(block, offset, blockSize);
    }

    @Override
    protected void initialize() {
        // BaseDigest's constructor calls this before the hash is set.
        if (hash != null) {
            hash.reset();
        }
    }

    @Override
    protected byte[] getPadding() {
        // The GNU hash pads the tail itself in getHashValue.
        return new byte[0];
    }

    @Override
    protected byte[] getHashValue() {
        // Feeds the bytes still buffered past the last whole block, e.g. byteCount 70 with
        // blockSize 64 gives 6. digest() then pads and finishes.
        hash.update(buffer, 0, (int) (byteCount % blockSize));
        return hash.digest();
    }

    @Override
    public boolean selfTest() {
        return hash.selfTest();
    }

    @Override
    public Object clone() {
        // initialize() runs in super() while hash is still null, so the cloned hash keeps its
        // state.
        GnuDigest copy = new GnuDigest((IMessageDigest) hash.clone());
        copy.byteCount = byteCount;
        // Own copy of the pending bytes, so the two digests stay independent.
        copy.buffer = buffer.clone();
        return copy;
    }
}
