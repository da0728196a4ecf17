/*
 * Computes lowercase MD5 hex digests of strings, byte arrays and files, and checks a file against
 * an expected digest. Each hash call makes its own MessageDigest. transform combines key strings
 * from StringDecryptor, a shared lazily built CipherEngine and StorageUtils.transform to process a
 * byte buffer. Failures are printed and give an empty string or null.
 */
package com.lordara.base.util;

import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.security.cipher.key.CipherKey;
import com.lordara.base.security.cipher.key.CipherKeyFactory;
import com.lordara.base.crypto.padding.CipherEngine;
import com.lordara.base.crypto.padding.CipherEngineImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static int[] getSeedTable() {
        return seedTable;
    }

    private static MessageDigest createDigest() {
        // Returns null when MD5 is unavailable, and callers then return the empty string.
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return messageDigest;
    }


    public static boolean verify(String filePath, String md5) {
        String fileMd5 = hashFilePath(filePath);
        // Compared case-insensitively, so an uppercase expected value still matches the lowercase
        // digest. An unreadable file yields the empty string, which fails against any non-empty
        // md5.
        return fileMd5.equalsIgnoreCase(md5);
    }

    public static String hashString(String str) {
        // getBytes uses the platform default charset.
        return hashBytes(str.getBytes());
    }

    public static String hashBytes(byte[] byteBuff) {
        String ret = "";
        MessageDigest messageDigest = createDigest();
        if (messageDigest != null) {
            messageDigest.update(byteBuff);
            ret = toHexString(messageDigest.digest());
        }

        return ret;
    }

    public static String hashFile(File file) {
        String ret = "";
        MessageDigest messageDigest = createDigest();
        if (messageDigest != null) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The file is read in 1 KB chunks, so large files are never held in memory whole.
                byte[] buf = new byte[1024];
                int count;
                while ((count = inputStream.read(buf)) > 0) {
                    messageDigest.update(buf, 0, count);
                }
                ret = toHexString(messageDigest.digest());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public static String hashFilePath(String filePath) {
        return hashFile(new File(filePath));
    }

    private static String toHexString(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    protected static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String toHex(byte[] bytes, int start, int length)
    {
        // Each byte becomes two characters, so MD5's 16 bytes give 32.
        StringBuffer result = new StringBuffer(2 * length);
        int end = start + length;
        for (int i = start; i < end; ++i)
        {
            appendHexByte(bytes[i], result);
        }
        return result.toString();
    }

    private static void appendHexByte(byte user, StringBuffer buffer)
    {
        // The high nibble comes first: 0x3C gives "3c". For a negative byte such as (byte)0xA5,
        // the 0xF0 mask drops the sign-extended bits, giving "a5".
        char char1 = hexDigits[(user & 0xF0) >> 4];
        char char2 = hexDigits[user & 0xF];
        buffer.append(char1);
        buffer.append(char2);
    }

    /**
     * Set on the first transform call and never reset.
     */
    private static volatile CipherEngine cipher;
    /**
     * Synchronized because the shared engine is created lazily. The engine is initialised with the
     * blockSize from the first call and later calls reuse it. Returns null if any step throws.
     */
    public static synchronized byte[] transform(byte[] plainStream, byte[]
            originKeyBuff, byte[] keyBuff, int keyMode)
    {
        byte[] retBytes = null;
        try
        {
            String[] keyList = StringDecryptor.getKeyList();
            // keyList[2] must parse as a decimal int, or the exception makes the method return
            // null. Entries 0 and 1 go to CipherKeyFactory.
            int blockSize = Integer.parseInt(keyList[2]);
            if (cipher == null)
            {
                cipher = new CipherEngineImpl();
                cipher.setBlockSize(blockSize);
            }

            CipherKey key = CipherKeyFactory.create(keyList[0], keyList[1],
                    blockSize);
            // The engine output is usually appended after the input: a 10-byte input with 6 bytes
            // of output gives a 16-byte buffer.
            byte[] encryptText = cipher.pad(plainStream, 0,
                    plainStream.length);
            // In mode 2 a full-length engine output is not appended to the input.
            if (encryptText.length == blockSize && keyMode == 2)
            {
                // The input is still copied, so the caller's array is never the one passed on.
                byte[] copy = new byte[plainStream.length];
                System.arraycopy(plainStream, 0, copy, 0,
                        plainStream.length);
                plainStream = copy;
            }
            else
            {
                byte[] temp = new byte[plainStream.length +
                        encryptText.length];
                System.arraycopy(plainStream, 0, temp, 0, plainStream.length);
                System.arraycopy(encryptText, 0, temp, plainStream.length, encryptText.length);
                plainStream = temp;
            }

            // An exception here or earlier leaves retBytes null.
            retBytes = StorageUtils.transform(originKeyBuff, keyBuff, blockSize,
                    keyMode, plainStream, key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return retBytes;
    }

    private static final int[] seedTable = {213, 374, 575, 190, 468, 730, 103, 958, 630, 766, 428, 855, 406, 246, 382, 927};
}
