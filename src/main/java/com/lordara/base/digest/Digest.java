/*
 * Contract for incremental hash functions: bytes are fed with update and the result is obtained
 * with digest.
 */
package com.lordara.base.digest;

public interface Digest extends Cloneable {
    String getAlgorithm();

    int getDigestLength();

    int getBlockSize();

    void update(byte b);

    void update(byte[] b, int offset, int len);

    byte[] digest();

    void reset();

    boolean selfTest();

    Object clone();
}
