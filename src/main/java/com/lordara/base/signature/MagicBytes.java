/*
 * Eleven four-byte constants. The first ten all start with 71 and 1 and differ only in their last
 * two bytes.
 */
package com.lordara.base.signature;

/**
 * The magic bytes.
 *
 */
public interface MagicBytes {
    /**
     *  <b>G</b>          : 0x47 - 01000111 | 71
     *  <b>\x01</b>       : 0x01 - 00000001 | 1
     *  <b>D(R, H, S)</b> : 0x44 - 01000100 | 68
     *  <b>P(p, S)</b>    : 0x50 - 01010000 | 80
     */
    public static final byte[] SEQUENCE_1 = {71, 1, 68, 80};

    public static final byte[] SEQUENCE_2 = {71, 1, 68, 112};

    public static final byte[] SEQUENCE_3 = {71, 1, 68, 83};

    public static final byte[] SEQUENCE_4 = {71, 1, 82, 80};

    public static final byte[] SEQUENCE_5 = {71, 1, 82, 112};

    public static final byte[] SEQUENCE_6 = {71, 1, 82, 83};

    public static final byte[] SEQUENCE_7 = {71, 1, 72, 80};

    public static final byte[] SEQUENCE_8 = {71, 1, 72, 112};

    public static final byte[] SEQUENCE_9 = {71, 1, 83, 80};

    public static final byte[] SEQUENCE_10 = {71, 1, 83, 112};

    /**
     * This sequence does not follow the pattern of the others: its second byte is 75 and its last
     * byte is 1.
     */
    public static final byte[] SEQUENCE_11 = {71, 75, 82, 1};

}
