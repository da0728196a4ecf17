package com.lordara.base.crypto;

import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;

import javax.crypto.Cipher;

public final class CryptoUtil {

    public static byte[] encrypt(byte[] data, String param1, String param2) {
        return crypt(data, param1, param2, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decrypt(byte[] data, String param1, String param2) {
        return crypt(data, param1, param2, Cipher.DECRYPT_MODE);
    }

    private static byte[] crypt(byte[] data, String param1, String param2, int mode) {
        return Md5Utils.transform(data, param1.getBytes(), param2.getBytes(), mode);
    }

    public static byte[] transform(int mode, byte[] data) {
        return FileUtils.applyCipher(mode, data);
    }

}
