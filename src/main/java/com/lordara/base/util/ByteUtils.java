/*
 * Turns primitives into big-endian byte arrays, joins byte arrays, and builds a key string from
 * three lookup tables picked by an int selector.
 */
package com.lordara.base.util;

import com.lordara.base.lookup.TableSelectorA;
import com.lordara.base.lookup.TableSelectorB;
import com.lordara.base.lookup.TableSelectorC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class ByteUtils {
    private final static int[] EMPTY_INTS_B = {};
    private final static int[] EMPTY_INTS = {};

    public static int[] emptyIntArray() {
        return EMPTY_INTS;
    }

    public static int[] emptyIntArrayB() {
        return EMPTY_INTS_B;
    }

    /**
     * Keeps only the low 8 bits of the char: 'A' (0x41) gives {0x41}, and 0x1234 gives {0x34}.
     */
    public static byte[] toBytes(char c) {
        byte[] result = new byte[1];

        result[0] = (byte) (c & 0xFF);

        return result;
    }

    /**
     * ByteBuffer writes big-endian by default, so 0x0102 becomes {0x01, 0x02}; the int and long
     * overloads use the same order.
     */
    public static byte[] toBytes(short s) {
        return ByteBuffer.allocate(2).putShort(s).array();
    }

    public static byte[] toBytes(int i) {
        return ByteBuffer.allocate(4).putInt(i).array();
    }

    public static byte[] toBytes(long l) {
        return ByteBuffer.allocate(8).putLong(l).array();
    }

    /**
     * Arrays are written in list order; if a write throws IOException, the method returns the
     * empty array rather than a partial result.
     */
    public static byte[] joinBytes(final List<byte[]> arrays) {
        byte[] result = new byte[0];
        ByteArrayOutputStream byteArraysOutput = new ByteArrayOutputStream();
        try {
            for (byte[] bytes : arrays) {
                byteArraysOutput.write(bytes);
            }
            byteArraysOutput.flush();
            result = byteArraysOutput.toByteArray();
        } catch (IOException e) {
            // Intentional
        } finally {
            try {
                byteArraysOutput.close();
            } catch (IOException e) {
                // Intentional
            }
        }
        return result;
    }

    /**
     * joinBytes(a, b) yields the bytes of a followed by the bytes of b.
     */
    public static byte[] joinBytes(final byte[]... arrays) {
        return joinBytes(Arrays.asList(arrays));
    }

    /**
     * Returns "" when the first or second table for the key is empty; otherwise the third table is
     * combined with the second through ValueUtils.copyIntoTail before decodeKeys runs.
     */
    public static String buildKey(int key) {
        int[] keyValues = TableSelectorA.selectTable(key);
        int[] orders = TableSelectorB.selectTable(key);
        int[] addons = TableSelectorC.selectTable(key);
        if (keyValues.length == 0 || orders.length == 0) return "";

        return MetaDataUtils.decodeKeys(keyValues, ValueUtils.copyIntoTail(orders, addons));
    }
}
