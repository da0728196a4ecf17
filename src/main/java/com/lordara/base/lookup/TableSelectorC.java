package com.lordara.base.lookup;

import com.lordara.base.util.FileUtils;
import com.lordara.base.util.IntSlots;
import com.lordara.base.util.KeyTable;
import com.lordara.base.util.ProcessUtils;
import com.lordara.base.util.RomInfo;
import com.lordara.base.util.ShellUtils;
import com.lordara.base.util.ValueUtils;

/**
 * Compact dispatcher that maps integer keys to {@code int[]} table references.
 *
 * <p>Each branch delegates to the corresponding utility class's table accessor.
 */
public class TableSelectorC {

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
                table = ShellUtils.getKeys();
                break;
            case 0x2000:
                table = ProcessUtils.getKeys();
                break;
            case 0x3000:
                table = IntSlots.emptyIntArray();
                break;
            case 0x4000:
                table = RomInfo.getKeyTable();
                break;
            case 0x5000:
                table = KeyTable.getKeyTable();
                break;
            case 0x6000:
                table = FileUtils.getKeyTableA();
                break;
            case 0x7000:
                table = ValueUtils.getKeys();
                break;
            default:
                table = new int[0];
        }
        return table;
    }
}
