package com.lordara.base.digest;

public interface Digest extends Cloneable {
    String getAlgorithm();

    int getDigestLength();

    int getBlockSize();

    void update(byte paramByte);

    /**
     * Arguments are the source array, start offset and number of bytes.
     */
    void update(byte[] paramArrayOfByte, int paramInt1, int paramInt2);

    byte[] digest();

    void reset();

    boolean selfTest();

    Object clone();
}
