package com.lordara.base.crypto;

import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;

import javax.crypto.Cipher;

public final class CryptoUtil {

    public static byte[] encrypt(byte[] data, String key, String iv) {
        return crypt(data, key, iv, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) {
        return crypt(data, key, iv, Cipher.DECRYPT_MODE);
    }

    private static byte[] crypt(byte[] data, String key, String iv, int mode) {
        return Md5Utils.transform(data, key.getBytes(), iv.getBytes(), mode);
    }

    public static byte[] transform(int mode, byte[] data) {
        return FileUtils.applyCipher(mode, data);
    }

}
