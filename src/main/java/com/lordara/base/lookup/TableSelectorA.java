package com.lordara.base.lookup;

import com.lordara.base.util.AppHelper;
import com.lordara.base.util.ByteUtils;
import com.lordara.base.util.DateUtils;
import com.lordara.base.util.JsonUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.SystemPropertyUtils;
import com.lordara.base.util.UrlUtils;

/**
 * Compact dispatcher that maps integer keys to {@code int[]} table references.
 *
 * <p>Each branch delegates to the corresponding utility class's table accessor.
 */
public class TableSelectorA {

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
                table = AppHelper.emptyIntArray();
                break;
            case 0x2000:
                table = DateUtils.getKeys();
                break;
            case 0x3000:
                table = Md5Utils.getSeedTable();
                break;
            case 0x4000:
                table = SystemPropertyUtils.getKeys();
                break;
            case 0x5000:
                table = UrlUtils.emptyIntArray();
                break;
            case 0x6000:
                table = JsonUtils.getHashTable();
                break;
            case 0x7000:
                table = ByteUtils.emptyIntArrayB();
                break;
            default:
                table = new int[0];
        }
        return table;
    }
}
