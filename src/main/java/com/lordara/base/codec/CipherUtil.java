/*
 * Holds three key and IV string pairs, each computed once from helper generators when the class
 * initialises, and hands one pair out as a CipherKey chosen by a type number. encrypt, decrypt and
 * transform forward directly to CryptoUtil.
 */
package com.lordara.base.codec;

import com.lordara.base.crypto.CryptoUtil;
import com.lordara.base.util.DeviceStrings;
import com.lordara.base.util.RandomKey4096;
import com.lordara.base.util.RandomKey8192;
import com.lordara.base.util.RomUtils;
import com.lordara.base.util.StorageUtils;
import com.lordara.base.util.ValueUtils;

public class CipherUtil {
    /**
     * Static finals, so every CipherKey of a given type gets the same strings for the life of the
     * process.
     */
    private static final String primaryKey = RandomKey4096.generate();
    private static final String primaryIv  = RandomKey8192.generate();

    private static final String fallbackKey = RomUtils.getRomString();
    private static final String fallbackIv  = DeviceStrings.getDeviceString();

    private static final String secureKey = ValueUtils.getEncodedString();
    private static final String secureIv  = StorageUtils.getStorageString();


    public static byte[] encrypt(byte[] data, String key, String ivParams) {
        return CryptoUtil.encrypt(data, key, ivParams);
    }

    public static byte[] decrypt(byte[] data, String key, String ivParams) {
        return CryptoUtil.decrypt(data, key, ivParams);
    }

    /**
     * level is passed through unchanged; ByteCodec sends 1 to deflate and 2 to reverse it.
     */
    public static byte[] transform(int level, byte[] data) {
        return CryptoUtil.transform(level, data);
    }


    public static class CipherKey {
        private String key;
        private String iv;

        private CipherKey(String key, String iv) {
            assign(key, iv);
        }

        public static CipherKey forType(int type) {
            // 1 picks the primary pair, 3 the secure pair, and any other number, such as 0 or 2,
            // the fallback pair; each call makes a new CipherKey.
            switch (type) {
                case 1:
                    return create(primaryKey, primaryIv);
                case 3:
                    return create(secureKey, secureIv);
                default:
                    return create(fallbackKey, fallbackIv);
            }
        }

        public static CipherKey create(String key, String iv) {
            return new CipherKey(key, iv);
        }

        private void assign(String key, String iv) {
            this.key = key;
            this.iv = iv;
        }

        public String getIv() {
            return iv;
        }

        public String getKey() {
            return key;
        }
    }
}
