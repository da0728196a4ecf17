/*
 * Inspects storage for the device: whether external storage is mounted, its root path, free space
 * under a path, and whether that space fits a file with a safety margin. It also runs a block
 * transform through a CipherKey configured from a parameter map. Free-space checks go through
 * getFreeSpace, which can create the directory it is asked about.
 */
package com.lordara.base.util;

import android.os.Environment;

import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.lookup.KeyLookup;
import com.lordara.base.security.cipher.key.CipherKey;

import java.io.File;
import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

/**
 * 储存相关工具类
 */

public class StorageUtils {

    public static String getStorageString() {
        return KeyLookup.getKeyName(24576);
    }

    /**
     * 判断外部存储是否可用
     *
     * @return
     * @see android.os.Environment
     * #getExternalStorageState()
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获外部存储的根目录
     *
     * @return 外部存储根目录的路径
     */
    public static String getExternalStoragePath() {
        // Null, not an empty string, signals that external storage is unmounted.
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    public static long getFreeSpace(String path) {
        long freeSpace = 0;
        if (!ValueUtils.isBlank(path)) {
            File file = new File(path);
            // A missing path is created as directories first, so querying free space can change
            // the file system.
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.exists() && file.isDirectory()) {
                freeSpace = file.getFreeSpace();
                boolean canUse = file.exists() && file.canRead() && file.canWrite();
                LogManager.debug("StorageUtils", "free space for " + path + " is " + freeSpace);
                LogManager.debug("StorageUtils", "save path exist = " + file.exists() + ", read = " + file.canRead() + ", write = " + file.canWrite());
                // A directory that the app cannot both read and write reports zero free space,
                // even when the disk has room.
                if (!canUse) {
                    freeSpace = 0;
                }
            }
        }
        return freeSpace;
    }

    /**
     * 剩余空间是否足够容纳文件
     *
     * @param path     路径
     * @param fileSize 文件大小
     * @return 足够返回true，否则false
     */
    public static boolean hasEnoughSpace(String path, long fileSize) {
        // Requires a strict margin of 20 * 1024 * 1024 = 20971520 bytes beyond the file. For a
        // 1000-byte file, free space must exceed 20972520.
        return getFreeSpace(path) > fileSize + (20 * 1024 * 1024);
    }

    public static boolean isExternalSd1Available() {
        boolean sd1NotMounted = !SystemPropertyUtils.getSystemBoolean("hw.externalsd1.mounted", false);
        boolean writable = FileUtils.checkWritable(Environment.getExternalStorageDirectory());
        // True only when the property reads false or is absent, and the primary external directory
        // passes the writability check.
        return sd1NotMounted && writable;
    }

    public static byte[] transform(byte[] firstBytes, byte[] secondBytes, int blockSize, int secondLength, byte[] input, CipherKey cipherKey) {
        // The output starts as zeros of the input's length. Example: with 10 input bytes and
        // blockSize 4, blocks at offsets 0 and 4 are processed, and bytes 8 and 9 stay zero.
        byte[] outInputData = new byte[input.length];

        // The map keys come from StringDecryptor.getPathList, taken by position 0 to 3. The two
        // byte arrays and the two int values are each stored under one of them.
        Map paramMap = new HashMap();
        String[] strs = StringDecryptor.getPathList();
        paramMap.put(strs[0], firstBytes);
        paramMap.put(strs[1], blockSize);
        paramMap.put(strs[2], secondBytes);
        paramMap.put(strs[3], secondLength);

        try {
            cipherKey.configure(paramMap);
            // 按块处理输入数据，末尾不足一块的部分不处理
            for (int offset = 0; offset + blockSize <= input.length; offset += blockSize)
                cipherKey.processBlock(input, offset, outInputData, offset);
        } catch (InvalidKeyException e) {
            // If configure or processBlock throws InvalidKeyException, the output is returned with
            // only the blocks finished before the failure.
            e.printStackTrace();
        }
        return outInputData;
    }

}
