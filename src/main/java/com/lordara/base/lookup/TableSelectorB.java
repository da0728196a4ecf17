package com.lordara.base.lookup;

import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.ByteUtils;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.IntSlotsAlt;
import com.lordara.base.util.KeyHolder;
import com.lordara.base.util.MetaDataUtils;
import com.lordara.base.util.NetworkUtils;

/**
 * Compact dispatcher that maps integer keys to {@code int[]} table references.
 *
 * <p>Each branch delegates to the corresponding utility class's table accessor.
 */
public class TableSelectorB {

    /**
     * Selects the {@code int[]} table for the given integer key.
     *
     * @param key integer identifier of the target table (0x1000 ... 0x7000)
     * @return the corresponding int[]; an empty array for unknown keys
     */
    public static int[] selectTable(int key) {
        int[] table;
        switch (key) {
            case 0x1000:
                table = NetworkUtils.getKeys();
                break;
            case 0x2000:
                table = AppInfoUtils.getKeyTable();
                break;
            case 0x3000:
                table = ByteUtils.emptyIntArray();
                break;
            case 0x4000:
                table = IntSlotsAlt.emptyIntArray();
                break;
            case 0x5000:
                table = KeyHolder.getKeys();
                break;
            case 0x6000:
                table = MetaDataUtils.getKeys();
                break;
            case 0x7000:
                table = FileUtils.getKeyTableB();
                break;
            default:
                table = new int[0];
        }
        return table;
    }
}
