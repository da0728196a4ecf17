/*
 * Exposes a fixed int array through getKeyTable, returning the shared array itself.
 */
package com.lordara.base.util;

public class KeyTable
{
    public static int[] getKeyTable()
    {
        return keyTable;
    }

    private static final int[] keyTable = {46569, 24650, 52110, 50244, 41667, 27507, 40915, 31296};
}
