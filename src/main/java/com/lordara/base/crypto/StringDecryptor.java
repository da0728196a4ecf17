package com.lordara.base.crypto;

import com.lordara.base.codec.ByteCodec;
import com.lordara.base.codec.CipherUtil;

/**
 * Utility class for decrypting obfuscated strings.
 * Uses the ByteCodec pipeline.
 */
public class StringDecryptor {

    private static volatile String[] keyList;
    private static volatile String[] pathList;

    /**
     * Decrypt a string with optional reverse mode.
     *
     * @param reverseMode selects the order and flags of the pipeline steps
     * @param input       encrypted string
     * @return decrypted plaintext
     */
    public static String decryptString(boolean reverseMode, String input) {
        String result = "";
        try {
            if (reverseMode) {
                result = new ByteCodec.Builder(input).withCompression(true).withBase64(true).build().getText().trim();
            } else {
                result = new ByteCodec.Builder(input).withBase64(false).withCompression(false).build().getText().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decrypt a string using an explicit cipher key.
     *
     * @param reverseMode selects the order and flags of the pipeline steps
     * @param input       encrypted string
     * @param key         cipher key
     * @return decrypted plaintext
     */
    public static String decryptStringWithKey(boolean reverseMode, String input, CipherUtil.CipherKey key) {
        String result = "";
        try {
            if (reverseMode) {
                result = new ByteCodec.Builder(input, key).withCipher(true).withBase64(true).build().getText();
            } else {
                result = new ByteCodec.Builder(input, key).withBase64(reverseMode).withCipher(reverseMode).build().getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decrypt a string using an explicit cipher key (alias).
     *
     * @param reverseMode selects the order and flags of the pipeline steps
     * @param input       encrypted string
     * @param key         cipher key
     * @return decrypted plaintext
     */
    public static String decryptToString(boolean reverseMode, String input, CipherUtil.CipherKey key) {
        return new String(decryptBytes(reverseMode, input, key));
    }

    /**
     * Decrypt a string with explicit cipher key returning raw bytes.
     *
     * @param reverseMode selects the order and flags of the pipeline steps
     * @param input       encrypted string
     * @param key         cipher key
     * @return decrypted byte array
     */
    public static byte[] decryptBytes(boolean reverseMode, String input, CipherUtil.CipherKey key) {
        byte[] bytes = new byte[0];
        try {
            if (reverseMode) {
                bytes = new ByteCodec.Builder(input, key).withCipher(true).withBase64(true).withUrlCoding(true).build().getTrimmedBytes();
            } else {
                bytes = new ByteCodec.Builder(input, key).withUrlCoding(false).withBase64(reverseMode).withCipher(reverseMode).build().getTrimmedBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Get the comma-separated key name list.
     *
     * @return array of key names
     */
    public static synchronized String[] getKeyList() {
        if (keyList == null) {
            try {
                keyList = decryptString(false, "").split("\\,");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyList;
    }

    /**
     * Get the decrypted path list array.
     *
     * @return array of path strings
     */
    public static synchronized String[] getPathList() {
        if (pathList == null) {
            try {
                StringBuffer sb = new StringBuffer();
                pathList = new String[4];
                String str1 = decryptString(false, "");
                String str2 = decryptString(false, "");
                String str3 = sb.append(str1).append(str2).append(decryptString(false, "")).toString();
                pathList[0] = str3;
                sb.setLength(0);
                String str4 = sb.append(str1).append(str2).append(decryptString(false, "")).toString();
                pathList[1] = str4;
                sb.setLength(0);
                String str5 = sb.append(str1).append(decryptString(false, "")).toString();
                pathList[2] = str5;
                sb.setLength(0);
                String str6 = sb.append(str1).append(decryptString(false, "")).toString();
                pathList[3] = str6;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pathList;
    }
}
